/*
 * Tapping a package type stores its list position as the order category, shows the name at that
 * index of the activity's name array as the summary and closes the package dialog. The list order
 * must match both the name array and the category numbering, since one position serves both.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import com.evberia.traffic.SettingOrderActivity;

public final class OrderItemClickListener implements AdapterView.OnItemClickListener {
    final SettingOrderActivity activity;

    public OrderItemClickListener(SettingOrderActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        SettingOrderActivity.getSettings(activity).setTrafficOrderCategory(position);
        SettingOrderActivity.getPackageTypePreference(activity).setSummary(SettingOrderActivity.getPackageNames(activity)[position]);
        SettingOrderActivity.getPackageDialog(activity).dismiss();
    }
}
