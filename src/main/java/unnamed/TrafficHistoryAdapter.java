/*
 * Feeds a list of NightRecord entries to a ListView, one row per record, showing its time as
 * yyyy-MM-dd HH:mm plus an icon and label picked by its type. Rows are recycled: a new row's child
 * views are found once and kept in a ViewHolder tag, and later calls reuse them.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evberia.traffic.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public final class TrafficHistoryAdapter extends BaseAdapter {

	/**
	 * The list is held, not copied, so the rows show the caller's list as it is.
	 */
	private List<NightRecord> items;
	private LayoutInflater inflater;

	public TrafficHistoryAdapter(Context context, List<NightRecord> items) {
		this.items = items;
		inflater = LayoutInflater.from(context);
	}

	/**
	 * 获取某一位置的条目内容.
	 **/
	private NightRecord getItemAt(int position) {
		return items.get(position);
	}

	/*
	 * 返回总的条目数
	 */
	@Override
	public final int getCount() {
		return items.size();
	}

	/*
	 * 返回某一位置的条目
	 */
	@Override
	public final Object getItem(int position) {
		return getItemAt(position);
	}

	/*
	 * 返回某一位置条目的ID，这里就是返回其位置(partition)
	 */
	@Override
	public final long getItemId(int position) {
		// Positions double as IDs, so an ID stays stable only while the list is unchanged.
		return position;
	}

	/*
	 * 获取拼装的View对象
	 */
	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// convertView is null when no recycled row is offered, so the layout is inflated and its
		// views are cached. Otherwise the cached holder is read back.
		if (convertView == null) {
			holder = new ViewHolder(this);
			convertView = inflater.inflate(R.layout.atnight_layout_main_adapter,null);
			holder.iconView = (ImageView) convertView.findViewById(R.id.iv_image);
			holder.timeView = (TextView) convertView.findViewById(R.id.tv_time);
			holder.contentView = (TextView) convertView.findViewById(R.id.tv_type_content);
			holder.packageTypeView = (TextView) convertView.findViewById(R.id.tv_traffic_package_type);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Created on each call. item.time is read as milliseconds since the epoch and shown in the
		// default time zone.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		NightRecord item = getItemAt(position);
		holder.timeView.setText(sdf.format(new Date(item.time)));
		// Types -1 and 1 use the close icon, -2 and 2 the open icon, and 3 the order icon together
		// with item.text, which a reused row hides again for the other types.
		holder.packageTypeView.setVisibility(View.GONE);
		switch (item.type) {
		case -1:
			holder.contentView.setText(R.string.night_close_self_default);
			holder.iconView.setImageResource(R.drawable.night_close);
			break;
		case -2:
			holder.contentView.setText(R.string.night_open_self_default);
			holder.iconView.setImageResource(R.drawable.night_open);
			break;
		case 1:
			holder.contentView.setText(R.string.night_close_self);
			holder.iconView.setImageResource(R.drawable.night_close);
			break;
		case 2:
			holder.contentView.setText(R.string.night_open_self);
			holder.iconView.setImageResource(R.drawable.night_open);
			break;
		case 3:
			holder.packageTypeView.setVisibility(View.VISIBLE);
			holder.packageTypeView.setText(item.text);
			holder.contentView.setText(R.string.night_order_self);
			holder.iconView.setImageResource(R.drawable.night_order);
			break;

		// Any other type keeps whatever text and icon the reused row already had.
		default:
			break;
		}
		return convertView;
	}

}
