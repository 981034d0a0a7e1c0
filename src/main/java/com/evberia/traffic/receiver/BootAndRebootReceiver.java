/*
 * Receives its broadcasts and does nothing with them; onReceive is empty.
 */
package com.evberia.traffic.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class BootAndRebootReceiver extends BroadcastReceiver {


	@Override
	public void onReceive(Context context, Intent intent) {
	}

}
