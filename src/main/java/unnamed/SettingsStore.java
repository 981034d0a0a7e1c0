/*
 * Wraps the default SharedPreferences in a lazily created singleton, with typed getters and
 * setters per setting key. A getter returns its default until a value has been saved. Setters
 * write through commit(), which saves before returning, and the boolean result is ignored.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * 
 *	【设置存储器】<br/>
 *	用于应用程序自定义的配置，通过SharedPreference实现
 *	
 */
public final class SettingsStore {
	/**
	 * Created on the first getInstance call and not synchronized. Later calls reuse the first
	 * Context's preferences and ignore their own argument.
	 */
	private static SettingsStore instance;
	/**
	 * Public, so other code can read or write any key directly, bypassing these methods.
	 */
	public SharedPreferences prefs;

	private SettingsStore(Context context) {
		prefs = PreferenceManager.getDefaultSharedPreferences(context);
	}

	public static SettingsStore getInstance(Context context) {
		if (instance == null) {
			instance = new SettingsStore(context);
		}
		return instance;
	}

	public boolean isNightSwitch() {
		return prefs.getBoolean("night_switch", false);
	}

	public boolean isTrafficExceedSwitch() {
		return prefs.getBoolean("traffic_exceed_switch", true);
	}

	public boolean isTrafficOrderSwitch() {
		return prefs.getBoolean("traffic_order_switch", false);
	}

	/**
	 * Times are stored as text in "HH:mm" form, with defaults from 23:00 to 06:00.
	 */
	public String getNightStart() {
		return prefs.getString("night_start", "23:00");
	}

	public String getNightClose() {
		return prefs.getString("night_close", "06:00");
	}

	public int getTrafficExceedTotalPercent() {
		return prefs.getInt("traffic_exceed_total_percent", 10);
	}

	public long getTrafficExceedDayUsed() {
		// The default is 1024 * 1024 = 1048576.
		return prefs.getLong("traffic_exceed_day_used", 1024 * 1024);
	}

	public int getTrafficOrderClosingForMonth() {
		// Stored by setTrafficOrderClosingForMonth. The default is 1.
		return prefs.getInt("traffic_order_closing_for_month", 1);
	}

	public int getTrafficOrderSurplusForMonth() {
		return prefs.getInt("traffic_order_surplus_for_month", 10);
	}

	public int getTrafficOrderCategory() {
		// A default of -1 means no category has been saved yet. setTrafficOrderCategory stores a
		// position.
		return prefs.getInt("traffic_order_category", -1);
	}

	/** 保存月份 */
	public void setMonth(int month) {
		// commit() writes to storage on the calling thread before returning.
		prefs.edit().putInt("month", month).commit();
	}

	/** 判断定购流量日期 */
	public void setTrafficDateTime(long time) {
		prefs.edit().putLong("traffic_date_time", time).commit();
	}

	/** 保存手机号码 */
	public void setMobileNumber(String mobileNumber) {
		prefs.edit().putString("mobile_number", mobileNumber).commit();
	}

	/** 判断GPRS初始状态 */
	public void setGprs(boolean isGprs) {
		prefs.edit().putBoolean("is_gprs", isGprs).commit();
	}

	public boolean isGprs() {
		// The default is true, so an unsaved GPRS state reads as on.
		return prefs.getBoolean("is_gprs", true);
	}

	/** 夜间流量开启类型 */
	public void setNightTrafficType(int trafficType) {
		prefs.edit().putInt("night_traffic_type", trafficType).commit();
	}

	/** 保存SIM卡ID */
	public void setSimId(String simId) {
		prefs.edit().putString("sim_id", simId).commit();
	}

	/** 是否开启流量定购 */
	public void setTrafficOrderSwitch(boolean isTrafficOrderSwitch) {
		// Writes the same key that isTrafficOrderSwitch reads.
		prefs.edit().putBoolean("traffic_order_switch", isTrafficOrderSwitch)
				.commit();
	}

	/** 程序是否已初始化 */
	public boolean isInit() {
		return prefs.getBoolean("is_init", false);
	}

	/** 流量定购选中的日期 */
	public void setTrafficOrderClosingForMonth(int dayChoice) {
		prefs.edit().putInt("traffic_order_closing_for_month", dayChoice)
				.commit();
	}

	/** 流量定购余量时提醒 */
	public void setTrafficOrderSurplusForMonth(int percent) {
		// Writes the key read by getTrafficOrderSurplusForMonth, which defaults to 10.
		prefs.edit().putInt("traffic_order_surplus_for_month", percent).commit();
	}

	/** 当前夜间流量状态类型 */
	public void setNightTypeNow(int nightType) {
		prefs.edit().putInt("night_type_now", nightType).commit();
	}

	/** 流量定购的种类 */
	public void setTrafficOrderCategory(int position) {
		prefs.edit().putInt("traffic_order_category", position).commit();
	}
}
