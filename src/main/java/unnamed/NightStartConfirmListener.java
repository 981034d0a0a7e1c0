/*
 * Saves the night start time chosen in the activity's start picker. The hour and minute are
 * zero-padded and copied into the activity's start time array. They are then stored as night_start
 * in HH:mm form, unless they equal the saved night close time; in that case an error toast is
 * shown and nothing is stored.
 */
package unnamed;

import android.content.DialogInterface;
import android.widget.Toast;

import com.evberia.traffic.R;
import com.evberia.traffic.SettingNightActivity;

public final class NightStartConfirmListener
	implements DialogInterface.OnClickListener{
	final SettingNightActivity activity;

	public NightStartConfirmListener(SettingNightActivity nightActivity) {
		super();
		activity = nightActivity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which){
		// Clearing focus makes the picker take any value still being typed before it is read.
		SettingNightActivity.getStartPicker(activity).clearFocus();
		String hour,minute;
		hour= ""+SettingNightActivity.getStartPicker(activity).getCurrentHour();
		minute= ""+SettingNightActivity.getStartPicker(activity).getCurrentMinute();
		// Example: hour 7 and minute 5 become 07 and 05, which gives 07:05.
		if(SettingNightActivity.getStartPicker(activity).getCurrentHour() < 10)
			hour = "0" + SettingNightActivity.getStartPicker(activity).getCurrentHour();
		if(SettingNightActivity.getStartPicker(activity).getCurrentMinute() < 10)
			minute = "0" + SettingNightActivity.getStartPicker(activity).getCurrentMinute();
		// The array is updated even when the time is rejected below.
		SettingNightActivity.getStartTime(activity)[0] = hour;
		SettingNightActivity.getStartTime(activity)[1] = minute;
		// Compared as text against getNightClose(), so only an identical HH:mm string counts as
		// equal.
		if(!(new StringBuilder(String.valueOf(hour)).append(":").append(minute).toString()).equals(SettingNightActivity.getSettings(activity).getNightClose())){
			SettingNightActivity.getSettings(activity).prefs.edit().putString("night_start", new StringBuilder(String.valueOf(hour)).append(":").append(minute).toString()).commit();
			SettingNightActivity.getStartPreference(activity).setSummary(SettingNightActivity.getSettings(activity).getNightStart());
		}else{
			Toast.makeText(activity.getApplicationContext(), R.string.night_setting_error, Toast.LENGTH_SHORT).show();
		}
	}
}
