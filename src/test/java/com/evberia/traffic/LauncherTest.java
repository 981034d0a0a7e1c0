/*
 * Follows a first start through the agreement screen. Accepting finishes SoftUseTreatyActivity and
 * starts TrafficMainActivity, a later launch goes straight on to the main screen, and that screen
 * shows all six entry images.
 */
package com.evberia.traffic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.Button;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

public class LauncherTest extends AppTestCase {

	@Test
	public void acceptingTheAgreementOpensTheMainScreen() {
		ActivityController<SoftUseTreatyActivity> treaty = Robolectric.buildActivity(SoftUseTreatyActivity.class).setup();
		Button accept = (Button) treaty.get().findViewById(R.id.btn_left);
		assertEquals(treaty.get().getString(R.string.treaty_ok), accept.getText().toString());

		accept.performClick();
		assertTrue(treaty.get().isFinishing());
		Intent next = Shadows.shadowOf(treaty.get()).getNextStartedActivity();
		assertEquals(TrafficMainActivity.class.getName(), next.getComponent().getClassName());

		// A second launch after acceptance finishes at once and forwards again, so the click above
		// must have stored the acceptance.
		SoftUseTreatyActivity again = Robolectric.buildActivity(SoftUseTreatyActivity.class).setup().get();
		assertTrue(again.isFinishing());
		assertEquals(TrafficMainActivity.class.getName(), Shadows.shadowOf(again).getNextStartedActivity().getComponent().getClassName());

		// The main screen is built from the intent the agreement screen started, as the app would
		// receive it.
		TrafficMainActivity main = Robolectric.buildActivity(TrafficMainActivity.class, next).setup().get();
		int[] entries = { R.id.iv_data_analysis, R.id.iv_accuate_search, R.id.iv_warm_setting,
				R.id.iv_accurate_order, R.id.iv_night_check_self, R.id.iv_order_traffic_self };
		for (int id : entries) {
			assertTrue(main.findViewById(id).isShown());
		}
	}
}
