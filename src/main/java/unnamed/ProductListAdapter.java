/*
 * Shows an array of product strings in a list, one TextView row per entry, and reuses recycled
 * rows through a ProductViewHolder kept in the row's tag.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evberia.traffic.R;

public final class ProductListAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private String [] products;
	
	public ProductListAdapter(Context context, String[] products) {
		this.inflater = LayoutInflater.from(context);
		this.products = products;
	}
	
	@Override
	public int getCount() {
		return this.products.length;
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the product string, so callers get an Integer.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ProductViewHolder holder;
		if (convertView == null) {
			holder = new ProductViewHolder(this);
			// A row is inflated only when no recycled view is offered. Its TextView is found once
			// and cached in the holder.
			convertView = inflater.inflate(R.layout.setting_order_item, null);
			holder.productView = (TextView) convertView
					.findViewById(R.id.product_tv);
			convertView.setTag(holder);
		} else {
			holder = (ProductViewHolder) convertView.getTag();
		}
		// Rows are reused, so the text is reset on every call. A null array entry throws here.
		holder.productView.setText(products[position].toString());
		return convertView;
	}

}
