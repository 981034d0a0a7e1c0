/*
 * On the first click, starts loading the activity's data: it marks the data as loaded, shows the
 * progress bar and runs the activity's loadTask on a new thread.
 */
package unnamed;

import android.view.View;

import com.evberia.traffic.DayAndNightActivity;

public final class DayNightClickListener implements View.OnClickListener{

	final DayAndNightActivity activity;

	public DayNightClickListener(DayAndNightActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void onClick(View view){
		// The check and the mark both run on the click thread before loadTask is started.
		if (!DayAndNightActivity.isDataLoaded(activity)){
			DayAndNightActivity.markDataLoaded(activity);
			DayAndNightActivity.getProgressBar(activity).setVisibility(View.VISIBLE);
			new Thread(activity.loadTask).start();
		}
	}

}
