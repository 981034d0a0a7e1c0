/*
 * Confirm button of the day dialog: saves the activity's pending day choice as the monthly closing
 * setting and shows it as the preference summary with a suffix character appended.
 */
package unnamed;

import android.view.View;

import com.evberia.traffic.SettingOrderActivity;

public final class DayConfirmListener implements View.OnClickListener {
    final SettingOrderActivity activity;
    private final FactoryDialog dialog;

    public DayConfirmListener(SettingOrderActivity activity, FactoryDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        // The pending value is whatever DayOptionClickListener last set; if no option was tapped,
        // whatever value the activity already holds is saved.
        SettingOrderActivity.getSettings(activity).setTrafficOrderClosingForMonth(SettingOrderActivity.getDayChoice(activity));
        SettingOrderActivity.getDayPreference(activity).setSummary(new StringBuilder().append(SettingOrderActivity.getDayChoice(activity)).append("天").toString());
        dialog.dismiss();
    }
}
