/*
 * Reads SIM and device identifiers from TelephonyManager. The constructor caches the service for
 * isSimReady, while the static getters fetch it anew from whichever Context they are given and
 * need no instance. getAppVersion reads this package's versionName from PackageManager.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;

/**
 * 手机与SIM卡信息，取自TelephonyManager；取不到的值为null。
 */
public final class DeviceInfo {
	public static DeviceInfo instance;
	private TelephonyManager telephonyManager;

	public DeviceInfo(Context context) {
		telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
	}

	/**
	 * SIM卡已就绪时返回true
	 */
	public final boolean isSimReady() {
		// Absent, PIN-locked, unknown and every other state give false.
		return telephonyManager.getSimState() == TelephonyManager.SIM_STATE_READY;
	}

	public static String getImsi(Context context) {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		return tm.getSubscriberId();
	}

	public static String getImei(Context context) {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		return tm.getDeviceId();
	}

	/**
	 * SIM卡序列号
	 */
	public static String getSimId(Context context) {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		return tm.getSimSerialNumber();
	}

	public static String getAppVersion(Context context) throws PackageManager.NameNotFoundException {
		// Looked up under the app's own package name with no flags; NameNotFoundException is
		// passed on to the caller.
		return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
	}
}
