/*
 * Supplies PopListItem rows to a list. Each row is inflated once and its label, icon and badge
 * views are cached in a PopListViewHolder stored as the view's tag. A null list becomes an empty
 * one; otherwise the caller's list is held directly, so later edits to it appear after
 * notifyDataSetChanged.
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

import java.util.ArrayList;

public final class PopListAdapter extends BaseAdapter {
	/**
	 * 数据列表
	 */
	private ArrayList<PopListItem> items;
	
	/**
	 * 成员对象
	 */
	private LayoutInflater inflater;
	
	/**
	 * 构造方法
	 * @param context 上下文，可以是Activity或其他Context实现类
	 * @param items PopListItem对象列表
	 */
	public PopListAdapter(Context context, ArrayList<PopListItem> items) {
		if (items == null) {
			this.items = new ArrayList<PopListItem>();
		} else {
			this.items = items;
		}
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return this.items.size();
	}

	@Override
	public Object getItem(int position) {
		return this.items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so an item's id changes when rows are inserted or
		// removed before it.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PopListViewHolder holder = null;
		if (convertView == null) {
			holder = new PopListViewHolder(this);
			convertView = this.inflater.inflate(R.layout.poplistview_row, null);
			
			holder.label = (TextView) convertView.findViewById(R.id.poplistview_textview);
			holder.icon = (ImageView) convertView.findViewById(R.id.poplistview_imageview);
			holder.notifyIcon = (ImageView) convertView.findViewById(R.id.option_notify_image);
			convertView.setTag(holder);
		} else {
			holder = (PopListViewHolder) convertView.getTag();
		}
		
		// Sets the row view's id to the item's itemId, so a click listener can tell items apart by
		// the view it gets.
		convertView.setId(this.items.get(position).itemId);
		PopListItem item = this.items.get(position);
		holder.label.setText(item.label);
		holder.icon.setImageDrawable(item.icon);
		// The badge shows only for a positive badgeCount. Setting GONE otherwise clears a badge
		// left on a recycled row.
		holder.notifyIcon.setVisibility(item.badgeCount > 0 ? View.VISIBLE : View.GONE);

		return convertView;
	}
}
