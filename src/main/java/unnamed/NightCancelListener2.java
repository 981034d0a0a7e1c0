package unnamed;

import android.content.DialogInterface;

import com.evberia.traffic.SettingNightActivity;

public final class NightCancelListener2 implements DialogInterface.OnClickListener
{
	final SettingNightActivity activity;

	public NightCancelListener2(SettingNightActivity nightActivity) {
		super();
		activity = nightActivity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which){
	}
}
