/*
 * Runs list-refresh messages for the day-and-night activity on the thread that owns the handler.
 * Each handled message gives the activity's list a fresh AppListAdapter and dismisses the progress
 * dialog if there is one. What 2 only refreshes, what 3 also sets a no-data background, and what 4
 * first removes the footer view; any other value is ignored.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import com.evberia.traffic.DayAndNightActivity;
import com.evberia.traffic.R;

public final class DayAndNightHandler extends Handler {
	final DayAndNightActivity activity;
	public DayAndNightHandler(DayAndNightActivity activity){
		this.activity=activity;
	}
	@Override
	public final void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case 2: {
			DayAndNightActivity.setAdapter(activity, new AppListAdapter(activity));
			DayAndNightActivity.getListView(activity).setAdapter(DayAndNightActivity.getAdapter(activity));
			DayAndNightActivity.getAdapter(activity).notifyDataSetChanged();
			// The dialog may never have been created, so it is checked before dismissing.
			if(DayAndNightActivity.getProgressDialog(activity)!=null){
				DayAndNightActivity.getProgressDialog(activity).dismiss();
			}
			break;
		}
		case 3:{
			DayAndNightActivity.setAdapter(activity, new AppListAdapter(activity));
			DayAndNightActivity.getListView(activity).setAdapter(DayAndNightActivity.getAdapter(activity));
			DayAndNightActivity.getAdapter(activity).notifyDataSetChanged();
			DayAndNightActivity.getListView(activity).setBackgroundResource(R.drawable.no_data_traffic_1);
			if(DayAndNightActivity.getProgressDialog(activity)!=null){
				DayAndNightActivity.getProgressDialog(activity).dismiss();
			}
			break;
		}
		case 4:{
			DayAndNightActivity.setAdapter(activity, new AppListAdapter(activity));
			// The footer is removed before the new adapter is attached, so the list is rebuilt
			// without it.
			DayAndNightActivity.getListView(activity).removeFooterView(DayAndNightActivity.getFooterView(activity));
			DayAndNightActivity.getListView(activity).setAdapter(DayAndNightActivity.getAdapter(activity));
			DayAndNightActivity.getAdapter(activity).notifyDataSetChanged();
			if(DayAndNightActivity.getProgressDialog(activity)!=null){
				DayAndNightActivity.getProgressDialog(activity).dismiss();
			}
			break;
		}
		}
	}
}
