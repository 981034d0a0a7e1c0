/*
 * Caches the name, total and surplus TextViews of one traffic list row, together with the adapter
 * that created it.
 */
package unnamed;

import android.widget.TextView;

final class TrafficViewHolder {
	final TrafficListAdapter adapter;
	public TextView nameView;
	public TextView surplusView;
	public TextView totalView;

	TrafficViewHolder(TrafficListAdapter adapter) {
		this.adapter = adapter;
	}
}
