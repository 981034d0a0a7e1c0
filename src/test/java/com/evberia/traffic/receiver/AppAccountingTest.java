/*
 * Checks how per-app traffic is booked into traffic_uid and traffic_uid_month from the counters
 * that UidTrafficStats serves. The clock is set through SystemClock, broadcasts are delivered by
 * idling the main looper and AsyncTask work runs inline, so each step's rows can be read back by
 * SQL straight away. InitTask makes the first rows for packages that request INTERNET and takes
 * their counters as the base; later the tick, connectivity, shutdown and time-change receivers
 * book the growth since the last reading as day or night use, and package add and remove events
 * add or drop an app's rows.
 */
package com.evberia.traffic.receiver;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;

import com.evberia.traffic.AppTestCase;
import com.evberia.traffic.UidTrafficStats;
import com.evberia.traffic.service.PersistentService;

import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import unnamed.InitTask;
import unnamed.TrafficDao;

/** Per-app rows (traffic_uid: day and night use per day; traffic_uid_month: the month's total). */
@Config(instrumentedPackages = { "unnamed.", "com.evberia.traffic.receiver.", "com.evberia.traffic.service." }, shadows = UidTrafficStats.class)
public class AppAccountingTest extends AppTestCase {
	private static final String BROWSER = "com.example.browser";
	private static final String GAME = "com.example.game";
	private Application app;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		// The background part of an AsyncTask such as InitTask runs on the calling thread through
		// this executor.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	private static void at(int month, int day, int hour, int minute) {
		// GregorianCalendar counts months from 0, so at(2, 10, 5, 0) is 2025-03-10 05:00, whose
		// rows carry the date 20250310.
		SystemClock.setCurrentTimeMillis(new GregorianCalendar(2025, month, day, hour, minute).getTimeInMillis());
	}

	private void install(String name, int uid, boolean internet) {
		PackageInfo info = new PackageInfo();
		info.packageName = name;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = name;
		info.applicationInfo.uid = uid;
		// INTERNET marks an app that uses the net; the other case still has a permission list,
		// just without INTERNET.
		info.requestedPermissions = internet ? new String[] { Manifest.permission.INTERNET } : new String[] { Manifest.permission.VIBRATE };
		shadowOf(app.getPackageManager()).installPackage(info);
	}

	/** The first-run initialisation, as the launcher starts it. */
	private void init(int month, int day, int hour) {
		// The clock is set before install and InitTask so the first rows carry this date; the
		// browser's 1000 sent and 2000 received become the base for later growth.
		at(month, day, hour, 0);
		install(BROWSER, 10100, true);
		UidTrafficStats.set(10100, 1000, 2000);
		new InitTask(app).execute("");
		// Runs what InitTask posted back to the main thread.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void send(Intent intent) {
		app.sendBroadcast(intent);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void tick(int month, int day, int hour, int minute) {
		at(month, day, hour, minute);
		send(new Intent(Intent.ACTION_TIME_TICK));
	}

	private static List<String> query(String sql, String name) {
		List<String> rows = new ArrayList<String>();
		Cursor cursor = TrafficDao.dbHelper.getReadableDatabase().rawQuery(sql, new String[] { name });
		// Each row becomes the first column as text followed by the others as numbers, such as
		// "20250310 0 500".
		while (cursor.moveToNext()) {
			String row = cursor.getString(0);
			for (int i = 1; i < cursor.getColumnCount(); i++) {
				row += " " + cursor.getLong(i);
			}
			rows.add(row);
		}
		cursor.close();
		return rows;
	}

	/** date, day use, night use */
	private static String days(String name) {
		// Day use and night use are each received plus sent bytes.
		return query("select date, daytime_rx + daytime_tx, night_rx + night_tx from traffic_uid where package_name=? order by date", name).toString();
	}

	private static String months(String name) {
		return query("select date, gprs_total from traffic_uid_month where package_name=? order by date", name).toString();
	}

	@Test
	public void appsThatUseTheNetGetRowsAndTheTickBooksTheirNightAndDayUse() {
		install("com.example.offline", 10101, false);
		UidTrafficStats.set(10101, 1000, 2000);
		init(2, 10, 5);
		// Init books nothing; the counters at that moment only become the base.
		assertEquals("[20250310 0 0]", days(BROWSER));
		assertEquals("[202503 0]", months(BROWSER));
		assertEquals("[]", days("com.example.offline"));

		// PersistentService registers the tick receiver, so it is started before the first tick.
		Robolectric.buildService(PersistentService.class).create().startCommand(0, 1);
		UidTrafficStats.set(10100, 1300, 2200);
		tick(2, 10, 6, 0);
		// The 06:00 tick books the growth since init, 300 sent plus 200 received, 500, as night
		// use.
		assertEquals("[20250310 0 500]", days(BROWSER));
		UidTrafficStats.set(10100, 2300, 3200);
		tick(2, 10, 21, 0);
		// The 21:00 tick books the growth since 06:00, 1000 plus 1000, as day use; the month row
		// sums both, 2000 + 500 = 2500.
		assertEquals("[20250310 2000 500]", days(BROWSER));
		assertEquals("[202503 2500]", months(BROWSER));
		tick(2, 11, 0, 0);
		// The midnight tick of a new day adds that day's row with zeros.
		assertEquals("[20250310 2000 500, 20250311 0 0]", days(BROWSER));
	}

	@Test
	public void theTickBooksOnlyAtItsHoursAndMakesMonthRowsWhenTheMonthChanged() {
		init(2, 30, 5);
		Robolectric.buildService(PersistentService.class).create().startCommand(0, 1);
		install(GAME, 10102, true);
		UidTrafficStats.set(10102, 100, 100);
		// GAME, installed after init, gets a day row on the midnight tick but no month row until
		// the month changes.
		tick(2, 31, 0, 0);
		assertEquals("[20250331 0 0]", days(GAME));
		assertEquals("[]", months(GAME));

		UidTrafficStats.set(10100, 1500, 2500);
		tick(2, 31, 6, 1);
		tick(2, 31, 12, 0);
		tick(2, 31, 20, 59);
		// Ticks at 06:01, 12:00 and 20:59 book nothing, although 500 + 500 of growth is waiting.
		assertEquals("[20250330 0 0, 20250331 0 0]", days(BROWSER));
		tick(2, 31, 21, 0);
		// Only the 21:00 tick books that waiting 1000 as day use.
		assertEquals("[20250330 0 0, 20250331 1000 0]", days(BROWSER));

		tick(3, 1, 0, 0);
		// The first tick of April adds a zero April row for every app, and gives GAME the March
		// row it lacked.
		assertEquals("[202503 1000, 202504 0]", months(BROWSER));
		assertEquals("[202503 0, 202504 0]", months(GAME));
		assertEquals("[20250331 0 0, 20250401 0 0]", days(GAME));
	}

	@Test
	public void connectivityChangeShutdownAndTimeSetBookWhatHasGrown() {
		init(2, 10, 10);
		UidTrafficStats.set(10100, 1100, 2100);
		// At 10:00 the growth of 100 plus 100 is day use.
		send(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		at(2, 10, 23, 0);
		UidTrafficStats.set(10100, 1150, 2150);
		// At 23:00 the further 50 plus 50 is night use, giving 200 day and 100 night.
		send(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		assertEquals("[20250310 200 100]", days(BROWSER));

		// At shutdown the night's growth is booked, and the next counters count from 0.
		at(2, 10, 23, 30);
		UidTrafficStats.set(10100, 1200, 2200);
		send(new Intent(Intent.ACTION_SHUTDOWN));
		UidTrafficStats.set(10100, 30, 20);
		at(2, 10, 23, 40);
		send(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		// Shutdown at 23:30 books 50 + 50 more as night; after it the counters read 30 and 20, all
		// 50 of which is new, so night is 100 + 100 + 50 = 250.
		assertEquals("[20250310 200 250]", days(BROWSER));
		// The month total is 200 + 250 = 450.
		assertEquals("[202503 450]", months(BROWSER));

		// The clock is set to another month: that day and month get their rows.
		at(3, 2, 12, 0);
		// The counters have not moved, so only the new day's and month's rows appear.
		send(new Intent(Intent.ACTION_TIME_CHANGED));
		assertEquals("[20250310 200 250, 20250402 0 0]", days(BROWSER));
		assertEquals("[202503 450, 202504 0]", months(BROWSER));
	}

	/** Called directly: Robolectric registers manifest receivers without their data schemes. */
	@Test
	public void anAddedAppGetsItsRowsAnUpdatedOneKeepsThemAndARemovedOneLosesThem() {
		at(2, 10, 10, 0);
		// The added package's name travels in the intent's package: data URI.
		new ApkReceiver().onReceive(app, new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + GAME)));
		assertEquals("[20250310 0 0]", days(GAME));
		assertEquals("[202503 0]", months(GAME));
		// an update the next day: removed and added again, both replacing
		at(2, 11, 10, 0);
		for (String action : new String[] { Intent.ACTION_PACKAGE_REMOVED, Intent.ACTION_PACKAGE_ADDED }) {
			Intent update = new Intent(action, Uri.parse("package:" + GAME)).putExtra(Intent.EXTRA_REPLACING, true);
			new ApkReceiver().onReceive(app, update);
		}
		// A replacing remove keeps the rows, and a replacing add makes no row for the new day.
		assertEquals("[20250310 0 0]", days(GAME));
		assertEquals("[202503 0]", months(GAME));
		new ApkReceiver().onReceive(app, new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:" + GAME)));
		// A plain remove drops both the day and the month rows.
		assertEquals("[]", days(GAME));
		assertEquals("[]", months(GAME));
	}
}
