/*
 * Keeps the exceed dialog's text field in step with its seek bar. Every drag event copies the
 * bar's position into the activity's pending exceed total and writes that value into the field.
 * ExceedConfirmClickListener later saves the pending total.
 */
package unnamed;

import android.widget.EditText;
import android.widget.SeekBar;

import com.evberia.traffic.SettingExceedActivity;

public final class ExceedSeekBarListener
	implements SeekBar.OnSeekBarChangeListener
{
	private final EditText editText;
	final SettingExceedActivity activity;

	public ExceedSeekBarListener(SettingExceedActivity exceedActivity, EditText text) {
		super();
		activity = exceedActivity;
		editText = text;
	}

	@Override
	public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
	{
		// Reads seekBar.getProgress() rather than the progress argument, so all three callbacks
		// store the same value. Example: a bar at 75 stores 75 and the field shows 75.
		SettingExceedActivity.setPendingExceedTotal(activity, seekBar.getProgress());
		editText.setText(new StringBuilder(String.valueOf(SettingExceedActivity.getPendingExceedTotal(activity))).toString());
	}

	@Override
	public final void onStartTrackingTouch(SeekBar seekBar)
	{
		SettingExceedActivity.setPendingExceedTotal(activity, seekBar.getProgress());
		editText.setText(new StringBuilder(String.valueOf(SettingExceedActivity.getPendingExceedTotal(activity))).toString());
	}

	@Override
	public final void onStopTrackingTouch(SeekBar seekBar)
	{
		SettingExceedActivity.setPendingExceedTotal(activity, seekBar.getProgress());
		editText.setText(new StringBuilder(String.valueOf(SettingExceedActivity.getPendingExceedTotal(activity))).toString());
	}
}
