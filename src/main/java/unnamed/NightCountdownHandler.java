/*
 * Handles each countdown tick for the night service. It takes one off the shared counter and logs
 * it. While the dialog is showing, it rewrites the timer text with the count left, using the open
 * or close wording depending on whether mobile data is on.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import com.evberia.traffic.R;
import com.evberia.traffic.service.NightService;

/**
 * Runs once per timer tick. It counts the shared countdown down by one, then either updates the
 * countdown dialog or closes it.
 */
public final class NightCountdownHandler extends Handler {
	final NightService service;

	public NightCountdownHandler(NightService service) {
		super();
		this.service = service;
	}

	@Override
	public final void handleMessage(Message message) {
		super.handleMessage(message);
		NightService.setCountdown(service, NightService.getCountdown(service) - 1);
		Logger.error("1", "timerInt:" + NightService.getCountdown(service));
		if (NightService.getDialog(service) != null && NightService.getDialog(service).isShowing()) {
			if (NightService.getCountdown(service) > 0) {
				if (NightService.isGprsOpen(service)) {
					NightService.getDialog(service).setTimerText(
							service.getString(R.string.night_open_gprs_msg1, NightService.getCountdown(service)));
				} else {
					NightService.getDialog(service).setTimerText(
							service.getString(R.string.night_close_gprs_msg1, NightService.getCountdown(service)));
				}
			} else {
				// At zero: cancels the timer, switches data, then dismisses and clears the dialog
				// and resets the count to 30.
				Logger.error("1", "停止的计时器");
				NightService.getTimer(service).cancel();
				if (NightService.getDialog(service) != null) {
					NightService.switchDataAndNotify(service);
					NightService.getDialog(service).dismiss();
					NightService.clearDialog(service);
					NightService.setCountdown(service, 30);
				}
			}
		} else {
			// With no dialog showing, the count keeps falling, and once it is below zero the
			// service stop is scheduled.
			if (NightService.getCountdown(service) < 0) {
				NightService.scheduleStop(service);
			}
		}
	}
}
