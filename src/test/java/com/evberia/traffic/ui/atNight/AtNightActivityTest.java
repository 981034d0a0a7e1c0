/*
 * Checks that AtNightActivity finishes with the record_error toast when TrafficRecordDao holds no
 * records, and otherwise lists every record in lv_list. The adapter is also called with a recycled
 * row view, to check that binding a row resets what the previous record showed.
 */
package com.evberia.traffic.ui.atNight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.evberia.traffic.AppTestCase;
import com.evberia.traffic.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import unnamed.TrafficRecordDao;

public class AtNightActivityTest extends AppTestCase {

	@Test
	public void listsAllRecordsInReusedRowsOrClosesWhenThereAreNone() {
		AtNightActivity empty = Robolectric.buildActivity(AtNightActivity.class).setup().get();
		assertTrue(empty.isFinishing());
		assertEquals(empty.getString(R.string.record_error), ShadowToast.getTextOfLatestToast());

		// Two records, with types 1 and 3; only the second has a package name.
		TrafficRecordDao.insertRecord(System.currentTimeMillis(), 1, "");
		TrafficRecordDao.insertRecord(System.currentTimeMillis(), 3, "package A");
		AtNightActivity night = Robolectric.buildActivity(AtNightActivity.class).setup().get();
		assertFalse(night.isFinishing());
		ListAdapter rows = ((ListView) night.findViewById(R.id.lv_list)).getAdapter();
		assertEquals(2, rows.getCount());
		// the order row's view, reused for the close record while scrolling
		View reused = rows.getView(0, rows.getView(1, null, null), null);
		assertEquals(View.GONE, reused.findViewById(R.id.tv_traffic_package_type).getVisibility());
	}
}
