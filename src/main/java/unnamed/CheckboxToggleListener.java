/*
 * Row tap handler that flips one entry of the adapter's checked array and refreshes the list so
 * the checkbox redraws from it.
 */
package unnamed;

import android.view.View;

final class CheckboxToggleListener implements View.OnClickListener {
    final CheckboxListAdapter adapter;
    private final int position;

    CheckboxToggleListener(CheckboxListAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public final void onClick(View convertView) {
        adapter.checked[position] = !adapter.checked[position];
        adapter.notifyDataSetChanged();
    }
}
