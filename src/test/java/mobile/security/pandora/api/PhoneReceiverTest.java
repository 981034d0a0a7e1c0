/*
 * Checks that PhoneReceiver logs an outgoing call's number under its tag and leaves the ordered
 * NEW_OUTGOING_CALL broadcast's result data as that number, so the call goes on. A receiver at
 * priority -1 runs after it and records the result data it was handed.
 */
package mobile.security.pandora.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import com.evberia.traffic.AppTestCase;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import unnamed.SecurityLogger;

public class PhoneReceiverTest extends AppTestCase {
	private String dialled;

	@Test
	public void outgoingCallIsLoggedAndGoesOn() {
		Application app = RuntimeEnvironment.getApplication();
		// the launcher turns this logger off and TrafficService on; an earlier test may have left it off
		SecurityLogger.init(app, true);
		IntentFilter dialler = new IntentFilter(Intent.ACTION_NEW_OUTGOING_CALL);
		// Priority -1 puts this receiver after the default-priority ones.
		dialler.setPriority(-1);
		app.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				dialled = getResultData();
			}
		}, dialler);

		Intent call = new Intent(Intent.ACTION_NEW_OUTGOING_CALL).putExtra(Intent.EXTRA_PHONE_NUMBER, "10086");
		// The initial result data is the number itself, as for a real dial. A receiver changing it
		// would change the dialled number, and clearing it would cancel the call.
		app.sendOrderedBroadcast(call, null, null, null, Activity.RESULT_OK, "10086", null);
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals("10086", dialled);
		// The first line logged under the PhoneReceiver tag names the number.
		assertTrue(ShadowLog.getLogsForTag("PhoneReceiver").get(0).msg.contains("10086"));
	}
}
