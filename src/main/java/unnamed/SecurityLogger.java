/*
 * Static wrapper over android.util.Log. Each call returns at once unless enabled is set, then logs
 * only when logLevel is at or below that level's threshold: debug 1, info 2, error 4. With
 * logLevel 0, all three levels log.
 */
package unnamed;

import android.content.Context;
import android.util.Log;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public final class SecurityLogger {

	private static int logLevel = 0;
	private static boolean writeToFile = false;
	private static Context appContext = null;
	private static boolean enabled = true;

	/**
	 * Until this runs, enabled stays true and appContext stays null.
	 */
	public static void init(Context appContext,boolean enabled) {
		SecurityLogger.appContext = appContext;
		SecurityLogger.enabled = enabled;
	}
	
	/**
	 * Logs only e.toString() through error under the tag apptag; the stack trace is not written.
	 */
	public static void logException(Exception e) {
		if(!enabled) return;
		String info = null;
		error("apptag", (e == null ? new StringBuilder(String.valueOf(info)).append(": null").toString() : new StringBuilder(String.valueOf(info)).append(": ").append(e.toString())
					.toString()));
	}

	public static void debug(String tag, String message) {
		if(!enabled) return;
		if (1 >= logLevel) {
			Log.d(tag, message);
			if (writeToFile)
				writeLogFile("apptag d: " + message);
		}
	}

	public static void error(String tag, String message) {
		if(!enabled) return;
		if (4 >= logLevel) {
			// Log.e throws on a null message, so a fixed text is logged instead.
			if (message != null)
				Log.e(tag, message);
			else
				Log.e("apptag", "info null");
			
			if (writeToFile)
				writeLogFile("apptag e: " + message);
		}
	}

	public static void info(String tag, String message) {
		if(!enabled) return;
		if (2 >= logLevel) {
			Log.i(tag, message);
			if (writeToFile)
				writeLogFile("apptag i: " + message);
		}
	}

	private static boolean writeLogFile(String info) {
		if(!enabled) return false;
		String log = new StringBuilder(String.valueOf(info)).append("\n").toString();
		try {
			// MODE_APPEND opens the app-private apptag.log for appending, so lines accumulate
			// across runs.
			FileOutputStream os = appContext.openFileOutput("apptag.log", Context.MODE_APPEND);
			try {
				os.write(log.getBytes());
				return true;
			} catch (IOException e) {
				error("apptag", e.toString());
			}
		} catch (FileNotFoundException e) {
			error("apptag", e.toString());
		}
		return false;
	}
}
