package unnamed;

import android.view.View;

import com.evberia.traffic.service.TrafficService;

public final class TrafficDismissListener implements View.OnClickListener {
	final TrafficService service;
	public TrafficDismissListener(TrafficService service){
		this.service=service;
	}
	/**
	 * Closes the warning without touching mobile data, and still resets the countdown.
	 */
	public final void onClick(View view) {
		if (TrafficService.getWarnDialog(service) != null) {
			TrafficService.getWarnDialog(service).dismiss();
			TrafficService.clearWarnDialog(service);
			TrafficService.resetCountdown(service);
		}
	}
}
