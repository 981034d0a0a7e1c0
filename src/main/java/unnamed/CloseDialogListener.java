/*
 * Click handler that dismisses the package dialog held by SettingOrderActivity, reached through
 * its static accessor; nothing is saved.
 */
package unnamed;

import android.view.View;

import com.evberia.traffic.SettingOrderActivity;

public final class CloseDialogListener implements View.OnClickListener {
    final SettingOrderActivity activity;

    public CloseDialogListener(SettingOrderActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        SettingOrderActivity.getPackageDialog(activity).dismiss();
    }
}
