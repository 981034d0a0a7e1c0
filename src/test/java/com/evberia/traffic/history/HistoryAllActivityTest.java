/*
 * Checks the history screen opened from the main screen's menu: a ViewPager whose page 0 is the
 * night tab and page 1 the order tab, each a fragment with a list or an empty label. Records are
 * inserted through TrafficRecordDao before the screen opens, and each page's rows are read through
 * its fragment's tag. Tab text colours and the end point of the underline's slide animation are
 * checked after a tab click and again after a page change.
 */
package com.evberia.traffic.history;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.evberia.traffic.AppTestCase;
import com.evberia.traffic.R;
import com.evberia.traffic.TrafficMainActivity;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import unnamed.TrafficRecordDao;

public class HistoryAllActivityTest extends AppTestCase {
	/**
	 * Text colour of the tab that is not selected.
	 */
	private static final int GREY = Color.parseColor("#cccacb");

	@Test
	public void tabsListNightAndOrderRecords() {
		// The DAO instance is made with the application before the static inserts use it.
		TrafficRecordDao.getInstance(RuntimeEnvironment.getApplication());
		// The Date constructor counts years from 1900 and months from 0: year 124, month 4 is
		// 2024-05-10 23:00 local time.
		long time = new Date(124, 4, 10, 23, 0).getTime();
		// Types 1 and -2 land on the night tab, type 3 with its package name on the order tab, as
		// the assertions below show.
		TrafficRecordDao.insertRecord(time, 1, "");
		TrafficRecordDao.insertRecord(time + 60000, -2, "");
		TrafficRecordDao.insertRecord(time + 120000, 3, "package A");

		HistoryAllActivity history = open();
		TextView nightTab = (TextView) history.findViewById(R.id.tv_night);
		TextView orderTab = (TextView) history.findViewById(R.id.tv_order);
		ViewPager pager = (ViewPager) history.findViewById(R.id.vPager);
		View night = page(history, 0);
		assertEquals(View.GONE, night.findViewById(R.id.tv_none).getVisibility());
		ListAdapter rows = ((ListView) night.findViewById(R.id.lv_list)).getAdapter();
		// Only the two night records; the order record belongs to page 1.
		assertEquals(2, rows.getCount());
		View row = rows.getView(0, null, null);
		// Rows are listed oldest first: row 0 is the type 1 record, shown as yyyy-MM-dd HH:mm.
		assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(time)), text(row, R.id.tv_time));
		assertEquals(history.getString(R.string.night_close_self), text(row, R.id.tv_type_content));
		// Type 1 shows the night_close icon.
		assertEquals(R.drawable.night_close, shadowOf(((ImageView) row.findViewById(R.id.iv_image)).getDrawable()).getCreatedFromResId());
		assertEquals(history.getString(R.string.night_open_self_default), text(rows.getView(1, null, null), R.id.tv_type_content));

		orderTab.performClick();
		assertEquals(1, pager.getCurrentItem());
		assertEquals(Color.WHITE, orderTab.getCurrentTextColor());
		assertEquals(GREY, nightTab.getCurrentTextColor());
		// The half width must be positive, or the next check could pass with an underline that
		// never moves.
		assertTrue(HistoryAllActivity.getHalfWidth(history) > 0);
		// After the click the underline slides by half the screen width, to sit under the second
		// tab, within half a pixel.
		assertEquals(HistoryAllActivity.getHalfWidth(history), underlineAtEnd(history), 0.5f);
		row = ((ListView) page(history, 1).findViewById(R.id.lv_list)).getAdapter().getView(0, null, null);
		assertEquals(history.getString(R.string.night_order_self), text(row, R.id.tv_type_content));
		assertEquals(View.VISIBLE, row.findViewById(R.id.tv_traffic_package_type).getVisibility());
		assertEquals("package A", text(row, R.id.tv_traffic_package_type));

		// a swipe back ends in the same page change
		pager.setCurrentItem(0);
		assertEquals(Color.WHITE, nightTab.getCurrentTextColor());
		assertEquals(GREY, orderTab.getCurrentTextColor());
		// The page change gives the underline a new animation that ends back at x 0, under the
		// first tab.
		assertEquals(0, underlineAtEnd(history), 0.5f);
	}

	@Test
	public void emptyTabsShowTheirLabel() {
		HistoryAllActivity history = open();
		for (int i = 0; i < 2; i++) {
			assertEquals(View.VISIBLE, page(history, i).findViewById(R.id.tv_none).getVisibility());
		}
	}

	/** The main screen's title-bar menu, second item. */
	private static HistoryAllActivity open() {
		// Position 1 of the popup menu opens the history; the started activity is only recorded,
		// so it is built from the recorded intent.
		TrafficMainActivity main = Robolectric.buildActivity(TrafficMainActivity.class).setup().get();
		main.findViewById(R.id.tb_rightbtn).performClick();
		ListView menu = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
				.getContentView().findViewById(R.id.pop_list);
		menu.performItemClick(menu.getAdapter().getView(1, null, menu), 1, 1);
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(HistoryAllActivity.class.getName(), next.getComponent().getClassName());
		HistoryAllActivity history = Robolectric.buildActivity(HistoryAllActivity.class, next).setup().get();
		// Runs main-looper work posted during setup, so the pager's fragments have views before
		// they are read.
		shadowOf(Looper.getMainLooper()).idle();
		return history;
	}

	private static View page(HistoryAllActivity history, int position) {
		// FragmentPagerAdapter tags each fragment android:switcher:<pager id>:<position>; the
		// assertion fails the test if that page has no view yet.
		View page = history.getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.vPager + ":" + position).getView();
		assertNotNull(page);
		return page;
	}

	private static float underlineAtEnd(HistoryAllActivity history) {
		Animation slide = history.findViewById(R.id.iv_bottom_line).getAnimation();
		// The animation is evaluated by hand: initialised, started at time 0 and sampled at its
		// duration, so the matrix is its end state, of which only the x translation is returned.
		slide.initialize(0, 0, 0, 0);
		slide.setStartTime(0);
		Transformation end = new Transformation();
		slide.getTransformation(slide.getDuration(), end);
		float[] values = new float[9];
		end.getMatrix().getValues(values);
		return values[Matrix.MTRANS_X];
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}
}
