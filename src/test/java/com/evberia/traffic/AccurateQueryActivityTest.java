/*
 * Runs the accurate query flow against the local CloudServer seeded with DATA. A bound device
 * reaches AccurateQueryActivity from the main screen's button and sees its packages and month
 * totals. A missing SIM is refused, and an unbound device is sent to login and queried again once
 * bound.
 */
package com.evberia.traffic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import unnamed.NetWorkManager;

public class AccurateQueryActivityTest extends CloudTestCase {

	@Test
	public void boundDeviceSeesItsPackagesAndTheMonthIsSaved() throws Exception {
		startCloud(DATA);
		bind(MOBILE);
		TrafficMainActivity main = Robolectric.buildActivity(TrafficMainActivity.class).setup().get();
		main.findViewById(R.id.iv_accuate_search).performClick();
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(AccurateQueryActivity.class.getName(), next.getComponent().getClassName());

		AccurateQueryActivity query = Robolectric.buildActivity(AccurateQueryActivity.class, next).setup().get();
		// Delivers the replies that the executed tasks posted to the main looper.
		idle();
		ListView list = (ListView) query.findViewById(R.id.lv_show);
		// The adapter counts header rows, so they are subtracted; 3 is MOBILE's package count in
		// DATA.
		assertEquals(3, list.getAdapter().getCount() - list.getHeaderViewsCount());
		assertEquals(query.getString(R.string.order_package_count, 3), ((TextView) query.findViewById(R.id.order_package_tv)).getText().toString());
		assertEquals(MOBILE, ((TextView) query.findViewById(R.id.tv_phone)).getText().toString());
		NetWorkManager month = NetWorkManager.getInstance(query);
		// Totals 30 M + 100 M plus 500 K: 136,314,880 + 512,000 = 136,826,880 bytes.
		assertEquals(130L * 1024 * 1024 + 500 * 1024, month.getTotalMonth());
		// Used 12 M + 40 M plus 120 K: 54,525,952 + 122,880 = 54,648,832 bytes.
		assertEquals(52L * 1024 * 1024 + 120 * 1024, month.getGprsMonth());
	}

	@Test
	public void noSimIsRefusedAndAnUnboundDeviceLogsInFirst() throws Exception {
		startCloud(DATA);
		TelephonyManager phone = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(phone).setSimState(TelephonyManager.SIM_STATE_ABSENT);
		TrafficMainActivity main = Robolectric.buildActivity(TrafficMainActivity.class).setup().get();
		main.findViewById(R.id.iv_accuate_search).performClick();
		assertEquals(main.getString(R.string.sim_error), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(main).getNextStartedActivity());

		// Built directly, before bind, so the device is still unbound.
		ActivityController<AccurateQueryActivity> query = Robolectric.buildActivity(AccurateQueryActivity.class).setup();
		idle();
		Intent login = shadowOf(query.get()).getNextStartedActivity();
		assertEquals(QueryTrafficActivity.class.getName(), login.getComponent().getClassName());
		assertEquals(main.getString(R.string.login_msg), ShadowToast.getTextOfLatestToast());

		// the login screen binds the device and returns 1: the query runs again
		bind(MOBILE);
		shadowOf(query.get()).receiveResult(login, 1, null);
		idle();
		assertEquals(MOBILE, ((TextView) query.get().findViewById(R.id.tv_phone)).getText().toString());
		// Read through the application context, these are the same month figures as in the bound
		// test.
		assertEquals(130L * 1024 * 1024 + 500 * 1024, NetWorkManager.getInstance(context).getTotalMonth());
	}
}
