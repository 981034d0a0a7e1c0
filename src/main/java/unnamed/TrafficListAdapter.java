/*
 * Shows a list of GprsPackage entries, one row each with name, total and surplus fields. Values
 * whose unit is "K" are divided by 1024 and shown with two decimals and an "M" suffix. Other
 * values are shown as the raw text followed by the unit.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evberia.traffic.R;

import java.util.List;

public final class TrafficListAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<GprsPackage> items;
	private Context context;

	public TrafficListAdapter(Context context, List<GprsPackage> items) {
		inflater = LayoutInflater.from(context);
		this.context = context;
		this.items = items;
	}

	@Override
	public int getCount() {
		return this.items.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position, not the GprsPackage, as with getItemId.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TrafficViewHolder holder;
		// The three TextViews are found once when a row is inflated and cached in a
		// TrafficViewHolder.
		if (convertView == null) {
			holder = new TrafficViewHolder(this);
			convertView = inflater.inflate(R.layout.accurate_query_test_item,
					null);
			holder.nameView = (TextView) convertView
					.findViewById(R.id.package_tv);
			holder.totalView = (TextView) convertView
					.findViewById(R.id.package_total_tv);
			holder.surplusView = (TextView) convertView
					.findViewById(R.id.package_surplus_tv);
			convertView.setTag(holder);
		} else {
			holder = (TrafficViewHolder) convertView.getTag();
		}
		holder.nameView.setText(items.get(position).name);

		// 返回值为K时，则为单位为M
		if ("K".equals(items.get(position).unit)) {

			// Example: a total of "1536" with unit "K" shows as "1.50M".
			holder.totalView.setText(formatToMb(items.get(position).total)+"M");
			holder.surplusView.setText(formatToMb(items.get(position).surplus)+"M");
		} else {

			// Other units are joined without a space, for example "30" and "M" give "30M".
			holder.totalView.setText(items.get(position).total
					+ items.get(position).unit);
			holder.surplusView.setText(items.get(position).surplus
					+ items.get(position).unit);
		}

		return convertView;
	}

	private static String formatToMb(String str) {
		// Float.valueOf throws NumberFormatException on non-numeric text. String.format uses the
		// default locale, so the decimal separator can be a comma.
		float f = Float.valueOf(str)/1024;
		return String.format("%.2f", f);
	}

}
