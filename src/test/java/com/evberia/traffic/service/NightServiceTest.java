/*
 * Tests the night switch: with night_switch on and PersistentService's tick receiver registered, a
 * minute tick at 23:00 with mobile data on, or at 06:00 with data off, starts NightService. With
 * the screen on the service shows a dialog that counts down to closing data, or can be confirmed
 * or cancelled; with the screen off it switches at once and remembers the choice, which screen-on
 * restores. Each outcome is read from TelephonyManager's data state, the NightRecord rows, posted
 * notifications and whether the service stopped itself.
 */
package com.evberia.traffic.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.PowerManager;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.widget.TextView;

import com.evberia.traffic.AppTestCase;
import com.evberia.traffic.R;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CountDownLatch;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import unnamed.CountdownTask;
import unnamed.NightRecord;
import unnamed.SettingsStore;
import unnamed.TrafficRecordDao;

/**
 * The night switch as the tick receiver starts it. The app's packages that read the clock are
 * instrumented, so they see the device clock that the tests set.
 */
@Config(instrumentedPackages = { "com.evberia.traffic.receiver", "com.evberia.traffic.service" })
public class NightServiceTest extends AppTestCase {
	private Application app;
	private TelephonyManager phone;
	// Advanced by every tick, so each tick falls on a new day of May 2024, starting at the 10th.
	private int day = 10;

	@Before
	public void nightSwitchOn() {
		app = RuntimeEnvironment.getApplication();
		phone = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
		// commit writes the switch before PersistentService starts.
		SettingsStore.getInstance(app).prefs.edit().putBoolean("night_switch", true).commit();
		// the application started PersistentService, which registers the tick receiver
		Robolectric.buildService(PersistentService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
	}

	@Test
	public void screenOnCountdownClosesDataAtZero() throws Exception {
		// 23:00 with data on is the time to close data.
		ServiceController<NightService> night = tickAt(23, 0, true);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals(app.getString(R.string.night_close_gprs_msg), text(dialog, R.id.tv_dialog_content));

		NightService service = night.get();
		// From here the countdown moves only when the test calls countDown.
		takeOverCountdown(service);
		// The timer line shows the countdown's current value.
		assertEquals(app.getString(R.string.night_close_gprs_msg1, NightService.getCountdown(service)),
				text(dialog, R.id.tv_dialog_timer));
		// Steps down to 1; until the last step data, the dialog and the records must stay as they
		// were.
		while (NightService.getCountdown(service) > 1) {
			countDown(service);
		}
		assertEquals(app.getString(R.string.night_close_gprs_msg1, 1), text(dialog, R.id.tv_dialog_timer));
		assertTrue(dialog.isShowing() && phone.isDataEnabled() && records().isEmpty());

		// The step from 1 closes data, dismisses the dialog, writes a record of type 1 and posts
		// notification 1.
		countDown(service);
		assertFalse(dialog.isShowing() || phone.isDataEnabled());
		assertEquals(1, records().get(0).type);
		NotificationManager notices = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		assertEquals(app.getString(R.string.night_notifi_close_content),
				shadowOf(shadowOf(notices).getNotification(1)).getContentText());
		// Advancing the looper one second lets the service's delayed self-stop run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertTrue(shadowOf(service).isStoppedBySelf());
	}

	@Test
	public void confirmSwitchesAtOnceAndCancelKeepsTheState() throws Exception {
		// Three rounds: confirm closing at 23:00, confirm opening at 06:00, then cancel closing at
		// 23:00 with btn_middle.
		int[] hours = { 23, 6, 23 };
		boolean[] dataOn = { true, false, true };
		int[] buttons = { R.id.btn_left, R.id.btn_left, R.id.btn_middle };
		for (int i = 0; i < hours.length; i++) {
			ServiceController<NightService> night = tickAt(hours[i], 0, dataOn[i]);
			Dialog dialog = ShadowDialog.getLatestDialog();
			dialog.findViewById(buttons[i]).performClick();
			assertFalse(dialog.isShowing());
			// Data is off only after the first round: the second opens it and the cancel in the
			// third leaves it on.
			assertEquals(i > 0, phone.isDataEnabled());
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
			assertTrue(shadowOf(night.get()).isStoppedBySelf());
			// Destroyed so the next round builds its own service.
			night.destroy();
		}
		List<NightRecord> records = records();
		assertEquals(2, records.size());
		// A confirmed close records -1 and a confirmed open -2; the cancel records nothing, and no
		// notification is posted.
		assertEquals(-1, records.get(0).type);
		assertEquals(-2, records.get(1).type);
		NotificationManager notices = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		assertEquals(0, shadowOf(notices).size());
	}

	@Test
	public void screenOffSwitchesAtOnceAndScreenOnRestoresTheChoice() throws Exception {
		Robolectric.buildService(TrafficService.class).create();
		PowerManager power = (PowerManager) app.getSystemService(Context.POWER_SERVICE);
		shadowOf(power).setIsScreenOn(false);
		int[] hours = { 23, 6 };
		for (int i = 0; i < hours.length; i++) {
			// Round 0 is 23:00 with data on, to be closed; round 1 is 06:00 with data off, to be
			// opened.
			boolean open = hours[i] == 6;
			tickAt(hours[i], 0, !open).destroy();
			assertNull(ShadowDialog.getLatestDialog());
			assertEquals(open, phone.isDataEnabled());
			// Screen-off switches record 1 for closing and 2 for opening, and store
			// night_traffic_type 0 or 1.
			assertEquals(open ? 2 : 1, records().get(i).type);
			assertEquals(open ? 1 : 0, SettingsStore.getInstance(app).prefs.getInt("night_traffic_type", -1));

			// Data is flipped back by hand; screen-on must put the night's choice back and reset
			// night_traffic_type to -1.
			phone.setDataEnabled(!open);
			app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(open, phone.isDataEnabled());
			assertEquals(-1, SettingsStore.getInstance(app).prefs.getInt("night_traffic_type", -1));
		}
		NotificationManager notices = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// One notification for each switch made with the screen off.
		assertEquals(2, shadowOf(notices).size());
	}

	@Test
	public void tickLeavesDataAloneWhenItIsAlreadyAsTheNightWants() {
		// start time with data off, close time with data on, another minute, the switch off
		int[][] cases = { { 23, 0, 0 }, { 6, 0, 1 }, { 23, 1, 1 } };
		for (int[] c : cases) {
			tick(c[0], c[1], c[2] == 1);
			// No NightService start, since the tick has nothing to switch.
			assertNull(nightServiceStarted());
		}
		// With the switch off even the closing time with data on starts nothing.
		SettingsStore.getInstance(app).prefs.edit().putBoolean("night_switch", false).commit();
		tick(23, 0, true);
		assertNull(nightServiceStarted());
	}

	/** Sends the minute's tick with mobile data on or off and starts the NightService it asks for. */
	private ServiceController<NightService> tickAt(int hour, int minute, boolean dataOn) {
		tick(hour, minute, dataOn);
		Intent start = nightServiceStarted();
		assertNotNull(start);
		// Started services are only recorded, so NightService is built from the recorded intent
		// and started here.
		return Robolectric.buildService(NightService.class, start).create().startCommand(0, 1);
	}

	private void tick(int hour, int minute, boolean dataOn) {
		Calendar at = Calendar.getInstance();
		// day++ moves each call to a new date; seconds are set to 0, but Calendar.set leaves the
		// current milliseconds.
		at.set(2024, Calendar.MAY, day++, hour, minute, 0);
		SystemClock.setCurrentTimeMillis(at.getTimeInMillis());
		phone.setDataEnabled(dataOn);
		app.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
		shadowOf(Looper.getMainLooper()).idle();
	}

	private Intent nightServiceStarted() {
		Intent started;
		// Drains the started-service queue, skipping other services, so a later call never sees
		// these intents again.
		while ((started = shadowOf(app).getNextStartedService()) != null) {
			if (started.getComponent().getClassName().equals(NightService.class.getName())) {
				return started;
			}
		}
		return null;
	}

	/**
	 * The countdown runs on a timer thread in real time: wait until the runs it has made are posted,
	 * stop it, and from then on make its runs here.
	 */
	private static void takeOverCountdown(NightService service) throws InterruptedException {
		Timer timer = NightService.getTimer(service);
		CountDownLatch stopped = new CountDownLatch(1);
		// Timer runs its tasks one by one on its single thread, so this task runs after the runs
		// already due, and cancelling inside it stops all later runs.
		timer.schedule(new TimerTask() {
			public void run() {
				timer.cancel();
				stopped.countDown();
			}
		}, 0);
		stopped.await();
		// Handles what the timer's runs posted, so the dialog text is current.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void countDown(NightService service) {
		// One countdown step, run on the test thread in the timer's place.
		new CountdownTask(service).run();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String text(Dialog dialog, int id) {
		return ((TextView) dialog.findViewById(id)).getText().toString();
	}

	private List<NightRecord> records() {
		// The DAO instance is made before the static query uses it.
		TrafficRecordDao.getInstance(app);
		return new ArrayList<NightRecord>(TrafficRecordDao.queryRecords());
	}
}
