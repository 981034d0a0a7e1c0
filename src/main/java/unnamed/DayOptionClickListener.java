/*
 * Records the tapped option as the activity's pending day choice without saving it;
 * DayConfirmListener saves it later.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import com.evberia.traffic.SettingOrderActivity;

public final class DayOptionClickListener implements AdapterView.OnItemClickListener {
    final SettingOrderActivity activity;
    private final String[] options;

    public DayOptionClickListener(SettingOrderActivity activity, String[] options) {
        this.activity = activity;
        this.options = options;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Strips the suffix character and parses the rest, so an option of "3" plus that character
        // yields 3; any other non-digit text throws NumberFormatException.
        SettingOrderActivity.setDayChoice(activity, Integer.parseInt(options[position].replace("天", "")));
    }
}
