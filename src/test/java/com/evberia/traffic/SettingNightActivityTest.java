/*
 * Tests SettingNightActivity, opened from the main screen's iv_night_check_self entry. A toggle
 * turns the night switch on and off, which makes the start and close rows clickable with black
 * titles or greys them. Each row opens a 24-hour TimePicker dialog whose OK stores the time as
 * HH:mm. The helper pick drives one dialog from tap to OK, and title and summary read the row's
 * child views. A time equal to the other end of the night is refused with a toast and changes
 * nothing.
 */
package com.evberia.traffic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;
import android.widget.TimePicker;

import com.evberia.traffic.support.CheckBoxPreference;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import unnamed.SettingsStore;

public class SettingNightActivityTest extends AppTestCase {

	@Test
	public void switchAndTimesAreStored() {
		// With nothing stored the switch is off: the toggle offers night_open_switch and both rows
		// are greyed and not clickable.
		SettingNightActivity night = open();
		SettingsStore settings = SettingsStore.getInstance(night);
		TextView toggle = (TextView) night.findViewById(R.id.close);
		CheckBoxPreference start = (CheckBoxPreference) night.findViewById(R.id.night_start);
		CheckBoxPreference close = (CheckBoxPreference) night.findViewById(R.id.night_close);
		assertEquals(night.getString(R.string.night_open_switch), toggle.getText().toString());
		assertFalse(start.isClickable() || close.isClickable());
		int grey = night.getResources().getColor(R.color.dark_grey);
		assertEquals(grey, title(start).getCurrentTextColor());

		toggle.performClick();
		assertTrue(settings.isNightSwitch());
		assertEquals(night.getString(R.string.night_close_switch), toggle.getText().toString());
		assertTrue(start.isClickable() && close.isClickable());
		assertEquals(night.getResources().getColor(R.color.black), title(close).getCurrentTextColor());

		// The defaults are 23:00 for the start and 06:00 for the close, with minutes always
		// written as two digits, as in 22:05.
		assertEquals("23:00", summary(start));
		TimePicker picker = pick(start, 23, 0, 22, 5);
		assertTrue(picker.is24HourView());
		assertEquals("22:05", settings.getNightStart());
		assertEquals("22:05", summary(start));
		assertEquals("06:00", summary(close));
		pick(close, 6, 0, 7, 30);
		assertEquals("07:30", settings.getNightClose());
		assertEquals("07:30", summary(close));

		// Turning the switch off again makes both rows unclickable and grey once more.
		toggle.performClick();
		assertFalse(settings.isNightSwitch());
		assertFalse(start.isClickable() || close.isClickable());
		assertEquals(grey, title(close).getCurrentTextColor());
	}

	@Test
	public void aTimeEqualToTheOtherIsRefused() {
		// The switch is written straight into the preferences before the screen opens, so the rows
		// are clickable without pressing the toggle.
		SettingsStore.getInstance(RuntimeEnvironment.getApplication()).prefs.edit()
				.putBoolean("night_switch", true).commit();
		SettingNightActivity night = open();
		CheckBoxPreference start = (CheckBoxPreference) night.findViewById(R.id.night_start);
		CheckBoxPreference close = (CheckBoxPreference) night.findViewById(R.id.night_close);
		// A start of 06:00 would equal the stored close of 06:00, and a close of 23:00 would equal
		// the stored start of 23:00. Both are refused with one toast each, so the count is 2 and
		// both times stay as they were.
		pick(start, 23, 0, 6, 0);
		assertEquals(night.getString(R.string.night_setting_error), ShadowToast.getTextOfLatestToast());
		pick(close, 6, 0, 23, 0);
		assertEquals(2, ShadowToast.shownToastCount());
		assertEquals("23:00", summary(start));
		assertEquals("06:00", summary(close));
		assertEquals("23:00", SettingsStore.getInstance(night).getNightStart());
		assertEquals("06:00", SettingsStore.getInstance(night).getNightClose());
	}

	/**
	 * Goes through the main screen so the night screen gets the very intent the entry starts, and
	 * checks that the entry targets SettingNightActivity.
	 */
	private static SettingNightActivity open() {
		TrafficMainActivity main = Robolectric.buildActivity(TrafficMainActivity.class).setup().get();
		main.findViewById(R.id.iv_night_check_self).performClick();
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(SettingNightActivity.class.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(SettingNightActivity.class, next).setup().get();
	}

	/** Taps the row, checks the picker starts at the stored time, sets the new one and presses OK. */
	private static TimePicker pick(CheckBoxPreference row, int hour, int minute, int newHour, int newMinute) {
		row.performClick();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		TimePicker picker = (TimePicker) shadowOf(dialog).getView();
		assertEquals(hour, picker.getCurrentHour().intValue());
		assertEquals(minute, picker.getCurrentMinute().intValue());
		picker.setCurrentHour(newHour);
		picker.setCurrentMinute(newMinute);
		// OK is the dialog's positive button; the main looper is then idled so the save and the
		// summary update have run before the caller asserts.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return picker;
	}

	private static TextView title(CheckBoxPreference row) {
		return (TextView) row.findViewById(R.id.preference_child_title);
	}

	/**
	 * Reads a row's summary child, where the chosen time is shown.
	 */
	private static String summary(CheckBoxPreference row) {
		return ((TextView) row.findViewById(R.id.preference_child_summary)).getText().toString();
	}
}
