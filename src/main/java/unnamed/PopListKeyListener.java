/*
 * Closes the popup when the menu key is pressed while it is showing.
 */
package unnamed;

import android.view.KeyEvent;
import android.view.View;

final class PopListKeyListener implements View.OnKeyListener {
	final PopListView owner;

	PopListKeyListener(PopListView owner) {
		super();
		this.owner = owner;
	}

	@Override
	public final boolean onKey(View view, int keyCode, KeyEvent event) {
		boolean isConsumed = false;
		if (keyCode == KeyEvent.KEYCODE_MENU) { // 菜单键
			if (this.owner.popupWindow.isShowing()) { // 弹出窗口处于显示状态
				// Only ACTION_DOWN dismisses and reports the key consumed; the matching up event
				// and all other keys are left unconsumed.
				if (event.getAction() == KeyEvent.ACTION_DOWN) {
					this.owner.popupWindow.dismiss();
					isConsumed = true;
				}
			}
		}
		return isConsumed;
	}
}
