/*
 * Checks that PersistentService keeps itself running. The application starts it at launch, and
 * once created it registers a receiver for the minute tick; a tick starts it again only when
 * ActivityManager's running services lack it, and destroying it records a new start.
 * BOOT_COMPLETED starts it and then TrafficService. Robolectric only records started services, so
 * each check reads the next recorded start intent.
 */
package com.evberia.traffic.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;

import com.evberia.traffic.AppTestCase;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

/** Keep-alive: who starts PersistentService, and how it comes back. */
@Config(instrumentedPackages = { "com.evberia.traffic.receiver", "com.evberia.traffic.service" })
public class PersistentServiceTest extends AppTestCase {

	@Test
	public void persistentServiceComesBack() {
		Application app = RuntimeEnvironment.getApplication();
		Calendar noon = Calendar.getInstance();
		noon.set(2024, Calendar.MAY, 10, 12, 34, 0);
		SystemClock.setCurrentTimeMillis(noon.getTimeInMillis());
		// the application started it
		Intent start = shadowOf(app).getNextStartedService();
		assertStarts(PersistentService.class, start);
		// Created from the application's own start intent, it registers the tick receiver checked
		// next.
		ServiceController<PersistentService> persistent = Robolectric.buildService(PersistentService.class, start).create().startCommand(0, 1);
		assertTrue(shadowOf(app).hasReceiverForIntent(new Intent(Intent.ACTION_TIME_TICK)));

		// a tick starts it again when it is not among the running services, and not when it is
		ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
		// Listed as running under its component name, so the tick below has no cause to start it.
		running.service = new ComponentName(app, PersistentService.class);
		ActivityManager activities = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
		shadowOf(activities).setServices(Arrays.asList(running));
		app.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
		shadowOf(Looper.getMainLooper()).idle();
		// No start is recorded while it is listed as running.
		assertNull(shadowOf(app).getNextStartedService());
		shadowOf(activities).setServices(Collections.<ActivityManager.RunningServiceInfo>emptyList());
		app.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
		shadowOf(Looper.getMainLooper()).idle();
		assertStarts(PersistentService.class, shadowOf(app).getNextStartedService());

		// destroyed, it starts itself again
		persistent.destroy();
		// Its destruction records a new start at once.
		assertStarts(PersistentService.class, shadowOf(app).getNextStartedService());
	}

	@Test
	public void bootStartsBothServices() {
		Application app = RuntimeEnvironment.getApplication();
		// Clears the application's launch start, so the next two starts come from the boot
		// broadcast, in this order.
		shadowOf(app).clearStartedServices();
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		shadowOf(Looper.getMainLooper()).idle();
		assertStarts(PersistentService.class, shadowOf(app).getNextStartedService());
		assertStarts(TrafficService.class, shadowOf(app).getNextStartedService());
	}

	private static void assertStarts(Class<?> service, Intent intent) {
		assertEquals(service.getName(), intent.getComponent().getClassName());
	}
}
