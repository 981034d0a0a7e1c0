/*
 * Caches one popup row's label, icon and badge views so a recycled row needs no further
 * findViewById.
 */
package unnamed;

import android.widget.ImageView;
import android.widget.TextView;

final class PopListViewHolder  {
	final PopListAdapter adapter;

	PopListViewHolder(PopListAdapter adapter) {
		this.adapter = adapter;
	}

	TextView label;
	ImageView icon;
	ImageView notifyIcon;
}
