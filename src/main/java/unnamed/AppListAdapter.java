package unnamed;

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
	HashMap<Integer,View> viewCache = new HashMap<Integer,View>();

	public AppListAdapter(final DayAndNightActivity activities) {
		super();
		activity = activities;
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
		return position;
	}

	@Override
	public final View getView(final int index, View convertView, ViewGroup viewGroup){
		ViewHolder2 holder;
		if(viewCache.get(index) != null ) {
			convertView = viewCache.get(index);
			holder = (ViewHolder2)convertView.getTag();
		} else {
			convertView = DayAndNightActivity.getInflater(activity).inflate(R.layout.accurate_data_item, null);
			holder = new ViewHolder2();
			holder.icon = (ImageView) convertView.findViewById(R.id.iv_appIcon);
			holder.appName = (TextView) convertView.findViewById(R.id.tv_appName);
			holder.size = (TextView) convertView.findViewById(R.id.tv_appSize);
			holder.topBadge = (TextView)convertView.findViewById(R.id.tv_top);
			holder.progress = (ProgressBar) convertView.findViewById(R.id.progress);
			convertView.setTag(holder);
			viewCache.put(index, convertView);
		}

		try
		{
			Drawable appIcon = DayAndNightActivity.getPackageMgr(activity).getApplicationIcon(((AppTraffic)DayAndNightActivity.getTopApps(activity).get(index)).packageName);
			holder.icon.setImageDrawable(appIcon);
			String str = DayAndNightActivity.getPackageMgr(activity).getApplicationInfo(((AppTraffic)DayAndNightActivity.getTopApps(activity).get(index)).packageName, 8192).loadLabel(DayAndNightActivity.getPackageMgr(activity)).toString();
			holder.appName.setText(str);
			holder.size.setText(ByteSizeFormatter.formatSize(((AppTraffic)DayAndNightActivity.getTopApps(activity).get(index)).gprsTotal));
			if (((String)DayAndNightActivity.getRankLabels(activity).get(((AppTraffic)DayAndNightActivity.getTopApps(activity).get(index)).packageName)).equals("top1"))
				holder.topBadge.setBackgroundResource(R.drawable.bwgraph_inplan_stroke_top1);
			else if(((String)DayAndNightActivity.getRankLabels(activity).get(((AppTraffic)DayAndNightActivity.getTopApps(activity).get(index)).packageName)).equals("top2"))
				holder.topBadge.setBackgroundResource(R.drawable.bwgraph_inplan_stroke_top2);
			else if(((String)DayAndNightActivity.getRankLabels(activity).get(((AppTraffic)DayAndNightActivity.getTopApps(activity).get(index)).packageName)).equals("top3"))
				holder.topBadge.setBackgroundResource(R.drawable.bwgraph_inplan_stroke_top3);
			else 
				holder.topBadge.setBackgroundResource(R.drawable.bwgraph_inplan_stroke_top_def);

			holder.topBadge.setText((CharSequence)DayAndNightActivity.getRankLabels(activity).get(((AppTraffic)DayAndNightActivity.getTopApps(activity).get(index)).packageName));
			int progress = (int)(((AppTraffic)DayAndNightActivity.getTopApps(activity).get(index)).gprsTotal / 1024.0F / 1024.0F / (DayAndNightActivity.getTotalTraffic(activity) / 1024.0F / 1024.0F) * 100.0F);
			holder.progress.setProgress(progress);
		}
		catch (Exception e)
		{
			holder.icon.setImageResource(R.drawable.ic_default_launcher);
			holder.appName.setText(((AppTraffic)DayAndNightActivity.getTopApps(activity).get(index)).packageName);
			
			float traffic = ((AppTraffic)DayAndNightActivity.getTopApps(activity).get(index)).gprsTotal;
			String type = "B";
			if (traffic > 900.0F) {
				type = "K";
				traffic = traffic / 1024F;
			} 
			if (traffic > 900.0F) {
				type = "M";
				traffic = traffic / 1024F;
			} 
			if (traffic > 900.0F) {
				type = "G";
				traffic = traffic / 1024F;
			} 
			if (traffic > 900.0F) {
				type = "T";
				traffic = traffic / 1024F;
			} 
			if (traffic > 900.0F) {
				type = "P";
				traffic = traffic / 1024F;
			} 
			
			String str = "";
			if (traffic < 1.0F) {
				str = String.format("%.2f", traffic);
			} else if (traffic < 10.0F) {
				str = String.format("%.2f", traffic);
			} else if (traffic < 100.0F) {
				str = String.format("%.1f", traffic);
			} else {
				str = String.format("%.0f", traffic);
			}
			holder.size.setText(str + type);
			holder.topBadge.setText((CharSequence)DayAndNightActivity.getRankLabels(activity).get(((AppTraffic)DayAndNightActivity.getTopApps(activity).get(index)).packageName));
			holder.progress.setProgress(0);
		}
		return convertView;
	}
}
