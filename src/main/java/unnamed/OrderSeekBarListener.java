/*
 * Mirrors the seek bar into the activity's temporary surplus total and the given text field on
 * every change, touch start and touch stop. Nothing is saved here; OrderConfirmListener saves the
 * temporary value later.
 */
package unnamed;

import android.widget.EditText;
import android.widget.SeekBar;

import com.evberia.traffic.SettingOrderActivity;

public final class OrderSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    final SettingOrderActivity activity;
    private final EditText editText;

    public OrderSeekBarListener(SettingOrderActivity activity, EditText editText) {
        this.activity = activity;
        this.editText = editText;
    }

    @Override
    public final void onProgressChanged(SeekBar seek, int progress, boolean fromUser) {
        // The value is read from the bar itself rather than from the callback argument.
        SettingOrderActivity.setSurplusTotalTemp(activity, seek.getProgress());
        // The text is built from the stored temporary value, so the field always shows exactly
        // what confirm would save; progress 35 shows "35".
        editText.setText(new StringBuilder().append(SettingOrderActivity.getSurplusTotalTemp(activity)).toString());
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seek) {
        // Repeating the update on touch start and stop keeps the field in step even if no change
        // event fired.
        SettingOrderActivity.setSurplusTotalTemp(activity, seek.getProgress());
        editText.setText(new StringBuilder().append(SettingOrderActivity.getSurplusTotalTemp(activity)).toString());
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seek) {
        SettingOrderActivity.setSurplusTotalTemp(activity, seek.getProgress());
        editText.setText(new StringBuilder().append(SettingOrderActivity.getSurplusTotalTemp(activity)).toString());
    }
}
