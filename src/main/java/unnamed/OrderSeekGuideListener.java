/*
 * Mirrors the guide's seek bar into its surplus value and value field on every change, touch start
 * and touch stop. GuideOkListener later saves that value, and SeekSyncTextWatcher moves the bar
 * back when the field is typed in.
 */
package unnamed;

import android.widget.SeekBar;

import com.evberia.traffic.SettingOrderGuide2;

public final class OrderSeekGuideListener implements SeekBar.OnSeekBarChangeListener {
    final SettingOrderGuide2 guide;

    public OrderSeekGuideListener(SettingOrderGuide2 guide) {
        this.guide = guide;
    }

    @Override
    public final void onProgressChanged(SeekBar seek, int progress, boolean fromUser) {
        // The bar is read directly and the field is rewritten from the stored value, so progress
        // 40 sets the value to 40 and the field to "40".
        SettingOrderGuide2.setSurplusValue(guide, seek.getProgress());
        SettingOrderGuide2.getValueEdit(guide).setText(
                new StringBuilder().append(SettingOrderGuide2.getSurplusValue(guide)).toString());
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seek) {
        // Updating on touch start and stop as well keeps the field right even if no change event
        // fired.
        SettingOrderGuide2.setSurplusValue(guide, seek.getProgress());
        SettingOrderGuide2.getValueEdit(guide).setText(
                new StringBuilder().append(SettingOrderGuide2.getSurplusValue(guide)).toString());
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seek) {
        SettingOrderGuide2.setSurplusValue(guide, seek.getProgress());
        SettingOrderGuide2.getValueEdit(guide).setText(
                new StringBuilder().append(SettingOrderGuide2.getSurplusValue(guide)).toString());
    }
}
