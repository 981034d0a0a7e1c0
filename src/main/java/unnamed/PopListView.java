/*
 * Wraps a focusable PopupWindow holding a ListView so a menu can drop down below an anchor view.
 * The constructor inflates the list layout and sizes the window. It also gives the window's
 * content a key listener that closes the popup on the menu key. Callers set the adapter, the item
 * listener and the anchor, then call show; show reads the anchor, so it must be set first.
 */
package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.evberia.traffic.R;

/**
 * 自定义的ListView，可用于menu展开
 ****************************************/
public final class PopListView extends LinearLayout {

	/**
	 * 上下文
	 */
	private Context context;

	/**
	 * 成员对象
	 */
	PopupWindow popupWindow;
	private ListView listView;
	private View popupContent;
	private View anchorView; // 参照对象

	/**
	 * 窗口的背景，偏移
	 */
	private int backgroundResId;
	private int offsetX;
	private int offsetY;

	/**
	 * 构造方法
	 */
	public PopListView(Context context) {
		super(context);
		this.setOrientation(LinearLayout.HORIZONTAL);

		this.context = context;

		// 创建弹出窗口
		this.popupContent = LayoutInflater.from(context).inflate(
				R.layout.poplistview, null);
		this.listView = (ListView) this.popupContent.findViewById(R.id.pop_list);
		// 设定宽度
		int width = (int) (126.0f * this.context.getResources()
				.getDisplayMetrics().density + 0.5f);
		this.popupWindow = new PopupWindow(this.popupContent, width,
				LayoutParams.WRAP_CONTENT);

		this.popupWindow.setContentView(this.popupContent);
		this.popupWindow.setFocusable(true);
		this.popupWindow.setBackgroundDrawable(new BitmapDrawable());
		// 设置默认弹出的样式
		this.backgroundResId = R.drawable.poplistview_bg;
		this.offsetX = 0;
		this.offsetY = 0;

		// 焦点处理设定
		this.listView.requestFocus();
		// The content must be focusable in touch mode to receive the key events that the menu-key
		// listener relies on.
		this.popupContent.setFocusableInTouchMode(true);
		this.popupContent.setOnKeyListener(new PopListKeyListener(this));
		this.popupWindow.setOnDismissListener(new PopListDismissListener(this));
		this.popupWindow.setOutsideTouchable(false);
	}
	

	/**
	 * 关闭弹出窗口
	 */
	public void dismissPopup() {
		if (this.popupWindow != null) {
			this.popupWindow.dismiss();
		}
	}


	/**
	 * 设置参照对象(参照对象不可为空)
	 * 
	 * @param anchorView
	 */
	public void setAnchorView(View anchorView) {
		this.anchorView = anchorView;
	}

	/**
	 * 为ListView设定点击时的事件监听器
	 * 
	 * @param listener
	 */
	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		this.listView.setOnItemClickListener(listener);
	}

	/**
	 * 设置ListView的adapter
	 * 
	 * @param adapter
	 */
	public void setAdapter(BaseAdapter adapter) {
		this.listView.setAdapter(adapter);
	}

	/**
	 * 在参照对象下方显示弹出窗口
	 */
	public void show() {
		// 设置背景
		this.popupContent.setBackgroundResource(this.backgroundResId);
		this.popupWindow.setContentView(this.popupContent);
		// 设置偏移和显示
		this.offsetX = this.anchorView.getWidth() - this.popupWindow.getWidth()
		+ 20 - ((int) (9.0f * this.context.getResources()
				.getDisplayMetrics().density + 0.5f));
		this.popupWindow.showAsDropDown(this.anchorView, this.offsetX,
				this.offsetY);
	}


	@Override
	protected void onDraw(Canvas canvas) {
		while (true) {
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		while (true) {
		}
	}
	
	@Override
	protected void dispatchDraw(Canvas canvas) {
		while (true) {
			String temp = "mPopAnchorView " + this.anchorView;
			temp = "mPopOffsetX=" + this.offsetX + ", mPopOffsetY="
					+ this.offsetY;
		}
	}

}
