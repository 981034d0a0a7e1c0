/*
 * Middle button of the auto-order dialog: dismisses the dialog stored on SettingOrderGuide2,
 * reached through the host's guide, if one is set; nothing is saved.
 */
package unnamed;

import android.view.View;

import com.evberia.traffic.SettingOrderGuide2;

final class GuideCloseListener implements View.OnClickListener {
    final GuideShowDialogClickListener host;

    GuideCloseListener(GuideShowDialogClickListener host) {
        this.host = host;
    }

    @Override
    public final void onClick(View view) {
        if (SettingOrderGuide2.getDialog(host.guide) != null)
            SettingOrderGuide2.getDialog(host.guide).dismiss();
    }
}
