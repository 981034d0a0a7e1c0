/*
 * Tests the monthly per-app traffic ranking screen. elevenAppsUsedTheNet installs fake apps, takes
 * a baseline of their per-UID counters through InitTask, then raises the counters and broadcasts a
 * connectivity change so the app tallies the growth. open() reaches the screen from the main
 * screen's data-analysis button and waits for the screen's worker threads before its list is read.
 */
package com.evberia.traffic;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import unnamed.InitTask;

/**
 * UidTrafficStats supplies the per-UID counters that set() fixes for each test.
 */
@Config(shadows = UidTrafficStats.class)
public class DayAndNightActivityTest extends AppTestCase {
	private ListView list;

	/** Eleven apps with the net: app i used (i + 1) * 10 KB this month. */
	private static void elevenAppsUsedTheNet() {
		Application app = RuntimeEnvironment.getApplication();
		for (int i = 0; i < 11; i++) {
			PackageInfo info = new PackageInfo();
			info.packageName = "com.example.app" + i;
			info.applicationInfo = new ApplicationInfo();
			info.applicationInfo.packageName = info.packageName;
			info.applicationInfo.nonLocalizedLabel = "App " + i;
			info.applicationInfo.uid = 10200 + i;
			info.requestedPermissions = new String[] { Manifest.permission.INTERNET };
			shadowOf(app.getPackageManager()).installPackage(info);
			shadowOf(app.getPackageManager()).setApplicationIcon(info.packageName, new ColorDrawable());
			// Both counters start at 1000 before the baseline is taken.
			UidTrafficStats.set(10200 + i, 1000, 1000);
		}
		// Set before execute so that InitTask runs on this thread.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		new InitTask(app).execute("");
		for (int i = 0; i < 11; i++) {
			// Growth is (i + 1) * 4096 + (i + 1) * 6144 = (i + 1) * 10240 bytes, e.g. 112,640
			// bytes, or 110 KB, for app 10.
			UidTrafficStats.set(10200 + i, 1000 + (i + 1) * 4096, 1000 + (i + 1) * 6144);
		}
		// Delivered when the main looper idles below.
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs what the screen starts on its own thread, then what it hands back. */
	private static void loaded(Runnable start) throws InterruptedException {
		// The snapshot makes sure only threads started by start are joined.
		Set<Thread> before = new HashSet<Thread>(Thread.getAllStackTraces().keySet());
		start.run();
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			// Only default-named threads, as new Thread() without a name gives, are awaited.
			if (!before.contains(thread) && thread.getName().startsWith("Thread-")) {
				thread.join();
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	private DayAndNightActivity open() throws InterruptedException {
		TrafficMainActivity main = Robolectric.buildActivity(TrafficMainActivity.class).setup().get();
		main.findViewById(R.id.iv_data_analysis).performClick();
		Intent next = shadowOf(main).getNextStartedActivity();
		// An array cell lets the lambda hand back the built activity.
		DayAndNightActivity[] screen = new DayAndNightActivity[1];
		loaded(() -> screen[0] = Robolectric.buildActivity(DayAndNightActivity.class, next).setup().get());
		list = (ListView) screen[0].findViewById(R.id.lv_container);
		return screen[0];
	}

	private View row(int position) {
		// Builds a fresh row on each call, so what it shows comes from the adapter's state, not
		// from a reused view.
		return list.getAdapter().getView(position, null, list);
	}

	private String text(View row, int id) {
		View view = row.findViewById(id);
		// Hidden views read as empty text.
		return view.getVisibility() == View.VISIBLE ? ((TextView) view).getText().toString() : "";
	}

	@Test
	public void theMonthsTopTenShowWithTheirGraphsAndMoreLoadsTheRest() throws InterruptedException {
		elevenAppsUsedTheNet();
		open();
		// Ten ranked rows plus a single footer that loads the eleventh.
		assertEquals(10, list.getAdapter().getCount() - list.getFooterViewsCount());
		assertEquals(1, list.getFooterViewsCount());
		// Total share of the ten: 20 + 30 + ... + 110 KB = 650 KB.
		View top = row(0);
		assertEquals("top1", text(top, R.id.tv_top));
		assertEquals("App 10", text(top, R.id.tv_appName));
		assertEquals("110K", text(top, R.id.tv_appSize));
		// 110 of 650 KB is 16.9 %, shown as 16.
		assertEquals(16, ((ProgressBar) top.findViewById(R.id.progress)).getProgress());
		assertEquals("top10", text(row(9), R.id.tv_top));
		// App 0, at 10 KB, is left out of the first ten.
		assertEquals("20K", text(row(9), R.id.tv_appSize));

		// A tapped row opens its day/night graph, whose last bar is today; the row opened before
		// closes.
		list.performItemClick(top, 0, 0);
		assertEquals(View.VISIBLE, top.findViewById(R.id.ll_band).getVisibility());
		LinearLayout bars = (LinearLayout) top.findViewById(R.id.graph);
		View today = bars.getChildAt(bars.getChildCount() - 1);
		// Today's figure may sit in either bandwidth view; joining both texts gives 110K whichever
		// view holds it.
		assertEquals("110K", text(today, R.id.bandwidth) + text(today, R.id.bandwidth1));
		list.performItemClick(row(1), 1, 1);
		assertEquals(View.GONE, top.findViewById(R.id.ll_band).getVisibility());
		assertEquals(View.VISIBLE, row(1).findViewById(R.id.ll_band).getVisibility());

		// Position 10 is the footer; its click loads the rest on a thread, which loaded waits for.
		loaded(() -> list.getAdapter().getView(10, null, list).performClick());
		assertEquals(0, list.getFooterViewsCount());
		assertEquals(11, list.getAdapter().getCount());
		assertEquals("top11", text(row(10), R.id.tv_top));
		assertEquals("App 0", text(row(10), R.id.tv_appName));
	}

	@Test
	public void aMonthWithoutTrafficShowsTheNoDataBackground() throws InterruptedException {
		// No apps were seeded, so the month has no traffic.
		open();
		assertEquals(0, list.getAdapter().getCount());
		assertEquals(R.drawable.no_data_traffic_1, shadowOf(list.getBackground()).getCreatedFromResId());
	}
}
