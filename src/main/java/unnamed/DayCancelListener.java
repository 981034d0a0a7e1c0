/*
 * Cancel button of a dialog: dismisses the given FactoryDialog without writing anything, so the
 * stored closing day and its preference summary stay unchanged.
 */
package unnamed;

import android.view.View;

import com.evberia.traffic.SettingOrderActivity;

public final class DayCancelListener implements View.OnClickListener {
    final SettingOrderActivity activity;
    private final FactoryDialog dialog;

    public DayCancelListener(SettingOrderActivity activity, FactoryDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        dialog.dismiss();
    }
}
