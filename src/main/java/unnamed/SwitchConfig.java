/*
 * Returns the service_switch preference from ConfigManager's preferences, or true when it is
 * unset.
 */
package unnamed;

public final class SwitchConfig
{
	private SwitchConfig()
	{
	}
	SwitchConfig(byte b)
	{
		this();
	}

	public static boolean isServiceEnabled()
	{
		return ConfigManager.getPrefs().getBoolean("service_switch", true);
	}
}
