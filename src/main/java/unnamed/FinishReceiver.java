/*
 * Finishes the given activity on any broadcast it receives, whatever the intent holds.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.evberia.traffic.ExitBaseActivity;

public final class FinishReceiver extends BroadcastReceiver {

	final ExitBaseActivity activity;

	public FinishReceiver(final ExitBaseActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		activity.finish();
	}

}
