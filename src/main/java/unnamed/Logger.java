/*
 * Wraps android Log with an on/off switch and a level threshold. init turns the switch off, so
 * after it runs, debug and error print nothing.
 */
package unnamed;

import android.content.Context;
import android.util.Log;

public final class Logger
{
	private static boolean enabled = true;
	private static Context context = null;
	private static int level = 0;

	public static void init(Context appContext)
	{
		context = appContext;
		enabled = false;
	}

	public static void debug(String tag, String message)
	{
		if(enabled)
			if(1 >= level)
				Log.d(tag, message);
	}

	public static void error(String tag, String message)
	{
		if(enabled)
			if(4 >= level)
			{
				if(message != null)
				{
					Log.e(tag, message);
				}
				else
				{
					// A null message logs a fixed placeholder under a fixed tag instead.
					Log.e("apptag", "info null");
				}
			}
	}
}
