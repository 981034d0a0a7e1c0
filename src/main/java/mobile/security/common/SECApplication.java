/*
 * Keeps the application context in a static field and, on creation, registers a PhoneReceiver for
 * outgoing-call broadcasts against that context, so it stays registered for the life of the
 * process, then logs the context.
 */
package mobile.security.common;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import mobile.security.pandora.api.PhoneReceiver;

import unnamed.SecurityLogger;

public class SECApplication extends Application {
	public static boolean debugEnabled = false;
	public static byte protocolVersion = 1;
	
	private static Context appContext;

    @Override
    public void onCreate() {
    	super.onCreate();
    	appContext = this;

    	PhoneReceiver phoneReceiver = new PhoneReceiver();
    	IntentFilter filter = new IntentFilter(Intent.ACTION_NEW_OUTGOING_CALL);
    	appContext.registerReceiver(phoneReceiver, filter);
    	
		SecurityLogger.info("security sdk", "SECApplication create context is "+appContext);

    }

}
