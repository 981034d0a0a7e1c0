/*
 * Holds one popup menu row: id, label, icon and badge count.
 */
package unnamed;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.evberia.traffic.ApplicationForRestart;

/**
 * 弹出菜单列表呈现的基础Item模型，目前支持绘制标签和Icon
 *************************************/

public final class PopListItem {
	// 默认构造器新建模型的柜体参数，包括Menu项的唯一标识、显示的标签
	// 以及旁边同样的Icon图标，另外自定义新增标识了显示Icon的标识
	// 是否消息提醒，以及显示提醒数字
	private Context context = ApplicationForRestart.getAppContext();
	int itemId;
	public String label;
	public Drawable icon;
	private boolean visible = true;
	public boolean selected = true;
	private int level = 1;
	int badgeCount;// 下标


	@Override
	public final boolean equals(Object displayedItem) {
		// Equality rests on itemId alone; label, icon and badge are ignored.
		PopListItem listItem = (PopListItem) displayedItem;
		return listItem.itemId == this.itemId;
	}
}
