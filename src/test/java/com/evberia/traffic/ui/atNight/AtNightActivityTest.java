package com.evberia.traffic.ui.atNight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.evberia.traffic.AppTestCase;
import com.evberia.traffic.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import unnamed.TrafficRecordDao;

public class AtNightActivityTest extends AppTestCase {

	@Test
	public void listsAllRecordsOrClosesWhenThereAreNone() {
		AtNightActivity empty = Robolectric.buildActivity(AtNightActivity.class).setup().get();
		assertTrue(empty.isFinishing());
		assertEquals(empty.getString(R.string.record_error), ShadowToast.getTextOfLatestToast());

		TrafficRecordDao.insertRecord(System.currentTimeMillis(), 1, "");
		TrafficRecordDao.insertRecord(System.currentTimeMillis(), 3, "package A");
		AtNightActivity night = Robolectric.buildActivity(AtNightActivity.class).setup().get();
		assertFalse(night.isFinishing());
		assertEquals(2, ((ListView) night.findViewById(R.id.lv_list)).getAdapter().getCount());
	}
}
