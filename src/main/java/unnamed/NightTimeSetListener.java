/*
 * Handles confirmation of the closing-time picker dialog. It reads hour and minute from the
 * activity's close picker and zero-pads them to HH:mm. It records them in the activity's
 * close-time array, then saves them as the night close time unless they equal the night start
 * time.
 */
package unnamed;

import android.content.DialogInterface;
import android.widget.Toast;

import com.evberia.traffic.R;
import com.evberia.traffic.SettingNightActivity;

public final class NightTimeSetListener implements android.content.DialogInterface.OnClickListener {
	
	final SettingNightActivity nightActivity;
	
	public NightTimeSetListener(SettingNightActivity activity) {
		this.nightActivity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
        // Focus is cleared before reading so that an edit still active in the picker is included
        // in the current hour and minute.
        SettingNightActivity.getClosePicker(nightActivity).clearFocus();
		String hour = SettingNightActivity.getClosePicker(nightActivity).getCurrentHour()+"";
		String minute = SettingNightActivity.getClosePicker(nightActivity).getCurrentMinute()+"";
		// Pad single-digit values so the stored time is always HH:mm
		if(SettingNightActivity.getClosePicker(nightActivity).getCurrentHour()<10) {
			hour="0"+SettingNightActivity.getClosePicker(nightActivity).getCurrentHour();
		}
		if(SettingNightActivity.getClosePicker(nightActivity).getCurrentMinute()<10) {
			minute="0"+SettingNightActivity.getClosePicker(nightActivity).getCurrentMinute();
		}
		// The array is updated even when the check below rejects the time; for example, hour 7 and
		// minute 5 become "07" and "05" and are compared as "07:05".
		SettingNightActivity.getCloseTime(nightActivity)[0] = hour;
		SettingNightActivity.getCloseTime(nightActivity)[1] = minute;
		// A close time equal to the stored night start is refused with a toast and not saved.
		if((hour+":"+minute).equals(SettingNightActivity.getSettings(nightActivity).getNightStart())) {
			Toast.makeText(nightActivity.getApplicationContext(), R.string.night_setting_error, Toast.LENGTH_SHORT)
			.show();
		} else {
			// commit writes the preference synchronously, before the summary is refreshed from
			// getNightClose.
			SettingNightActivity.getSettings(nightActivity).prefs.edit().putString("night_close", hour+":"+minute).commit();
			SettingNightActivity.getClosePreference(nightActivity).setSummary(SettingNightActivity.getSettings(nightActivity).getNightClose());
		}
	}

}
