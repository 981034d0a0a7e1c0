/*
 * After each test, walks the compiled class directory and nulls static, non-final fields whose
 * type is Context, SharedPreferences, ContentResolver or any app class except receivers. R classes
 * and CrashHandler are left alone.
 */
package com.evberia.traffic;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import unnamed.CrashHandler;

/**
 * Robolectric keeps one class loader for all tests, so the app's singletons would carry one test's
 * Context, preferences and databases into the next: they are dropped after each test. A static
 * receiver holds no state and stays, as it does in the app's process.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

	@After
	public void dropAppState() throws Exception {
		// unnamed/CrashHandler.class sits two levels below the class root. This needs the classes
		// on disk, since a jar entry gives no File.
		File root = new File(getClass().getClassLoader().getResource("unnamed/CrashHandler.class").toURI()).getParentFile().getParentFile();
		drop(root, root);
		ApplicationForRestart.serviceStarted = false;
	}

	private void drop(File root, File file) throws Exception {
		if (file.isDirectory()) {
			for (File child : file.listFiles()) {
				drop(root, child);
			}
			return;
		}
		String path = root.toURI().relativize(file.toURI()).getPath();
		if (!path.endsWith(".class") || path.startsWith("com/evberia/traffic/R")) {
			return;
		}
		// A path like unnamed/AppTraffic.class gives unnamed.AppTraffic; initialize false loads it
		// without running static initializers.
		Class<?> type = Class.forName(path.replace(".class", "").replace('/', '.'), false, getClass().getClassLoader());
		if (type == CrashHandler.class) {
			return;
		}
		for (Field field : type.getDeclaredFields()) {
			int mod = field.getModifiers();
			Class<?> fieldType = field.getType();
			// For example, SecurityLogger.appContext and SmsBlockChecker.record are cleared, while
			// primitives such as SecurityLogger.enabled keep whatever the last test left. Final
			// fields can't be set.
			if (Modifier.isStatic(mod) && !Modifier.isFinal(mod) && (Context.class.isAssignableFrom(fieldType)
					|| fieldType == SharedPreferences.class || fieldType == ContentResolver.class
					|| isAppClass(fieldType) && !BroadcastReceiver.class.isAssignableFrom(fieldType))) {
				// Private fields need this before set.
				field.setAccessible(true);
				field.set(null, null);
			}
		}
	}

	private static boolean isAppClass(Class<?> type) {
		String name = type.getName();
		return name.startsWith("unnamed.") || name.startsWith("com.evberia.") || name.startsWith("mobile.security.");
	}
}
