/*
 * Keeps a SeekBar in step with a numeric EditText. Each text change sets the bar's progress to the
 * typed number, an emptied field resets both to 0, and the cursor is moved to the end of the text.
 */
package unnamed;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.SeekBar;

import com.evberia.traffic.SettingOrderActivity;

public final class ProgressTextWatcher implements TextWatcher {
	
	final SettingOrderActivity orderActivity;
	
	private final SeekBar progressBar;
	private final EditText valueText;

	public ProgressTextWatcher(SettingOrderActivity activity,
			SeekBar progressBar, EditText valueText) {
		this.orderActivity = activity;
		this.progressBar = progressBar;
		this.valueText = valueText;
	}

	public final void afterTextChanged(final Editable s) {
		// setText("0") fires this watcher again with "0", which then takes the parse branch.
		if (s.toString().equals("")) {
			this.progressBar.setProgress(0);
			this.valueText.setText("0");
		} else {
			this.progressBar.setProgress(Integer.parseInt(s.toString()));
		}
		this.valueText.setSelection(this.valueText.length());
	}

	public final void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	public final void onTextChanged(CharSequence s, int start, int before,
			int count) {
	}
	
}
