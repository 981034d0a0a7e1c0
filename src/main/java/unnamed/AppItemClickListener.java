/*
 * Handles taps on rows of the app traffic list. It records the tapped row in the activity, shows
 * that row's bandwidth graph and then hides the graph of the row tapped before.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import com.evberia.traffic.DayAndNightActivity;

public final class AppItemClickListener implements AdapterView.OnItemClickListener{

	final DayAndNightActivity activity;
	private int selectedPosition;
	private View selectedView;

	public AppItemClickListener(final DayAndNightActivity activity) {
		super();
		this.activity = activity;
		// -1 means no row has been tapped yet.
		selectedPosition = -1;
	}

	@Override
	public final void onItemClick(AdapterView<?> adapterView,View view,int index,long id){
		DayAndNightActivity.setSelectedPosition(activity,index);
		DayAndNightActivity.showBandwidthGraph(activity,view,index);
		// On the first tap selectedView is still null. When the same row is tapped twice, one view
		// object goes to both the show and the hide call.
		DayAndNightActivity.hideBandwidthGraph(selectedView);
		selectedPosition = index;
		selectedView = view;
	}

}
