/*
 * Reads the monthly traffic total and the closing day from the preferences that ConfigManager
 * opens, giving 0 and 1 when they are unset.
 */
package unnamed;

public final class BillingConfig
{
	private BillingConfig()
	{
	}
	BillingConfig(byte b)
	{
		this();
	}

	public static long getMonthTotal()
	{
		return ConfigManager.getPrefs().getLong("network_total_month", 0L);
	}

	public static int getClosingDay()
	{
		return ConfigManager.getPrefs().getInt("network_closing_day_month", 1);
	}
}
