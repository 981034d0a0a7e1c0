/*
 * Stops the night service on any message, running on the thread that created the handler.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import com.evberia.traffic.service.NightService;

public final class StopServiceHandler extends Handler {
	final NightService service;

	public StopServiceHandler(NightService service) {
		super();
		this.service = service;
	}

	@Override
	public final void handleMessage(Message msg) {
		super.handleMessage(msg);
		service.stopSelf();
	}
}
