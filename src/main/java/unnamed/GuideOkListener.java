/*
 * OK button of the auto-order dialog: turns the guide's radio choices and surplus value into
 * settings, switches auto-ordering on and exits the app.
 */
package unnamed;

import android.view.View;

import com.evberia.traffic.SettingOrderGuide2;

final class GuideOkListener implements View.OnClickListener {
    final GuideShowDialogClickListener host;

    GuideOkListener(GuideShowDialogClickListener host) {
        this.host = host;
    }

    @Override
    public final void onClick(View view) {
        // Day radios map to 1 or 3; with neither checked the closing value falls to 5.
        if (SettingOrderGuide2.getDay1Radio(host.guide).isChecked()) {
            SettingOrderGuide2.getSettings(host.guide).setTrafficOrderClosingForMonth(1);
        } else if (SettingOrderGuide2.getDay3Radio(host.guide).isChecked()) {
            SettingOrderGuide2.getSettings(host.guide).setTrafficOrderClosingForMonth(3);
        } else {
            SettingOrderGuide2.getSettings(host.guide).setTrafficOrderClosingForMonth(5);
        }

        // This is the value kept in step by OrderSeekGuideListener and SeekSyncTextWatcher.
        SettingOrderGuide2.getSettings(host.guide).setTrafficOrderSurplusForMonth(
                SettingOrderGuide2.getSurplusValue(host.guide));
        // Package radios map in order to categories 0 to 3; when none is checked the category
        // falls back to 0, the same as the first radio.
        if (SettingOrderGuide2.getPackage1Radio(host.guide).isChecked()) {
            SettingOrderGuide2.getSettings(host.guide).setTrafficOrderCategory(0);
        } else if (SettingOrderGuide2.getPackage2Radio(host.guide).isChecked()) {
            SettingOrderGuide2.getSettings(host.guide).setTrafficOrderCategory(1);
        } else if (SettingOrderGuide2.getPackage3Radio(host.guide).isChecked()) {
            SettingOrderGuide2.getSettings(host.guide).setTrafficOrderCategory(2);
        } else if (SettingOrderGuide2.getPackage4Radio(host.guide).isChecked()) {
            SettingOrderGuide2.getSettings(host.guide).setTrafficOrderCategory(3);
        } else {
            SettingOrderGuide2.getSettings(host.guide).setTrafficOrderCategory(0);
        }

        // The switch is turned on only after every value above has been written.
        SettingOrderGuide2.getSettings(host.guide).setTrafficOrderSwitch(true);
        host.guide.exitApp();
    }
}
