/*
 * Builds and shows the auto-order confirmation dialog for the second setup step and stores it on
 * the guide so GuideCloseListener can find it. The left button saves through GuideOkListener; the
 * middle button closes through GuideCloseListener.
 */
package unnamed;

import android.view.View;

import com.evberia.traffic.R;
import com.evberia.traffic.SettingOrderGuide2;

public final class GuideShowDialogClickListener implements View.OnClickListener {
    final SettingOrderGuide2 guide;

    public GuideShowDialogClickListener(SettingOrderGuide2 guide) {
        this.guide = guide;
    }

    @Override
    public final void onClick(View view) {
        // Each click makes a new dialog and replaces the stored one.
        SettingOrderGuide2.setDialog(guide, new FactoryDialog(guide));
        SettingOrderGuide2.getDialog(guide).setTitle(R.string.app_name_title);
        SettingOrderGuide2.getDialog(guide).showAutoOrderMessage();
        SettingOrderGuide2.getDialog(guide).setButtonClickListener(R.id.btn_left,
                new GuideOkListener(this));
        SettingOrderGuide2.getDialog(guide).setButtonClickListener(R.id.btn_middle,
                new GuideCloseListener(this));
        SettingOrderGuide2.getDialog(guide).show();
    }
}
