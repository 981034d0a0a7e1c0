/*
 * Walks the two-step auto-order guide against the test cloud. SettingOrderGuide1 lists the
 * packages from the cloud data, sends the ticked ones when next is pressed and stores them as one
 * string of names, each followed by "|". SettingOrderGuide2 then collects the surplus share, the
 * closing value and the package type and, after a confirmation dialog, turns auto-ordering on and
 * finishes both screens. An unbound device is sent to QueryTrafficActivity first, and the guide
 * continues when the login result comes back.
 */
package com.evberia.traffic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import unnamed.SettingsStore;

public class SettingOrderGuideTest extends CloudTestCase {

	/**
	 * Ticks or unticks one package by clicking the row view the adapter builds for that position;
	 * a second tick on the same position undoes the first.
	 */
	private static void tick(ListView list, int position) {
		list.getAdapter().getView(position, null, list).performClick();
	}

	@Test
	public void guideSendsTheTickedPackagesAndTurnsAutoOrderOn() throws Exception {
		startCloud(DATA);
		bind(MOBILE);
		TrafficMainActivity main = Robolectric.buildActivity(TrafficMainActivity.class).setup().get();
		main.findViewById(R.id.iv_order_traffic_self).performClick();
		Intent next = shadowOf(main).getNextStartedActivity();
		IntroduceActivity introduce = Robolectric.buildActivity(IntroduceActivity.class, next).setup().get();
		introduce.findViewById(R.id.tv_yes).performClick();
		next = shadowOf(introduce).getNextStartedActivity();
		assertEquals(SettingOrderGuide1.class.getName(), next.getComponent().getClassName());

		SettingOrderGuide1 guide1 = Robolectric.buildActivity(SettingOrderGuide1.class, next).setup().get();
		idle();
		ListView list = (ListView) guide1.findViewById(R.id.list);
		assertEquals(3, list.getAdapter().getCount());
		guide1.findViewById(R.id.next).performClick();
		// Pressing next with nothing ticked is refused with select_package_error.
		assertEquals(guide1.getString(R.string.select_package_error), ShadowToast.getTextOfLatestToast());
		tick(list, 0);
		tick(list, 2);
		guide1.findViewById(R.id.next).performClick();
		idle();
		// Positions 0 and 2 were ticked, so their names are stored in list order, each followed by
		// "|".
		assertEquals("GPRS-30M|WAP-500K|", SettingsStore.getInstance(guide1).prefs.getString("traffic_order_select", ""));
		next = shadowOf(guide1).getNextStartedActivity();
		assertEquals(SettingOrderGuide2.class.getName(), next.getComponent().getClassName());

		SettingOrderGuide2 guide2 = Robolectric.buildActivity(SettingOrderGuide2.class, next).setup().get();
		((EditText) guide2.findViewById(R.id.edt_seekbar)).setText("25");
		((RadioButton) guide2.findViewById(R.id.radion3)).setChecked(true);
		((RadioButton) guide2.findViewById(R.id.radion_pacakge3)).setChecked(true);
		guide2.findViewById(R.id.ok).performClick();
		// OK opens a confirmation dialog, and its btn_left confirms; only then are the values
		// stored and both guide screens finished.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_left).performClick();
		idle();
		SettingsStore store = SettingsStore.getInstance(guide2);
		assertEquals(25, store.getTrafficOrderSurplusForMonth());
		// radion3 is stored as closing value 3, while radion_pacakge3 is stored as category 2.
		assertEquals(3, store.getTrafficOrderClosingForMonth());
		assertEquals(2, store.getTrafficOrderCategory());
		assertTrue(store.isTrafficOrderSwitch());
		assertTrue(guide1.isFinishing());
		assertTrue(guide2.isFinishing());
	}

	@Test
	public void unboundDeviceLogsInFirstAndAnUnknownPackageIsRefusedUntilUnticked() throws Exception {
		startCloud(DATA);
		SettingOrderGuide1 guide1 = Robolectric.buildActivity(SettingOrderGuide1.class).setup().get();
		idle();
		Intent login = shadowOf(guide1).getNextStartedActivity();
		assertEquals(QueryTrafficActivity.class.getName(), login.getComponent().getClassName());

		bind(MOBILE);
		// Result code 1 is the one QueryTrafficActivity returns after a successful binding, and
		// the guide then shows its package list.
		shadowOf(guide1).receiveResult(login, 1, null);
		idle();
		ListView list = (ListView) guide1.findViewById(R.id.list);
		tick(list, 1);
		// the operator dropped the package meanwhile: the server refuses the choice
		setData(DATA.replace("Night-100M", "Night-200M"));
		guide1.findViewById(R.id.next).performClick();
		idle();
		assertEquals(guide1.getString(R.string.http_setting_orde1_error), ShadowToast.getTextOfLatestToast());
		// A refusal starts no next screen and leaves auto-ordering off.
		assertNull(shadowOf(guide1).getNextStartedActivity());
		assertFalse(SettingsStore.getInstance(guide1).isTrafficOrderSwitch());

		// the next press sends and stores only the packages ticked now
		tick(list, 1);
		tick(list, 0);
		guide1.findViewById(R.id.next).performClick();
		idle();
		// Only position 0 is ticked now, so the stored string leaves out the refused entry.
		assertEquals("GPRS-30M|", SettingsStore.getInstance(guide1).prefs.getString("traffic_order_select", ""));
		assertEquals(SettingOrderGuide2.class.getName(), shadowOf(guide1).getNextStartedActivity().getComponent().getClassName());
	}
}
