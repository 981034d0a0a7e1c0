/*
 * Hands out lazily created SwitchConfig and BillingConfig objects together with the
 * SharedPreferences file they read. Each getter opens the preferences with the given context on
 * first use. getPrefs returns null until one of those getters has run, so the static reads in
 * SwitchConfig and BillingConfig depend on that order.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

public final class ConfigManager
{
	private static BillingConfig billingConfig = null;
	private static SwitchConfig switchConfig = null;
	private static ConfigHolder holder = null;
	private static SharedPreferences prefs = null;

	public static SharedPreferences getPrefs()
	{
		return prefs;
	}

	public static SwitchConfig getSwitchConfig(Context context)
	{
		initPrefs(context);
		if(switchConfig == null)
			switchConfig = new SwitchConfig((byte) 0);
		return switchConfig;
	}

	public static BillingConfig getBillingConfig(Context context)
	{
		initPrefs(context);
		if(billingConfig == null)
			billingConfig = new BillingConfig((byte) 0);
		return billingConfig;
	}

	private static void initPrefs(Context context)
	{
		// Only the first context is used, and later contexts are ignored.
		if(prefs == null)
			prefs = context.getSharedPreferences("SecurityConfig", Context.MODE_PRIVATE);
	}
}
