/*
 * Confirm button of the surplus dialog: saves the temporary surplus total that
 * OrderSeekBarListener keeps updated as the monthly surplus setting, shows it as the summary with
 * a percent sign, so 20 becomes "20%", then closes the dialog.
 */
package unnamed;

import android.view.View;

import com.evberia.traffic.SettingOrderActivity;

public final class OrderConfirmListener implements View.OnClickListener {
    final SettingOrderActivity activity;
    private final FactoryDialog dialog;

    public OrderConfirmListener(SettingOrderActivity activity, FactoryDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        SettingOrderActivity.getSettings(activity).setTrafficOrderSurplusForMonth(SettingOrderActivity.getSurplusTotalTemp(activity));
        SettingOrderActivity.getSurplusPreference(activity).setSummary(new StringBuilder().append(SettingOrderActivity.getSurplusTotalTemp(activity)).append("%").toString());
        dialog.dismiss();
    }
}
