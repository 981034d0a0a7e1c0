/*
 * Dismisses the given FactoryDialog when clicked and stores nothing, the same as
 * CancelClickListener; the activity passed in is only kept in a field.
 */
package unnamed;

import android.view.View;

import com.evberia.traffic.SettingExceedActivity;

public final class DismissClickListener
	implements View.OnClickListener
{
	final SettingExceedActivity activity;
	private final FactoryDialog dialog;

	public DismissClickListener(SettingExceedActivity exceedActivity, FactoryDialog factoryDialog) {
		super();
		activity = exceedActivity;
		dialog = factoryDialog;
	}

	@Override
	public final void onClick(View view)
	{
		dialog.dismiss();
	}
}
