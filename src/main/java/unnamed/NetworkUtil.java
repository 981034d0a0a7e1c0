package unnamed;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import java.lang.reflect.Method;

public final class NetworkUtil
{
	private ConnectivityManager connectivityManager;
	private Context context;

	public NetworkUtil(Context context)
	{
		this.context = context;
		this.connectivityManager = ((ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE));
	}

	/**
	 * Calls the hidden setMobileDataEnabled by reflection, or TelephonyManager.setDataEnabled where
	 * that method is missing; 0 on success, -1 when both fail.
	 */
	public static int setMobileDataEnabled(Context context, boolean enabled)
	{
		int result;
		ConnectivityManager manager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
		Object[] args = new Object[1];
		args[0] = Boolean.valueOf(enabled);
		try
		{
			Method setMethod = manager.getClass().getDeclaredMethod("setMobileDataEnabled", new Class[] { Boolean.TYPE });
			setMethod.invoke(manager, args);
			Logger.error("1", "切换GPRS成功   " + enabled);
			result = 0;
		}
		catch(Exception e)
		{
			try
			{
				((TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE)).setDataEnabled(enabled);
				Logger.error("1", "切换GPRS成功   " + enabled);
				return 0;
			}
			catch(Exception e2)
			{
			}
			Logger.error("1", "切换GPRS失败   " + enabled);
			e.printStackTrace();
			result = -1;
		}
		return result;
	}

	/** Returns 0 for mobile, 1 for Wi-Fi, -1 for none or other types. */
	public final int getNetworkType()
	{
		// Starting at TYPE_WIFI lets Wi-Fi fall through unchanged.
		int type = ConnectivityManager.TYPE_WIFI;
		NetworkInfo networkInfo = this.connectivityManager.getActiveNetworkInfo();
		if((networkInfo == null) || (!networkInfo.isAvailable()))
			type = -1;
		else if(networkInfo.getType() == ConnectivityManager.TYPE_MOBILE)
			type = ConnectivityManager.TYPE_MOBILE;
		else if(networkInfo.getType() != type)
			type = -1;
		return type;
	}

	/**
	 * Reads the hidden getMobileDataEnabled by reflection, or TelephonyManager.isDataEnabled where
	 * that fails; returns defaultValue when both fail.
	 */
	public final boolean isMobileDataEnabled(boolean defaultValue)
	{
		try
		{
			Method getMethod = this.connectivityManager.getClass().getDeclaredMethod("getMobileDataEnabled");
			getMethod.setAccessible(true);
			defaultValue = ((Boolean)getMethod.invoke(this.connectivityManager)).booleanValue();
		}
		catch(Exception e)
		{
			try
			{
				defaultValue = ((TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE)).isDataEnabled();
			}
			catch(Exception e2)
			{
				e.printStackTrace();
			}
		}
		return defaultValue;
	}
}
