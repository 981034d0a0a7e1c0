/*
 * Drives TrafficService on Robolectric's main looper and checks three kinds of output: the byte
 * totals it keeps in NetWorkPrefs, the day rows it writes through TrafficDao, and the warning
 * dialogs it raises. Each test first sets ShadowTrafficStats readings with counters and then
 * starts the service. Passes are then advanced either 20 seconds at a time with pass, or by
 * jumping the clock with passAt. The clock and the counters must be set before the looper idles,
 * because each pass reads both when it runs.
 */
package com.evberia.traffic.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.widget.TextView;

import com.evberia.traffic.AppTestCase;
import com.evberia.traffic.R;
import com.evberia.traffic.UidTrafficStats;

import java.time.Duration;
import java.util.GregorianCalendar;

import mobile.security.nativemanager.TrafficManager;
import mobile.security.service.NetWorkMonitorService;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowTrafficStats;

import unnamed.NetWorkManager;
import unnamed.NetWorkPrefs;
import unnamed.TrafficDao;
import unnamed.TrafficWarnDialog;

/** The app's own classes are instrumented so that they read Robolectric's clock. */
@Config(instrumentedPackages = { "unnamed.", "com.evberia.traffic.receiver.", "com.evberia.traffic.service." }, shadows = UidTrafficStats.class)
public class TrafficServiceTest extends AppTestCase {
	// Bytes in a mebibyte, used for the month limit and for the day threshold that the warning
	// tests cross.
	private static final int MB = 1024 * 1024;
	private Application app;
	// Kept so a test can destroy the running service before starting a new one.
	private ServiceController<TrafficService> service;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		// Every test starts at 10:00. GregorianCalendar months count from 0, so month 2 in at and
		// passAt is the third month of the year.
		at(2025, 2, 10, 10, 0, 0);
		// Mobile data starts on, so the month-warning test can see the close button switch it off.
		telephony().setDataEnabled(true);
	}

	private TelephonyManager telephony() {
		return (TelephonyManager) app.getSystemService(Application.TELEPHONY_SERVICE);
	}

	private static void at(int year, int month, int day, int hour, int minute, int second) {
		// Only moves Robolectric's clock, which the instrumented packages read. Tasks that fall
		// due run at the next idle, which passAt supplies.
		SystemClock.setCurrentTimeMillis(new GregorianCalendar(year, month, day, hour, minute, second).getTimeInMillis());
	}

	private void wifiConnected() {
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Application.CONNECTIVITY_SERVICE);
		// Only tests that count Wi-Fi bytes call this; the others pass 0 for Wi-Fi.
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, true));
	}

	/** Starts the service as the app does, and runs its first pass. */
	private void start() {
		// No flags and start id 1. The idle runs the first pass, which takes the current counters
		// as its baseline unless a boot was just seen, so the day totals stay 0 after it.
		service = Robolectric.buildService(TrafficService.class).create().startCommand(0, 1);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void counters(int mobileRx, int mobileTx, int wifiRx, int wifiTx) {
		ShadowTrafficStats.setMobileRxBytes(mobileRx);
		ShadowTrafficStats.setMobileTxBytes(mobileTx);
		// ShadowTrafficStats has no Wi-Fi counter, so Wi-Fi is total minus mobile. For example,
		// counters(1000, 500, 4000, 2000) sets totals of 5000 received and 2500 sent.
		ShadowTrafficStats.setTotalRxBytes(mobileRx + wifiRx);
		ShadowTrafficStats.setTotalTxBytes(mobileTx + wifiTx);
	}

	/** A pass at the given time. */
	private static void passAt(int month, int day, int hour, int minute, int second, int mobileRx, int mobileTx, int wifiRx, int wifiTx) {
		counters(mobileRx, mobileTx, wifiRx, wifiTx);
		at(2025, month, day, hour, minute, second);
		// A plain idle is enough because the clock has already jumped; only the tasks due by now
		// run.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The next pass, 20 seconds on. */
	private static void pass(int mobileRx, int mobileTx, int wifiRx, int wifiTx) {
		counters(mobileRx, mobileTx, wifiRx, wifiTx);
		// Advancing 20 seconds both moves the clock and runs the pass due then; the tests expect
		// exactly one pass per call.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
	}

	private static void assertDay(long mobileRx, long mobileTx, long wifiRx, long wifiTx) {
		assertEquals(mobileRx, NetWorkPrefs.getGprsUsedDayRx());
		assertEquals(mobileTx, NetWorkPrefs.getGprsUsedDayTx());
		// The mobile day sum is read straight from its preference key. The -1 default makes a
		// missing key fail the assertion.
		assertEquals(mobileRx + mobileTx, NetWorkPrefs.prefs.getLong("network_gprs_used_day", -1));
		assertEquals(wifiRx, NetWorkPrefs.getWifiUsedDayRx());
		assertEquals(wifiTx, NetWorkPrefs.getWifiUsedDayTx());
		assertEquals(wifiRx + wifiTx, NetWorkPrefs.getWifiUsedDay());
	}

	private static void assertMonth(long mobile, long wifi) {
		assertEquals(mobile, NetWorkPrefs.getGprsMonth());
		assertEquals(wifi, NetWorkPrefs.getWifiMonth());
	}

	// Trace: from the baseline 1000/500/4000/2000, the first pass adds 600/200/1000/300 and the
	// second 400/200/500/100. That makes the month 1000 + 400 = 1400 mobile and 1500 + 400 = 1900
	// Wi-Fi.
	@Test
	public void passesAddTheGrowthToTheDayAndMonthTotalsAndWriteTheDayRow() {
		wifiConnected();
		counters(1000, 500, 4000, 2000);
		start();
		assertDay(0, 0, 0, 0);
		pass(1600, 700, 5000, 2300);
		assertDay(600, 200, 1000, 300);
		pass(2000, 900, 5500, 2400);
		assertDay(1000, 400, 1500, 400);
		assertMonth(1400, 1900);

		// The first pass of the next day hands the finished day to TrafficService, which writes its
		// row; the day totals start again and the month goes on.
		passAt(2, 11, 0, 0, 10, 2100, 1000, 5600, 2500);
		// The midnight pass's growth, 100 on each counter, still goes to the finished day. Its row
		// therefore holds 1400 + 200 = 1600 mobile and 1900 + 200 = 2100 Wi-Fi, and it is the
		// table's only row.
		Cursor row = TrafficDao.dbHelper.getReadableDatabase().rawQuery("select gprsTx + gprsRx, wifiTx + wifiRx from traffic", null);
		assertTrue(row.moveToFirst());
		assertEquals(1600, row.getLong(0));
		assertEquals(2100, row.getLong(1));
		assertFalse(row.moveToNext());
		row.close();
		assertDay(0, 0, 0, 0);
		pass(2300, 1100, 5600, 2500);
		assertDay(200, 100, 0, 0);
		// The mobile month is the finished day's 1600 plus today's 300; Wi-Fi did not grow.
		assertMonth(1900, 2100);
	}

	// Growth is the reading minus the baseline. A reading lower than the baseline is added whole
	// and becomes the new baseline, so 300/100 after 6000/1500 adds 300/100.
	@Test
	public void countersThatGoDownOrRestartAtBootAreAddedWhole() {
		counters(5000, 1000, 0, 0);
		start();
		pass(6000, 1500, 0, 0);
		assertDay(1000, 500, 0, 0);
		// The counters went down: the whole reading is new use.
		pass(300, 100, 0, 0);
		assertDay(1300, 600, 0, 0);

		// A reboot: the counters restart from 0 and the first pass adds them.
		service.destroy();
		// The boot broadcast goes out while the service is down. The service started after it adds
		// its first reading, 200/50, instead of taking it as the baseline.
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		shadowOf(Looper.getMainLooper()).idle();
		counters(200, 50, 0, 0);
		start();
		assertDay(1500, 650, 0, 0);
		pass(400, 150, 0, 0);
		assertDay(1700, 750, 0, 0);
		// The month began with this test, so it equals the day totals: 1700 + 750.
		assertEquals(2450, NetWorkPrefs.getGprsMonth());

		// A restart without a reboot takes the counters as the new baseline.
		service.destroy();
		counters(900, 400, 0, 0);
		// With no boot broadcast in between, the jump from 400/150 to 900/400 is not counted.
		start();
		assertDay(1700, 750, 0, 0);
		pass(1000, 450, 0, 0);
		assertDay(1800, 800, 0, 0);
	}

	@Test
	public void theMonthResetsOnTheClosingDay() {
		wifiConnected();
		// 23:00 on the last day of month index 2, so the next passAt crosses into the next month.
		at(2025, 2, 31, 23, 0, 0);
		counters(1000, 1000, 1000, 1000);
		start();
		pass(2000, 1500, 3000, 1000);
		// Mobile is 1000 received + 500 sent; Wi-Fi is 3000 - 1000 received and nothing sent.
		assertMonth(1500, 2000);
		// The 1st, the closing day unless set otherwise.
		passAt(3, 1, 0, 0, 30, 2500, 1500, 3000, 1000);
		// The rollover pass's 500 received bytes went to the closing month, so both month totals
		// and the day read 0 after it.
		assertMonth(0, 0);
		assertDay(0, 0, 0, 0);
		// Later passes of the closing day count into the new month and zero nothing.
		pass(2600, 1550, 3200, 1000);
		assertDay(100, 50, 200, 0);
		assertMonth(150, 200);
		passAt(3, 2, 8, 0, 0, 2800, 1600, 3500, 1000);
		assertMonth(400, 500);
		// The newest row is the 1st's finished day. It holds 100 + 50 from that day plus the
		// rollover growth of 200 + 50 counted at the next day's first pass, which gives 400.
		Cursor row = TrafficDao.dbHelper.getReadableDatabase().rawQuery("select gprsTx + gprsRx from traffic order by date desc", null);
		assertTrue(row.moveToFirst());
		assertEquals(400, row.getLong(0));
		row.close();
	}

	// No counters are set, so TrafficManager reads this machine's counters. Each checked value is
	// bounded between readings taken before and after it, which allows for the counters growing
	// meanwhile.
	@Test
	public void whereTrafficStatsIsUnsetThisMachinesCountersAreTallied() {
		wifiConnected();
		long before = TrafficManager.getTotalRxBytes() - TrafficManager.getMobileRxBytes();
		start();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
		long after = TrafficManager.getTotalRxBytes() - TrafficManager.getMobileRxBytes();
		// The Wi-Fi baseline is the machine's reading of that pass; the day total its growth.
		long reading = NetWorkMonitorService.getMonthRxBytes(service.get());
		assertTrue(before + " <= " + reading + " <= " + after, before <= reading && reading <= after && before >= 0);
		long day = NetWorkPrefs.getWifiUsedDayRx();
		// Only the Wi-Fi day may grow here, and never by more than the machine's own growth over
		// the same window.
		assertTrue(day + " <= " + (after - before), 0 <= day && day <= after - before);
		assertEquals(0, NetWorkPrefs.getGprsUsedDayRx());
	}

	// Fails unless the latest dialog is a showing TrafficWarnDialog whose content text is the
	// given string resource formatted with args. It returns the dialog so the test can press its
	// buttons.
	private static TrafficWarnDialog shownWarning(int text, Object... args) {
		TrafficWarnDialog dialog = (TrafficWarnDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals(RuntimeEnvironment.getApplication().getString(text, args),
				((TextView) dialog.findViewById(R.id.tv_dialog_content)).getText().toString());
		return dialog;
	}

	@Test
	public void theMonthWarningShowsOnceAMonthAndCloseNetSwitchesDataOff() {
		// The limit is 10 MB. The pass adds 9 MB received and MB / 2 sent, leaving 0.5 of 10 MB,
		// which is shown as 5%.
		NetWorkManager.getInstance(app).setTotalMonth(10 * MB);
		counters(1000, 1000, 0, 0);
		start();
		pass(1000 + 9 * MB, 1000 + MB / 2, 0, 0);
		TrafficWarnDialog dialog = shownWarning(R.string.warn_dialog_month, "5%");
		// btn_left dismisses the dialog, and mobile data is off afterwards.
		dialog.findViewById(R.id.btn_left).performClick();
		assertFalse(dialog.isShowing());
		assertFalse(telephony().isDataEnabled());
		// Later passes of the month warn of the day's use instead.
		pass(2000 + 9 * MB, 1000 + MB / 2, 0, 0);
		// The month warning does not come back within the month; the day's use, over 9.5 MB,
		// raises the day warning instead.
		shownWarning(R.string.warn_dialog_day);
	}

	@Test
	public void theDayWarningShowsOnceADayAndGoOnKeepsDataOn() {
		counters(1000, 1000, 0, 0);
		start();
		// A day's use of exactly MB shows nothing; one more byte sent at the next pass crosses the
		// day threshold.
		pass(1000 + MB, 1000, 0, 0);
		assertEquals(0, ShadowDialog.getShownDialogs().size());
		pass(1000 + MB, 1001, 0, 0);
		TrafficWarnDialog dialog = shownWarning(R.string.warn_dialog_day);
		// btn_middle dismisses the dialog and leaves mobile data on.
		dialog.findViewById(R.id.btn_middle).performClick();
		assertFalse(dialog.isShowing());
		assertTrue(telephony().isDataEnabled());
		// Another MB the same day shows no second dialog, because the day warning has already been
		// shown.
		pass(1000 + 2 * MB, 1001, 0, 0);
		assertEquals(1, ShadowDialog.getShownDialogs().size());
		// The next day's first pass has no growth, so nothing shows. The pass after it adds MB +
		// 1, and the new day's warning becomes the second dialog shown.
		passAt(2, 11, 9, 0, 0, 1000 + 2 * MB, 1001, 0, 0);
		assertEquals(1, ShadowDialog.getShownDialogs().size());
		pass(1000 + 3 * MB, 1002, 0, 0);
		assertEquals(2, ShadowDialog.getShownDialogs().size());
		shownWarning(R.string.warn_dialog_day);
	}
}
