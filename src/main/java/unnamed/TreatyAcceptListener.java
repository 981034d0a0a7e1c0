/*
 * Accepting the usage agreement stores treaty_user as true, opens TrafficMainActivity and closes
 * the agreement screen.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import com.evberia.traffic.SoftUseTreatyActivity;
import com.evberia.traffic.TrafficMainActivity;

public final class TreatyAcceptListener implements View.OnClickListener {
    final SoftUseTreatyActivity activity;

    public TreatyAcceptListener(SoftUseTreatyActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // commit writes synchronously, so the flag is saved before the main screen starts.
        SoftUseTreatyActivity.getStore(activity).prefs.edit()
                .putBoolean("treaty_user", true).commit();
        activity.startActivity(new Intent(activity.getApplicationContext(), TrafficMainActivity.class));
        activity.finish();
    }
}
