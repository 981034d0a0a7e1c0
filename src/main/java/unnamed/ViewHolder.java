/*
 * Caches one list row's four child views so a recycled row can skip findViewById; it also keeps
 * its adapter.
 */
package unnamed;

import android.widget.ImageView;
import android.widget.TextView;

final class ViewHolder {
	final TrafficHistoryAdapter adapter;
	ImageView iconView;
	TextView timeView;
	TextView contentView;
	TextView packageTypeView;

	ViewHolder(TrafficHistoryAdapter trafficHistoryAdapter) {
		adapter = trafficHistoryAdapter;
	}
}
