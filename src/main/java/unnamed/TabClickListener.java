/*
 * Turns a tab click into a page change: each instance holds one page index and moves the
 * activity's ViewPager to it.
 */
package unnamed;

import android.view.View;

import com.evberia.traffic.history.HistoryAllActivity;

public final class TabClickListener implements View.OnClickListener {

	final HistoryAllActivity activity;
	private int position;

	public TabClickListener(HistoryAllActivity activity,int position) {
		super();
		this.activity = activity;
		this.position = position;
	}

	@Override
	public final void onClick(View view) {
		HistoryAllActivity.getViewPager(activity).setCurrentItem(this.position);
	}

}
