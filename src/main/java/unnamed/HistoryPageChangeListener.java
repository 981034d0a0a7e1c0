/*
 * Keeps the two-tab history header in step with the pager: when a page is selected it slides the
 * bottom indicator line by half a width between the two tabs and swaps which label is white. Only
 * pages 0 and 1 are handled, and the scroll callbacks do nothing.
 */
package unnamed;

import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import com.evberia.traffic.history.HistoryAllActivity;

public final class HistoryPageChangeListener implements ViewPager.OnPageChangeListener {

	final HistoryAllActivity activity;

	public HistoryPageChangeListener(HistoryAllActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void onPageScrollStateChanged(int state) {

	}

	@Override
	public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public final void onPageSelected(int position) {
		Animation animation = null;
		switch (position) {
		case 0:
			// The line moves only when coming from the other tab, so reselecting the current page
			// starts no animation.
			if (HistoryAllActivity.getCurrentIndex(activity) == 1) {
				animation = new TranslateAnimation(HistoryAllActivity.getHalfWidth(activity), 0, 0,
						0);
				HistoryAllActivity.getNightTv(activity).setTextColor(Color.WHITE);
				HistoryAllActivity.getOrderTv(activity).setTextColor(Color.parseColor("#cccacb"));
			}
			break;
		case 1:
			if (HistoryAllActivity.getCurrentIndex(activity) == 0) {
				animation = new TranslateAnimation(0,
						HistoryAllActivity.getHalfWidth(activity), 0, 0);
				HistoryAllActivity.getNightTv(activity).setTextColor(Color.parseColor("#cccacb"));
				HistoryAllActivity.getOrderTv(activity).setTextColor(Color.WHITE);
			}
			break;
		}
		// Stored after the checks above, which must still see the previous index.
		HistoryAllActivity.setCurrentIndex(activity,position);
		if (animation != null) {
			// Keeps the line at its end offset after the 300 ms slide instead of snapping back.
			animation.setFillAfter(true);
			animation.setInterpolator(activity.getApplicationContext(),
					android.R.anim.accelerate_decelerate_interpolator);
			animation.setDuration(300);
			HistoryAllActivity.getBottomLine(activity).startAnimation(animation);
		}
	}

}
