/*
 * Feeds the activity's top-apps list into a ListView, one row per app with its icon, label,
 * formatted traffic, a rank badge and a bar for its share of total traffic. Count and items are
 * read from the activity's list on every call, so the adapter keeps no copy of the data. Each
 * position's row is inflated once, cached in viewCache and refilled on every getView call.
 */
package unnamed;

import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evberia.traffic.DayAndNightActivity;
import com.evberia.traffic.R;

import java.util.HashMap;

public final class AppListAdapter
	extends BaseAdapter{

	final DayAndNightActivity activity;
	/**
	 * Maps a list position to the row built for it. A row is never handed to another position, so
	 * ListView's convertView is ignored.
	 */
	HashMap<Integer,View> viewCache = new HashMap<Integer,View>();

	public AppListAdapter(final DayAndNightActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final int getCount(){
		return DayAndNightActivity.getTopApps(activity).size();
	}

	@Override
	public final Object getItem(int position){
		return DayAndNightActivity.getTopApps(activity).get(position);
	}

	@Override
	public final long getItemId(int position){
		// The position doubles as the id.
		return position;
	}

	@Override
	public final View getView(final int index, View convertView, ViewGroup viewGroup){
		AppViewHolder holder;
		// A cached row already carries the AppViewHolder set as its tag when it was inflated
		// below.
		if(viewCache.get(index) != null ) {
			convertView = viewCache.get(index);
			holder = (AppViewHolder)convertView.getTag();
		} else {
			convertView = DayAndNightActivity.getInflater(activity).inflate(R.layout.accurate_data_item, null);
			holder = new AppViewHolder();
			holder.icon = (ImageView) convertView.findViewById(R.id.iv_appIcon);
			holder.appName = (TextView) convertView.findViewById(R.id.tv_appName);
			holder.size = (TextView) convertView.findViewById(R.id.tv_appSize);
			holder.topBadge = (TextView)convertView.findViewById(R.id.tv_top);
			holder.progress = (ProgressBar) convertView.findViewById(R.id.progress);
			convertView.setTag(holder);
			viewCache.put(index, convertView);
		}

		// If any lookup here throws, for example when the package is no longer installed, the
		// catch block fills the row from the raw package name instead.
		try
		{
			Drawable appIcon = DayAndNightActivity.getPackageMgr(activity).getApplicationIcon(DayAndNightActivity.getTopApps(activity).get(index).packageName);
			holder.icon.setImageDrawable(appIcon);
			String appLabel = DayAndNightActivity.getPackageMgr(activity).getApplicationInfo(DayAndNightActivity.getTopApps(activity).get(index).packageName, PackageManager.GET_UNINSTALLED_PACKAGES).loadLabel(DayAndNightActivity.getPackageMgr(activity)).toString();
			holder.appName.setText(appLabel);
			holder.size.setText(ByteSizeFormatter.formatSize(DayAndNightActivity.getTopApps(activity).get(index).gprsTotal));
			// The package's rank label picks the badge background: top1, top2 and top3 get their
			// own drawables, and any other label gets the default one.
			if (DayAndNightActivity.getRankLabels(activity).get(DayAndNightActivity.getTopApps(activity).get(index).packageName).equals("top1"))
				holder.topBadge.setBackgroundResource(R.drawable.bwgraph_inplan_stroke_top1);
			else if(DayAndNightActivity.getRankLabels(activity).get(DayAndNightActivity.getTopApps(activity).get(index).packageName).equals("top2"))
				holder.topBadge.setBackgroundResource(R.drawable.bwgraph_inplan_stroke_top2);
			else if(DayAndNightActivity.getRankLabels(activity).get(DayAndNightActivity.getTopApps(activity).get(index).packageName).equals("top3"))
				holder.topBadge.setBackgroundResource(R.drawable.bwgraph_inplan_stroke_top3);
			else 
				holder.topBadge.setBackgroundResource(R.drawable.bwgraph_inplan_stroke_top_def);

			holder.topBadge.setText(DayAndNightActivity.getRankLabels(activity).get(DayAndNightActivity.getTopApps(activity).get(index).packageName));
			// Gives the app's share of total traffic in percent, truncated to an int; both values
			// are scaled to megabytes, which cancels out. Example: 5 MB out of 20 MB gives 5 / 20
			// * 100 = 25.
			int progress = (int)(DayAndNightActivity.getTopApps(activity).get(index).gprsTotal / 1024.0F / 1024.0F / (DayAndNightActivity.getTotalTraffic(activity) / 1024.0F / 1024.0F) * 100.0F);
			holder.progress.setProgress(progress);
		}
		catch (Exception e)
		{
			holder.icon.setImageResource(R.drawable.ic_default_launcher);
			holder.appName.setText(DayAndNightActivity.getTopApps(activity).get(index).packageName);
			
			// Fallback size text: the byte count is divided by 1024 while it stays above 900,
			// moving the unit from B up to at most P. Example: 1,500,000 bytes becomes about
			// 1464.8 K and then about 1.43 M.
			float traffic = DayAndNightActivity.getTopApps(activity).get(index).gprsTotal;
			String unit = "B";
			if (traffic > 900.0F) {
				unit = "K";
				traffic = traffic / 1024F;
			} 
			if (traffic > 900.0F) {
				unit = "M";
				traffic = traffic / 1024F;
			} 
			if (traffic > 900.0F) {
				unit = "G";
				traffic = traffic / 1024F;
			} 
			if (traffic > 900.0F) {
				unit = "T";
				traffic = traffic / 1024F;
			} 
			if (traffic > 900.0F) {
				unit = "P";
				traffic = traffic / 1024F;
			} 
			
			String text = "";
			// Values under 10 keep two decimals, under 100 one, and larger ones none. So 1.4305
			// shows as 1.43M and 250.6 as 251.
			if (traffic < 1.0F) {
				text = String.format("%.2f", traffic);
			} else if (traffic < 10.0F) {
				text = String.format("%.2f", traffic);
			} else if (traffic < 100.0F) {
				text = String.format("%.1f", traffic);
			} else {
				text = String.format("%.0f", traffic);
			}
			holder.size.setText(text + unit);
			holder.topBadge.setText(DayAndNightActivity.getRankLabels(activity).get(DayAndNightActivity.getTopApps(activity).get(index).packageName));
			// The share bar stays empty when the row could not be filled the normal way.
			holder.progress.setProgress(0);
		}
		return convertView;
	}
}
