/*
 * Exercises SettingExceedActivity, reached from the main screen's iv_warm_setting entry. Its close
 * toggle enables or greys the two CheckBoxPreference rows. Each row opens a dialog whose btn_left
 * writes a limit into SettingsStore and rewrites the row summary. The month row holds a
 * percentage, and the day row holds a size typed in MB and stored in bytes.
 */
package com.evberia.traffic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import com.evberia.traffic.support.CheckBoxPreference;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import unnamed.SettingsStore;

public class SettingExceedActivityTest extends AppTestCase {

	/**
	 * A usable row is clickable with a black title, and a disabled one is not clickable and has a
	 * dark_grey title; the color is resolved through resources so it compares as an int.
	 */
	private static void assertRow(CheckBoxPreference row, boolean on, int color) {
		assertEquals(on, row.isClickable());
		assertEquals(row.getResources().getColor(color), row.titleView.getCurrentTextColor());
	}

	@Test
	public void theSwitchGreysTheRowsAndTheDialogsSaveTheLimits() {
		TrafficMainActivity main = Robolectric.buildActivity(TrafficMainActivity.class).setup().get();
		main.findViewById(R.id.iv_warm_setting).performClick();
		SettingExceedActivity screen = Robolectric.buildActivity(SettingExceedActivity.class,
				shadowOf(main).getNextStartedActivity()).setup().get();
		TextView toggle = (TextView) screen.findViewById(R.id.close);
		CheckBoxPreference month = (CheckBoxPreference) screen.findViewById(R.id.warn_limit);
		CheckBoxPreference day = (CheckBoxPreference) screen.findViewById(R.id.day_use);
		// Defaults before any change: the switch is on, so its label offers warm_close, the month
		// share reads 10% and the day limit reads 1.00M.
		assertEquals(screen.getString(R.string.warm_close), toggle.getText().toString());
		assertEquals("10%", month.summaryView.getText().toString());
		assertEquals(screen.getString(R.string.day_over_warn, "1.00M"), day.summaryView.getText().toString());
		toggle.performClick();
		assertEquals(screen.getString(R.string.warm_open), toggle.getText().toString());
		assertRow(month, false, R.color.dark_grey);
		assertRow(day, false, R.color.dark_grey);
		toggle.performClick();
		assertEquals(screen.getString(R.string.warm_close), toggle.getText().toString());
		assertRow(month, true, R.color.black);
		assertRow(day, true, R.color.black);

		// The month share: slider and text follow each other, OK saves it.
		month.performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		SeekBar slider = (SeekBar) dialog.findViewById(R.id.seekBar1);
		EditText percent = (EditText) dialog.findViewById(R.id.edt_seekbar);
		assertEquals(10, slider.getProgress());
		slider.setProgress(35);
		assertEquals("35", percent.getText().toString());
		percent.setText("20");
		assertEquals(20, slider.getProgress());
		dialog.findViewById(R.id.btn_left).performClick();
		assertFalse(dialog.isShowing());
		assertEquals("20%", month.summaryView.getText().toString());
		// The stored percent is the number last typed, 20, not the earlier slider value 35.
		assertEquals(20, SettingsStore.getInstance(screen).getTrafficExceedTotalPercent());

		// The day limit in MB: empty closes, malformed is refused, OK saves the bytes.
		day.performClick();
		dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.btn_left).performClick();
		assertFalse(dialog.isShowing());
		day.performClick();
		dialog = ShadowDialog.getLatestDialog();
		EditText mb = (EditText) dialog.findViewById(R.id.et_value);
		// A trailing dot is not accepted: the dialog stays open with an input_error toast and
		// nothing is stored.
		mb.setText("2.");
		dialog.findViewById(R.id.btn_left).performClick();
		assertTrue(dialog.isShowing());
		assertEquals(screen.getString(R.string.input_error), ShadowToast.getTextOfLatestToast());
		mb.setText("2.5");
		dialog.findViewById(R.id.btn_left).performClick();
		assertFalse(dialog.isShowing());
		// 2.5 MB is stored in bytes, 2.5 × 1024 × 1024 = 2621440, and the summary shows it back
		// with two decimals as 2.50M.
		assertEquals(2621440, SettingsStore.getInstance(screen).getTrafficExceedDayUsed());
		assertEquals(screen.getString(R.string.day_over_warn, "2.50M"), day.summaryView.getText().toString());
	}
}
