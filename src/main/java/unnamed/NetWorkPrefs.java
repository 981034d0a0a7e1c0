/*
 * Stores daily and monthly traffic counters for mobile data and Wi-Fi, split into total, received
 * and sent, in the private NetWorkValues SharedPreferences file. Every accessor is static and
 * works on the shared prefs field, which only the private constructor fills, so getInstance must
 * be called with a Context before any getter or setter. Each setter commits one key synchronously
 * per call.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 流量使用情况的保存类
 *
 */
public final class NetWorkPrefs {

    /**
     * Set once by the constructor; every getter and setter requires it to be non-null.
     */
    public static SharedPreferences prefs = null;
    private static NetWorkPrefs instance = null;

    /**
     * Returns 0 when no adjust date has been stored.
     */
    public static long getAdjustDate() {
        return prefs.getLong("network_adjust_date", 0);
    }

    public static NetWorkPrefs getInstance(Context context) {
        if (instance == null) {
            instance = new NetWorkPrefs(context);
        }
        return instance;
    }

    public static long getWifiUsedDay() {
        // A default of -1 separates a never-written daily Wi-Fi total from a real zero; the
        // received and sent getters default to 0 instead.
        return prefs.getLong("network_wifi_used_day", -1);
    }

    public static long getWifiUsedDayRx() {
        return prefs.getLong("network_wifi_used_day_rx", 0);
    }

    public static long getWifiUsedDayTx() {
        return prefs.getLong("network_wifi_used_day_tx", 0);
    }

    public static void setWifiUsedDay(long total) {
        prefs.edit().putLong("network_wifi_used_day", total).commit();
    }

    public static void setWifiUsedDayRx(long total) {
        prefs.edit().putLong("network_wifi_used_day_rx", total).commit();
    }

    public static void setWifiUsedDayTx(long total) {
        prefs.edit().putLong("network_wifi_used_day_tx", total).commit();
    }

    public static void setGprsUsedDay(long total) {
        prefs.edit().putLong("network_gprs_used_day", total).commit();
    }

    public static long getGprsUsedDayRx() {
        return prefs.getLong("network_gprs_used_day_rx", 0);
    }

    public static void setGprsUsedDayRx(long total) {
        prefs.edit().putLong("network_gprs_used_day_rx", total).commit();
    }

    public static long getGprsUsedDayTx() {
        return prefs.getLong("network_gprs_used_day_tx", 0);
    }

    public static void setGprsUsedDayTx(long total) {
        prefs.edit().putLong("network_gprs_used_day_tx", total).commit();
    }

    public static long getWifiMonth() {
        return prefs.getLong("network_wifi_month", 0);
    }

    public static void setWifiMonth(long totalWifi) {
        prefs.edit().putLong("network_wifi_month", totalWifi).commit();
    }

    public static long getGprsMonth() {
        return prefs.getLong("network_gprs_month", 0);
    }

    public static void setGprsMonth(long totalGprs) {
        // commit writes before returning and reports success as a boolean, which is not checked
        // here.
        prefs.edit().putLong("network_gprs_month", totalGprs).commit();
    }

    /**
	 * 私有构造方法，禁止外部初始化对象
	 */
    private NetWorkPrefs(Context context) {
        // Keeps the first opened preferences object even if another constructor call occurred.
        if (prefs == null) {
            prefs = context.getSharedPreferences("NetWorkValues", Context.MODE_PRIVATE);
        }
    }

    /**
     * The two flags are cleared in separate commits, so a reader in between can see the GPRS flag
     * cleared while the Wi-Fi flag is still set.
     */
    public static void resetBootFlags() {
        prefs.edit().putBoolean("app_boot_gprs", false).commit();
        prefs.edit().putBoolean("app_boot_wifi", false).commit();
    }
}
