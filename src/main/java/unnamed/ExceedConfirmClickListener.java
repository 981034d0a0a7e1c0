/*
 * Confirms the exceed-percentage dialog. It saves the activity's pending percentage in
 * preferences, shows it as the warn preference summary and closes the dialog.
 */
package unnamed;

import android.view.View;

import com.evberia.traffic.SettingExceedActivity;

public final class ExceedConfirmClickListener
	implements View.OnClickListener
{
	final SettingExceedActivity activity;

	public ExceedConfirmClickListener(SettingExceedActivity exceedActivity, FactoryDialog factoryDialog) {
		super();
		activity = exceedActivity;
		dialog = factoryDialog;
	}

	private final FactoryDialog dialog;

	@Override
	public final void onClick(View view)
	{
		SettingsStore settings = SettingExceedActivity.getSettings(activity);
		int percent = SettingExceedActivity.getPendingExceedTotal(activity);
		// commit writes synchronously, so the value is stored before the summary changes. Example:
		// a pending 80 is saved as 80 under traffic_exceed_total_percent and shown as 80%.
		settings.prefs.edit().putInt("traffic_exceed_total_percent", percent).commit();

		SettingExceedActivity.getWarnLimitPreference(activity).setSummary(new StringBuilder(String.valueOf(SettingExceedActivity.getPendingExceedTotal(activity))).append("%").toString());
		dialog.dismiss();
	}
}
