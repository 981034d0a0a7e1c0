/*
 * Next button of the first setup step: rebuilds the selected package list and the order code from
 * the checked array, warns if nothing is ticked, and otherwise hands off to saveOrderedPackage.
 */
package unnamed;

import android.view.View;
import android.widget.Toast;

import com.evberia.traffic.R;
import com.evberia.traffic.SettingOrderGuide1;

public final class GuideNextClickListener implements View.OnClickListener {
    final SettingOrderGuide1 guide;

    public GuideNextClickListener(SettingOrderGuide1 guide) {
        this.guide = guide;
    }

    @Override
    public final void onClick(View view) {
        // Both are reset first so repeated clicks never pile up earlier picks.
        SettingOrderGuide1.getSelectedPackages(guide).clear();
        SettingOrderGuide1.setOrderCode(guide, "");
        // The checked array drives the loop; the name list must be at least as long, which holds
        // when both come from GprsListCallback.
        for (int i = 0; i < SettingOrderGuide1.getCheckedStates(guide).length; i++) {
            if (SettingOrderGuide1.getCheckedStates(guide)[i]) {
                SettingOrderGuide1.getSelectedPackages(guide).add(
                        SettingOrderGuide1.getPackageNames(guide).get(i));
                // Each ticked name is appended with a bar after it, so ticks on "A" and "C" give
                // "A|C|", trailing separator included.
                SettingOrderGuide1.setOrderCode(guide, new StringBuilder().append(
                        SettingOrderGuide1.getOrderCode(guide)).append(
                                SettingOrderGuide1.getPackageNames(guide).get(i)).append("|")
                        .toString());
            }
        }

        if (SettingOrderGuide1.getSelectedPackages(guide).size() == 0) {
            Toast.makeText(guide.getApplicationContext(), R.string.select_package_error,
                    Toast.LENGTH_SHORT).show();
            return;
        }
        SettingOrderGuide1.saveOrderedPackage(guide);
    }
}
