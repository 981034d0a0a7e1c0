/*
 * Click listener that holds a SettingNightActivity but has an empty onClick, so a click on its
 * button runs no code of its own.
 */
package unnamed;

import android.content.DialogInterface;

import com.evberia.traffic.SettingNightActivity;

public final class NightDialogDismissListener implements DialogInterface.OnClickListener {
	
	final SettingNightActivity nightActivity;
	
	public NightDialogDismissListener(SettingNightActivity activity) {
		this.nightActivity = activity;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
	}

}
