/*
 * Installs itself as the default uncaught-exception handler. On a crash it gathers the app version
 * and the Build fields into a map, then writes them with the stack trace to a timestamped log in
 * the external crash directory. init must run first to supply the context and remember the
 * previous handler. A non-null crash ends with a three-second wait and a process kill rather than
 * being passed on.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public final class CrashHandler
		implements Thread.UncaughtExceptionHandler
{
	/**
	 * Worked out once, when the class loads.
	 */
	public static final String CRASH_DIR = Environment.getExternalStorageDirectory().getPath() + "/crash/";
	private Thread.UncaughtExceptionHandler defaultHandler;
	/**
	 * Kept across calls, so a second crash overwrites entries that share a key.
	 */
	private Map<String, String> deviceInfo = new HashMap<String, String>();
	private Context context;
	private DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
	/**
	 * Created eagerly. The constructor is private, so getInstance is the only way to reach it.
	 */
	private static CrashHandler INSTANCE = new CrashHandler();

	private CrashHandler()
	{
	}

	public static CrashHandler getInstance()
	{
		return INSTANCE;
	}

	/**
	 * Builds key=value lines from deviceInfo followed by the stack traces. It writes them only
	 * when external storage is mounted and returns the text, or null when writing throws.
	 */
	private String saveCrashInfo(Throwable throwable)
	{
		StringBuffer buffer = new StringBuffer();
		Iterator<Map.Entry<String, String>> iterator = this.deviceInfo.entrySet().iterator();
		while(iterator.hasNext())
		{
			Map.Entry<String, String> entry = iterator.next();
			String key = entry.getKey();
			String value = entry.getValue();
			buffer.append(key + "=" + value + "\n");
		}
		StringWriter stringWriter = new StringWriter();
		PrintWriter printWriter = new PrintWriter(stringWriter);
		throwable.printStackTrace(printWriter);
		for(Throwable cause = throwable.getCause();  cause != null; cause = cause.getCause())
			cause.printStackTrace(printWriter);
		printWriter.close();
		buffer.append(stringWriter.toString());
		try
		{
			long timestamp = System.currentTimeMillis();
			// The millisecond timestamp keeps file names apart when two crashes fall within the
			// same second.
			String fileName = "crash-" + this.dateFormat.format(new Date()) + "-" + timestamp + ".log";
			// When storage is not mounted nothing is written, but the text is still returned.
			if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
			{
				File dir = new File(CRASH_DIR);
				// If the directory cannot be made, the stream below throws and the method returns
				// null.
				if(!dir.exists())
					dir.mkdirs();
				FileOutputStream outputStream = new FileOutputStream(CRASH_DIR + fileName);
				outputStream.write(buffer.toString().getBytes());
				outputStream.close();
			}
			return buffer.toString();
		}
		catch(Exception e)
		{
			Log.e("CrashHandler", "an error occured while writing file...", e);
			return null;
		}
	}

	/**
	 * Must be called before any crash. The handler replaced here is the one used for a null
	 * throwable.
	 */
	public final void init(Context context)
	{
		this.context = context;
		this.defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	@Override
	public final void uncaughtException(Thread thread, Throwable throwable)
	{
		int handled;
		if(throwable != null)
		{
			handled = 1;
			// Starts a thread that prepares and runs its own Looper.
			new LooperThread(this).start();
			Context context = this.context;
			try
			{
				// A missing package is logged, and the version entries are then left out.
				PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES);
				if(packageInfo != null)
				{
					String versionName = packageInfo.versionName == null ? "null" : packageInfo.versionName;
					String versionCode = String.valueOf(packageInfo.versionCode);
					this.deviceInfo.put("versionName", versionName);
					this.deviceInfo.put("versionCode", versionCode);
				}
			}
			catch(PackageManager.NameNotFoundException e)
			{
				Log.e("CrashHandler", "an error occured when collect package info", e);
			}
			// Each Build field is read with a null receiver. A field that fails, for example one
			// whose value is null so toString throws, is logged and skipped.
			Field[] fields = Build.class.getDeclaredFields();
			int count = fields.length;
			int k = 0;
			while(k < count)
			{
				Field field = fields[k];
				try
				{
					field.setAccessible(true);
					this.deviceInfo.put(field.getName(), field.get(null).toString());
					Log.d("CrashHandler", field.getName() + " : " + field.get(null));
				}
				catch(Exception e)
				{
					Log.e("CrashHandler", "an error occured when collect crash info", e);
				}
				k++;
			}
			saveCrashInfo(throwable);
		}
		else {
			handled = 0;
		}
		// Only a null throwable reaches the previous handler. Every other case waits three
		// seconds, kills the process and exits with status 1.
		if((handled == 0) && (this.defaultHandler != null))
			this.defaultHandler.uncaughtException(thread, throwable);
		else
		{
			try
			{
				Thread.sleep(3000L);
			}
			catch(InterruptedException e)
			{
				Log.e("CrashHandler", "error : ", e);
			}
			android.os.Process.killProcess(android.os.Process.myPid());
			System.exit(1);
		}
	}
}
