/*
 * Dialog button listener that keeps a reference to the night settings activity; its onClick
 * changes nothing, whichever button was pressed.
 */
package unnamed;

import android.content.DialogInterface;

import com.evberia.traffic.SettingNightActivity;

public final class NightStartCancelListener implements DialogInterface.OnClickListener
{
	final SettingNightActivity activity;

	public NightStartCancelListener(SettingNightActivity nightActivity) {
		super();
		activity = nightActivity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which){
	}
}
