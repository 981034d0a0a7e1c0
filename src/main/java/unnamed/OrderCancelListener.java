/*
 * Cancel button of a dialog: dismisses the given FactoryDialog without saving anything or touching
 * any summary.
 */
package unnamed;

import android.view.View;

import com.evberia.traffic.SettingOrderActivity;

public final class OrderCancelListener implements View.OnClickListener {
    final SettingOrderActivity activity;
    private final FactoryDialog dialog;

    public OrderCancelListener(SettingOrderActivity activity, FactoryDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        dialog.dismiss();
    }
}
