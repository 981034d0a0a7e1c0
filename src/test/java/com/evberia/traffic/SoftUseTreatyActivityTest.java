/*
 * Tests what SoftUseTreatyActivity does besides showing the agreement. Cancelling closes it, a SIM
 * serial that differs from the earlier one switches auto-ordering off, and the first start fills
 * the per-app traffic tables and starts TrafficService once. launch sets the serial on the shadow
 * TelephonyManager and builds a new screen each time, so launches within one test share stored
 * settings and the database. UidTrafficStats is registered as a shadow through Config and holds
 * the values the test sets per uid.
 */
package com.evberia.traffic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.webkit.WebView;

import com.evberia.traffic.service.TrafficService;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import unnamed.SettingsStore;
import unnamed.TrafficDao;

@Config(shadows = UidTrafficStats.class)
public class SoftUseTreatyActivityTest extends AppTestCase {

	private final Context app = RuntimeEnvironment.getApplication();

	private SoftUseTreatyActivity launch(String simSerial) {
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSimSerialNumber(simSerial);
		return Robolectric.buildActivity(SoftUseTreatyActivity.class).setup().get();
	}

	@Test
	public void agreementPageLoadsFromAssetsAndCancelClosesIt() throws Exception {
		SoftUseTreatyActivity treaty = launch("A");
		String url = shadowOf((WebView) treaty.findViewById(R.id.web_view)).getLastLoadedUrl();
		assertEquals("file:///android_asset/user_treaty.htm", url);
		app.getAssets().open(url.substring("file:///android_asset/".length())).close();
		assertFalse(treaty.isFinishing());

		// The middle button cancels: the screen closes and nothing else starts.
		treaty.findViewById(R.id.btn_middle).performClick();
		assertTrue(treaty.isFinishing());
		assertNull(shadowOf(treaty).getNextStartedActivity());
	}

	@Test
	public void aChangedSimTurnsAutoOrderOff() {
		// Accepting once records the agreement while the serial is "A", before the switch is
		// turned on.
		launch("A").findViewById(R.id.btn_left).performClick();
		SettingsStore store = SettingsStore.getInstance(app);
		store.setTrafficOrderSwitch(true);

		launch("A");
		assertTrue(store.isTrafficOrderSwitch());
		// A null serial leaves the switch as it was; only a different serial, "B", turns it off.
		launch(null);
		assertTrue(store.isTrafficOrderSwitch());
		launch("B");
		assertFalse(store.isTrafficOrderSwitch());
	}

	@Test
	public void firstLaunchInitialisesAppRowsOnce() {
		// AsyncTasks run inline on the calling thread, so the first-start work is done by the time
		// the looper is idled.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		install("com.example.browser", 20001, Manifest.permission.INTERNET);
		install("com.example.notes", 20002, Manifest.permission.READ_CONTACTS);
		UidTrafficStats.set(20001, 1000, 1000);
		UidTrafficStats.set(20002, 1000, 1000);
		// Drains any services already started, so the later check sees only those the launch
		// starts.
		startedServices();

		launch("A");
		shadowOf(Looper.getMainLooper()).idle();
		String today = new SimpleDateFormat("yyyyMMdd").format(new Date());
		// Only the app that requests INTERNET gets rows: one in the day table dated yyyyMMdd and
		// one in the month table dated by the first six digits, yyyyMM.
		assertEquals("[com.example.browser " + today + "]", packages(TrafficDao.TABLE_TRAFFIC_UID));
		assertEquals("[com.example.browser " + today.substring(0, 6) + "]", packages(TrafficDao.TABLE_TRAFFIC_UID_MONTH));
		assertTrue(SettingsStore.getInstance(app).isInit());
		assertEquals("[" + TrafficService.class.getName() + "]", startedServices().toString());

		launch("A");
		shadowOf(Looper.getMainLooper()).idle();
		// The second launch adds no rows and starts no service, since the init flag is already
		// set.
		assertEquals("[com.example.browser " + today + "]", packages(TrafficDao.TABLE_TRAFFIC_UID));
		assertTrue(startedServices().isEmpty());
	}

	private void install(String name, int uid, String permission) {
		PackageInfo info = new PackageInfo();
		info.packageName = name;
		info.requestedPermissions = new String[] { permission };
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = name;
		info.applicationInfo.uid = uid;
		shadowOf(app.getPackageManager()).installPackage(info);
	}

	private static String packages(String table) {
		List<String> names = new ArrayList<String>();
		// SQLite joins the package name and the date with a space in the query itself, so each row
		// comes back as one string.
		Cursor cursor = TrafficDao.dbHelper.getReadableDatabase().query(table, new String[] { "package_name || ' ' || date" }, null, null, null, null, null);
		while (cursor.moveToNext()) {
			names.add(cursor.getString(0));
		}
		cursor.close();
		return names.toString();
	}

	private static List<String> startedServices() {
		List<String> names = new ArrayList<String>();
		// Each getNextStartedService call removes one intent from the queue, so the loop empties
		// it and a repeated call returns an empty list.
		for (Intent started; (started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null;) {
			names.add(started.getComponent().getClassName());
		}
		return names;
	}
}
