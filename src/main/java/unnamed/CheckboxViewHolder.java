/*
 * Caches a row's checkbox and label views, kept as the row's tag so recycled rows skip
 * findViewById.
 */
package unnamed;

import android.widget.CheckBox;
import android.widget.TextView;

final class CheckboxViewHolder {
    CheckBox checkBox;
    TextView textView;
    final CheckboxListAdapter adapter;

    CheckboxViewHolder(CheckboxListAdapter adapter) {
        this.adapter = adapter;
    }
}
