/*
 * Feeds typed text back into the guide's seek bar, closing the loop with OrderSeekGuideListener,
 * which rewrites the field from the bar.
 */
package unnamed;

import android.text.Editable;
import android.text.TextWatcher;

import com.evberia.traffic.SettingOrderGuide2;

public final class SeekSyncTextWatcher implements TextWatcher {
    final SettingOrderGuide2 guide;

    public SeekSyncTextWatcher(SettingOrderGuide2 guide) {
        this.guide = guide;
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void afterTextChanged(Editable s) {
        // An empty field resets the bar to 0 and writes "0", which runs this watcher again with
        // non-empty text.
        if (s.toString().equals("")) {
            SettingOrderGuide2.getSeekBar(guide).setProgress(0);
            SettingOrderGuide2.getValueEdit(guide).setText("0");
        } else {
            // Non-numeric text throws NumberFormatException; setProgress clamps a number outside
            // the bar's range to that range.
            SettingOrderGuide2.getSeekBar(guide).setProgress(Integer.parseInt(s.toString()));
        }
        // Moves the cursor to the end after the rewrites above.
        SettingOrderGuide2.getValueEdit(guide).setSelection(
                SettingOrderGuide2.getValueEdit(guide).getText().length());
    }
}
