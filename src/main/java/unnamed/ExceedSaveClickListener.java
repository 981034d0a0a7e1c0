/*
 * Saves the daily traffic warning typed into the dialog. The text is read as megabytes, stored in
 * bytes under traffic_exceed_day_used and shown, formatted, in the day-use preference summary.
 * Empty input only closes the dialog.
 */
package unnamed;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.evberia.traffic.R;
import com.evberia.traffic.SettingExceedActivity;

public final class ExceedSaveClickListener
	implements View.OnClickListener
{
	private final EditText editText;
	private final FactoryDialog dialog;
	final SettingExceedActivity activity;

	public ExceedSaveClickListener(SettingExceedActivity exceedActivity, EditText text, FactoryDialog factoryDialog) {
		super();
		activity = exceedActivity;
		editText = text;
		dialog = factoryDialog;
	}

	@Override
	public final void onClick(View view)
	{
		String input = editText.getText().toString().trim();
		if (!TextUtils.isEmpty(input))
		{
			// Input that starts or ends with a dot shows an error toast, and the early return
			// leaves the dialog open.
			if ((input.startsWith(".")) || (input.endsWith(".")))
			{
				input.replace(".", "");
				Toast.makeText(activity.getApplicationContext(), R.string.input_error, Toast.LENGTH_SHORT).show();
				return;
			}
			// Converts megabytes to bytes and truncates to a long. Example: 1.5 gives 1.5 * 1024 *
			// 1024 = 1572864.
			long dayWarnBytes = ((long)(Double.parseDouble(input) * 1024.0D * 1024.0D));
			SettingExceedActivity.getSettings(activity).prefs.edit().putLong("traffic_exceed_day_used", dayWarnBytes).commit();
			String dayWarnText= FileSizeFormatter.formatFileSize(activity.getApplicationContext(), dayWarnBytes);
			SettingExceedActivity.getDayUsePreference(activity).setSummary(activity.getString(R.string.day_over_warn, new Object[]{dayWarnText}));
		}
		dialog.dismiss();
	}
}
