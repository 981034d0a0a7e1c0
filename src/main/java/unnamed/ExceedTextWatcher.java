/*
 * After each edit, moves the seek bar to the number typed in the exceed dialog's field and keeps
 * the cursor at the end of the text.
 */
package unnamed;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.SeekBar;

import com.evberia.traffic.SettingExceedActivity;

public final class ExceedTextWatcher implements TextWatcher {

	private final SeekBar seekBar;
	private final EditText editText;
	final SettingExceedActivity activity;

	public ExceedTextWatcher(SettingExceedActivity exceedActivity, SeekBar bar, EditText text) {
		super();
		activity = exceedActivity;
		seekBar = bar;
		editText = text;
	}

	@Override
	public final void afterTextChanged(Editable editable)
	{
		// An emptied field resets both the bar and the field to 0. setText calls this watcher
		// again, and that second pass takes the else branch with "0".
		if (editable.toString().equals(""))
		{
			seekBar.setProgress(0);
			editText.setText("0");
		}
		else
		{
			seekBar.setProgress(Integer.parseInt(editable.toString()));
		}
		// Puts the cursor after the last character so that typing continues at the end.
		editText.setSelection(editText.length());
	}

	@Override
	public final void beforeTextChanged(CharSequence s, int start, int count, int after)
	{
	}

	@Override
	public final void onTextChanged(CharSequence s, int start, int before, int count)
	{
	}
}
