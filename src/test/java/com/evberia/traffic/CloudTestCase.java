/*
 * Base for cloud tests. startCloud writes the data file, plus an APK named like DATA's version
 * entry, into a temporary folder. It then starts a CloudServer there, points traffic.cloud.server
 * at it, runs AsyncTasks inline and sets the test IMSI. stopCloud stops the server and restores
 * the property.
 */
package com.evberia.traffic;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.telephony.TelephonyManager;

import cloud.CloudServer;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import unnamed.CloudClient;

/**
 * Runs the cloud stand-in (stubs/cloud) in this JVM on a free port and points the app at it; the
 * app's AsyncTasks run where they are started, so a request is answered before the next line.
 */
public abstract class CloudTestCase extends AppTestCase {
	protected static final String IMSI = "460031234567890";
	protected static final String MOBILE = "13800138000";
	/** Two packages in M and one in K for MOBILE; version 1.1 is the newest; one blocked host. */
	protected static final String DATA = "{'accounts':{'" + MOBILE + "':[{'name':'GPRS-30M','total':30,'used':12,'unit':'M'},"
			+ "{'name':'Night-100M','total':100,'used':40,'unit':'M'},{'name':'WAP-500K','total':500,'used':120,'unit':'K'}]},"
			+ "'version':{'name':'1.1','file':'CutcTrafficAndroid-1.1.apk','notes':'faster tally'},'block':['malware.example.com']}";

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	/**
	 * Null until startCloud runs, which stopCloud checks.
	 */
	protected CloudServer cloud;
	protected Context context = RuntimeEnvironment.getApplication();
	private File data;
	/**
	 * The property's value before startCloud, or null if it was unset.
	 */
	private String server;

	/** Starts the stand-in with this data file (single quotes for double) and the device's IMSI. */
	protected void startCloud(String json) throws IOException {
		data = new File(folder.getRoot(), "cloud-data.json");
		setData(json);
		Files.write(new File(folder.getRoot(), "CutcTrafficAndroid-1.1.apk").toPath(), "apk 1.1".getBytes(StandardCharsets.UTF_8));
		// Port 0 requests a free port, which port() then reports.
		cloud = new CloudServer(data, 0);
		// Saved before the overwrite so that stopCloud can restore it.
		server = System.getProperty("traffic.cloud.server");
		System.setProperty("traffic.cloud.server", "127.0.0.1:" + cloud.port());
		// doInBackground now runs on the calling thread; results still arrive through the main
		// looper, which idle() drains.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		// bind asks the server for the code tied to this IMSI.
		shadowOf((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).setSubscriberId(IMSI);
	}

	/** Rewrites the data file; the stand-in reads it on every request. */
	protected void setData(String json) throws IOException {
		// For example, {'a':1} is written as {"a":1}, so the data can't hold a literal apostrophe.
		Files.write(data.toPath(), json.replace('\'', '"').getBytes(StandardCharsets.UTF_8));
	}

	/** Binds this device to the number through the app's own requests, as the login screen does. */
	protected void bind(String mobile) throws Exception {
		// The mobile query goes first and the code query second, each with an empty callback; idle
		// then delivers both replies.
		CloudClient.queryByMobile(context, mobile, result -> { });
		CloudClient.queryByCode(context, cloud.code(IMSI), result -> { });
		idle();
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	@After
	public void stopCloud() {
		if (cloud != null) {
			cloud.stop();
			// Clears or restores the property so later tests see it as it was before.
			if (server == null) {
				System.clearProperty("traffic.cloud.server");
			} else {
				System.setProperty("traffic.cloud.server", server);
			}
		}
	}
}
