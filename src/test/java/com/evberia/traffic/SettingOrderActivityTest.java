/*
 * Tests SettingOrderActivity, which the main screen opens from iv_order_traffic_self once
 * auto-ordering is on. Its rows open dialogs for the monthly surplus share, the closing value and
 * the package type, and each choice is stored in SettingsStore and shown in the row summary. The
 * save button turns auto-ordering off and closes the screen.
 */
package com.evberia.traffic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import unnamed.SettingsStore;

public class SettingOrderActivityTest extends AppTestCase {

	private static String summary(SettingOrderActivity settings, int id) {
		return ((TextView) settings.findViewById(id).findViewById(R.id.preference_child_summary)).getText().toString();
	}

	/**
	 * Clicks an entry in the latest dialog's single_listview by building that row's view from the
	 * adapter rather than reading the list's children.
	 */
	private static void choose(int position) {
		ListView list = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.single_listview);
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	@Test
	public void dialogsChangeTheSettingsAndSaveTurnsAutoOrderOff() {
		SettingsStore store = SettingsStore.getInstance(RuntimeEnvironment.getApplication());
		store.setTrafficOrderSwitch(true);
		// Two names, each ended by "|", are stored as if the guide had chosen them; the screen's
		// list shows one row per name, hence the count of 2.
		store.prefs.edit().putString("traffic_order_select", "GPRS-30M|WAP-500K|").commit();
		TrafficMainActivity main = Robolectric.buildActivity(TrafficMainActivity.class).setup().get();
		main.findViewById(R.id.iv_order_traffic_self).performClick();
		Intent next = shadowOf(main).getNextStartedActivity();
		SettingOrderActivity settings = Robolectric.buildActivity(SettingOrderActivity.class, next).setup().get();
		assertEquals("10%", summary(settings, R.id.surplus));
		assertEquals(2, ((ListView) settings.findViewById(R.id.list)).getAdapter().getCount());

		settings.findViewById(R.id.surplus).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.edt_seekbar)).setText("35");
		assertEquals(35, ((SeekBar) dialog.findViewById(R.id.seekBar1)).getProgress());
		dialog.findViewById(R.id.btn_left).performClick();
		assertEquals(35, store.getTrafficOrderSurplusForMonth());
		assertEquals("35%", summary(settings, R.id.surplus));

		settings.findViewById(R.id.day).performClick();
		// List position 2 stands for 5 and is saved only after OK; the summary shows the number
		// followed by 天.
		choose(2);
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_left).performClick();
		assertEquals(5, store.getTrafficOrderClosingForMonth());
		assertEquals("5天", summary(settings, R.id.day));

		settings.findViewById(R.id.package_type).performClick();
		dialog = ShadowDialog.getLatestDialog();
		// The package list has no OK step: a tap closes the dialog and stores the position, 3,
		// whose label from package_2g becomes the summary.
		choose(3);
		assertFalse(dialog.isShowing());
		assertEquals(3, store.getTrafficOrderCategory());
		assertEquals(settings.getResources().getStringArray(R.array.package_2g)[3], summary(settings, R.id.package_type));

		settings.findViewById(R.id.save_choice).performClick();
		assertFalse(store.isTrafficOrderSwitch());
		assertTrue(settings.isFinishing());
	}
}
