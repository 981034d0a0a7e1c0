/*
 * Cancels the countdown timer, dismisses and clears the dialog, resets the count to 30, then
 * schedules the service stop.
 */
package unnamed;

import android.view.View;

import com.evberia.traffic.service.NightService;

public final class NightDismissListener implements View.OnClickListener {
	final NightService service;
	public NightDismissListener(NightService service){
		this.service=service;
	}
	@Override
	public final void onClick(View view) {
		// 取消计时器
		NightService.getTimer(service).cancel();
		// The stop is scheduled even when no dialog is held.
		if (NightService.getDialog(service) != null) {
			// 隐藏对话框
			NightService.getDialog(service).dismiss();
			// 清空对话框对象
			NightService.clearDialog(service);
			// 重置计时器
			NightService.setCountdown(service, 30);
		}
		// 触发定时服务
		NightService.scheduleStop(service);
	}
}
