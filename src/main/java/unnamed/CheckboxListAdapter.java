/*
 * Binds a list of labels to checkbox_item rows, each showing a label and a checkbox whose state
 * comes from a boolean array shared with the caller. Tapping a row runs CheckboxToggleListener,
 * which flips that array entry and calls notifyDataSetChanged so getView redraws from the array.
 * The array is the selection itself and is read later by whoever passed it in, so items and
 * checked must match index for index.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.evberia.traffic.R;

import java.util.List;

public final class CheckboxListAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<String> items;
    /**
     * Package-private so CheckboxToggleListener can flip entries; it is the caller's array as
     * passed in, so flips are visible to the caller.
     */
    boolean[] checked;

    public CheckboxListAdapter(Context context, List<String> items, boolean[] checked) {
        inflater = LayoutInflater.from(context);
        this.items = items;
        this.checked = checked;
    }

    @Override
    public final int getCount() {
        return items.size();
    }

    @Override
    public final Object getItem(int position) {
        // Returns the position itself, not the label at that position.
        return position;
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        CheckboxViewHolder holder = null;
        if (convertView == null) {
            holder = new CheckboxViewHolder(this);
            convertView = inflater.inflate(R.layout.checkbox_item, null);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.checkbox);
            holder.textView = (TextView) convertView.findViewById(R.id.pacakge_tv);
            convertView.setTag(holder);
        } else {
            holder = (CheckboxViewHolder) convertView.getTag();
        }
        holder.textView.setText(items.get(position));
        // State is always taken from the array, so a recycled row never keeps the previous row's
        // tick.
        holder.checkBox.setChecked(checked[position]);
        // A fresh listener on every bind, because a recycled row now stands for a different
        // position.
        convertView.setOnClickListener(new CheckboxToggleListener(this, position));
        return convertView;
    }
}
