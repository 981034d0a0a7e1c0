/*
 * Declining the usage agreement closes the agreement screen without storing the accept flag.
 */
package unnamed;

import android.view.View;

import com.evberia.traffic.SoftUseTreatyActivity;

public final class TreatyCancelListener implements View.OnClickListener {
    final SoftUseTreatyActivity activity;

    public TreatyCancelListener(SoftUseTreatyActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.finish();
    }
}
