/*
 * Dismiss listener for the popup list window; it does nothing when the window closes.
 */
package unnamed;

import android.widget.PopupWindow;

final class PopListDismissListener implements PopupWindow.OnDismissListener {
	final PopListView owner;

	PopListDismissListener(PopListView owner) {
		super();
		this.owner = owner;
	}

	@Override
	public final void onDismiss() {
	}
}
