/*
 * Logs the dialled number of each outgoing-call broadcast at info level; broadcasts with any other
 * action are ignored.
 */
package mobile.security.pandora.api;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import unnamed.SecurityLogger;

/**
 * 监听拨出电话：只记录号码，不拦截呼叫
 */
public class PhoneReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (Intent.ACTION_NEW_OUTGOING_CALL.equals(intent.getAction())) {
			// A missing extra gives null, which is logged as the word null.
			String number = intent.getStringExtra(Intent.EXTRA_PHONE_NUMBER);
			SecurityLogger.info("PhoneReceiver", "outgoing call " + number);
		}
	}
}
