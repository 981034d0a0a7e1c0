/*
 * Tests the entries of TrafficMainActivity. Each of the six images starts its own screen, and the
 * search and order entries check the SIM state first. Once auto-ordering is on, the order entry
 * goes to the settings instead of the introduction, and the title bar button shows a two-row popup
 * menu. main sets the SIM state on the shadow TelephonyManager before building the screen, and
 * click reports which activity a tap started.
 */
package com.evberia.traffic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import unnamed.SettingsStore;

public class TrafficMainActivityTest extends AppTestCase {

	private TrafficMainActivity main(int simState) {
		Context app = RuntimeEnvironment.getApplication();
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSimState(simState);
		return Robolectric.buildActivity(TrafficMainActivity.class).setup().get();
	}

	/**
	 * Returns the class name of the activity the tap started, or null when it started none, so a
	 * refusal compares as null.
	 */
	private static String click(TrafficMainActivity main, int id) {
		main.findViewById(id).performClick();
		Intent next = shadowOf(main).getNextStartedActivity();
		return next == null ? null : next.getComponent().getClassName();
	}

	@Test
	public void eachEntryOpensItsScreen() {
		TrafficMainActivity main = main(TelephonyManager.SIM_STATE_READY);
		int[] entries = { R.id.iv_data_analysis, R.id.iv_accuate_search, R.id.iv_warm_setting,
				R.id.iv_accurate_order, R.id.iv_night_check_self, R.id.iv_order_traffic_self };
		// Screens are listed in the same order as the entries, index for index; the order entry
		// opens IntroduceActivity while auto-ordering is off.
		Class<?>[] screens = { DayAndNightActivity.class, AccurateQueryActivity.class, SettingExceedActivity.class,
				AccurateOrderActivity.class, SettingNightActivity.class, IntroduceActivity.class };
		for (int i = 0; i < entries.length; i++) {
			assertEquals(screens[i].getName(), click(main, entries[i]));
		}
	}

	@Test
	public void searchAndOrderNeedAReadySimAndOrderFollowsTheSwitch() {
		TrafficMainActivity main = main(TelephonyManager.SIM_STATE_ABSENT);
		// With no SIM both entries start nothing and show sim_error; the toast is reset each
		// round, so each entry must show its own.
		for (int id : new int[] { R.id.iv_accuate_search, R.id.iv_order_traffic_self }) {
			ShadowToast.reset();
			assertNull(click(main, id));
			assertEquals(main.getString(R.string.sim_error), ShadowToast.getTextOfLatestToast());
		}

		// After the switch is stored, a new main screen is built with the SIM ready, and the order
		// entry then opens SettingOrderActivity.
		SettingsStore.getInstance(main).setTrafficOrderSwitch(true);
		main = main(TelephonyManager.SIM_STATE_READY);
		assertEquals(SettingOrderActivity.class.getName(), click(main, R.id.iv_order_traffic_self));
	}

	@Test
	public void titleBarButtonOpensTheMenu() {
		TrafficMainActivity main = main(TelephonyManager.SIM_STATE_READY);
		assertTrue(main.findViewById(R.id.tb_rightbtn).isShown());
		main.findViewById(R.id.tb_rightbtn).performClick();
		// Idling the main looper lets posted work run before the latest popup is read.
		shadowOf(Looper.getMainLooper()).idle();

		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		ListView list = (ListView) popup.getContentView().findViewById(R.id.pop_list);
		int[] labels = { R.string.Soft_Update_Check, R.string.History_Things };
		int[] icons = { R.drawable.poplist_update, R.drawable.history_things };
		assertEquals(2, list.getChildCount());
		for (int i = 0; i < 2; i++) {
			View row = list.getChildAt(i);
			assertEquals(main.getString(labels[i]), ((TextView) row.findViewById(R.id.poplistview_textview)).getText().toString());
			ImageView icon = (ImageView) row.findViewById(R.id.poplistview_imageview);
			// The icon is matched by the drawable resource it was created from rather than by
			// comparing drawable objects.
			assertEquals(icons[i], shadowOf(icon.getDrawable()).getCreatedFromResId());
		}
	}
}
