package unnamed;

import android.view.View;

import com.evberia.traffic.service.TrafficService;

public final class TrafficConfirmListener implements View.OnClickListener {
	final TrafficService service;
	public TrafficConfirmListener(TrafficService service){
		this.service=service;
	}
	/**
	 * Turns mobile data off, then dismisses and clears the warning dialog and resets the
	 * countdown. Does nothing when no dialog is held.
	 */
	@Override
	public final void onClick(View view) {
		// 关闭网络
		if (TrafficService.getWarnDialog(service) != null) {
			TrafficService.onGprsCloseConfirmed(service);
			NetworkUtil.setMobileDataEnabled(service.getApplicationContext(),
					false);
			TrafficService.getWarnDialog(service).dismiss();
			TrafficService.clearWarnDialog(service);
			TrafficService.resetCountdown(service);
		}
	}
}
