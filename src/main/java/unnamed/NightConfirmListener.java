/*
 * Confirm button of the night-mode GPRS dialog. All state lives in NightService and is read and
 * changed through its static accessors.
 */
package unnamed;

import android.view.View;

import com.evberia.traffic.service.NightService;

/**
 * "打开或者关闭GPRS网络"确认按钮事件
 ***********************/
public final class NightConfirmListener implements View.OnClickListener {
	final NightService service;

	public NightConfirmListener(NightService service) {
		this.service = service;
	}

	/**
	 * Confirm path. It cancels the countdown and applies the data switch from the service's open
	 * flag. It resets the count to 30, then always reschedules.
	 */
	@Override
	public final void onClick(View v) {
		// 1. 取消计时器
		NightService.getTimer(service).cancel();
		if (NightService.getDialog(service) != null) {
			// Runs before isGprsOpen is read below, so the data switch uses whatever state this
			// call leaves.
			NightService.onGprsSwitchConfirmed(service);
			// 启用或关闭无线连接
			NetworkUtil.setMobileDataEnabled(service.getApplicationContext(),
					NightService.isGprsOpen(service));
			NightService.getDialog(service).dismiss();
			// Clearing after dismiss makes a repeated click skip this block and only reschedule.
			NightService.clearDialog(service);
			NightService.setCountdown(service, 30);
		}
		NightService.scheduleStop(service);
	}
}
