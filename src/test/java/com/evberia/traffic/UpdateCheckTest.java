/*
 * Drives the update check through the main screen's title-bar menu against the cloud server that
 * each test starts. One test accepts an offered newer version and plays DownloadManager's part
 * itself: it copies the requested URL into the requested destination, marks the request finished,
 * broadcasts completion and checks the install intent. The other test walks the refusals in turn:
 * removed storage, then a server answer that is not newer, then no active network, each read from
 * the latest toast.
 */
package com.evberia.traffic;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

public class UpdateCheckTest extends CloudTestCase {

	/** Title-bar menu, first item, as the user picks it. */
	private static void checkForUpdate(TrafficMainActivity main) {
		main.findViewById(R.id.tb_rightbtn).performClick();
		// The menu lives in a popup window, found through the application's latest popup, so the
		// title-bar button must be clicked first.
		ListView menu = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.pop_list);
		// Position 0 is the update check; the row view is built from the adapter only so the click
		// has a view to pass.
		menu.performItemClick(menu.getAdapter().getView(0, null, menu), 0, 0);
		idle();
	}

	@Test
	public void newerVersionIsDownloadedAndInstalled() throws Exception {
		startCloud(DATA);
		// Storage must be mounted, or the check stops at the no-SD-card toast, as the second test
		// shows.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		TrafficMainActivity main = Robolectric.buildActivity(TrafficMainActivity.class).setup().get();
		checkForUpdate(main);
		Dialog offer = ShadowDialog.getLatestDialog();
		assertEquals("faster tally", ((TextView) offer.findViewById(R.id.dialog_factory_msg)).getText().toString());
		// The left button accepts the offer and queues the download.
		offer.findViewById(R.id.btn_left).performClick();

		// DownloadManager fetches the URL the server handed out into the file the app named
		DownloadManager downloads = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
		ShadowDownloadManager shadow = shadowOf(downloads);
		// Exactly one request, so accepting queued the update only once.
		assertEquals(1, shadow.getRequestCount());
		Cursor queued = downloads.query(new DownloadManager.Query());
		queued.moveToFirst();
		long id = queued.getLong(queued.getColumnIndex(DownloadManager.COLUMN_ID));
		DownloadManager.Request request = shadow.getRequest(id);
		// The shadow writes no files, so the test makes the destination's parent directory and
		// fills the file itself.
		File apk = new File(shadowOf(request).getDestination().getPath());
		apk.getParentFile().mkdirs();
		try (InputStream in = new URL(shadowOf(request).getUri().toString()).openStream()) {
			Files.copy(in, apk.toPath(), StandardCopyOption.REPLACE_EXISTING);
		}
		// The copied file must hold what the server served at the URL it gave for version 1.1.
		assertArrayEquals("apk 1.1".getBytes(), Files.readAllBytes(apk.toPath()));
		// Marked successful before the completion broadcast, so any status the app reads after the
		// broadcast is already final.
		shadowOf(request).setStatus(DownloadManager.STATUS_SUCCESSFUL);
		context.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
		idle();
		Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The install intent opens the downloaded file by a file: URI with the APK mime type.
		assertEquals(apk.getPath(), install.getData().getPath());
		assertEquals("file", install.getData().getScheme());
	}

	@Test
	public void noNetworkNoStorageOrNothingNewerSaySo() throws Exception {
		// With the server's version name changed to 1.0, the check finds nothing newer once
		// storage and network pass.
		startCloud(DATA.replace("'name':'1.1'", "'name':'1.0'"));
		TrafficMainActivity main = Robolectric.buildActivity(TrafficMainActivity.class).setup().get();
		// Storage is removed only after setup, so only the update check sees it.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		checkForUpdate(main);
		assertEquals(main.getString(R.string.no_sdcard_insert), ShadowToast.getTextOfLatestToast());

		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		checkForUpdate(main);
		assertEquals(main.getString(R.string.no_new_update), ShadowToast.getTextOfLatestToast());

		// Storage stays mounted here, so this toast comes from the inactive default network alone.
		shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setDefaultNetworkActive(false);
		checkForUpdate(main);
		assertEquals(main.getString(R.string.network_is_not_available), ShadowToast.getTextOfLatestToast());
	}
}
