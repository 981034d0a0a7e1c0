package unnamed;

import com.evberia.traffic.service.NightService;

import java.util.TimerTask;

public final class CountdownTask extends TimerTask {
	final NightService service;
	public CountdownTask(NightService service){
		this.service=service;
	}
	/**
	 * Runs on the Timer thread, so it only posts message 1 to the service's countdown handler.
	 */
	public final void run() {
		service.countdownHandler.sendEmptyMessage(1);
	}
}
