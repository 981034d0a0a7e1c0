/*
 * Builds a custom dialog from one fixed layout. The constructor looks up the title, message,
 * content area, three buttons and list views once and keeps them in public fields for callers to
 * use. Buttons are chosen by resource id when setting listeners or visibility. The content area
 * can be replaced with an inflated layout, and showSingleChoice swaps the scrolling message for a
 * single-choice list. Touches outside the dialog never cancel it.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.evberia.traffic.R;

public final class FactoryDialog extends Dialog {

	public Context context;
	public LayoutInflater inflater;

	public TextView titleView;
	public TextView messageView;
	public LinearLayout contentContainer;
	public Button leftButton;
	public Button middleButton;
	public Button rightButton;
	public View spaceView;
	public View dividerView;
	// 按钮条
	public LinearLayout buttonsBar;
	// 标题条
	public  LinearLayout titleBar;
	// 内容
	public LinearLayout contentView;
	public LinearLayout listItemView;
	public ScrollView scrollView;
	public LinearLayout singleListItem;

	private ListView singleList;
	private ArrayAdapter singleAdapter;

	public FactoryDialog(Context context) {
		super(context, R.style.dialog);

		this.setContentView(R.layout.dialog_factory);
		this.context = context;

		this.inflater = this.getLayoutInflater();

		this.titleView = (TextView) this
				.findViewById(R.id.dialog_factory_title);
		this.messageView = (TextView) this.findViewById(R.id.dialog_factory_msg);
		this.contentContainer = (LinearLayout) this
				.findViewById(R.id.dialog_factory_content);
		this.leftButton = (Button) this.findViewById(R.id.btn_left);
		this.middleButton = (Button) this.findViewById(R.id.btn_middle);
		this.rightButton = (Button) this.findViewById(R.id.btn_right);
		// These two views are inflated with no parent and are not attached anywhere in this class;
		// a caller has to add them.
		this.spaceView = this.inflater.inflate(R.layout.dialog_space, null);
		this.dividerView = this.inflater.inflate(R.layout.divider, null);
		this.buttonsBar = (LinearLayout) this.findViewById(R.id.btns_bar);
		this.titleBar = (LinearLayout) this.findViewById(R.id.dialog_title_bar);
		this.contentView = (LinearLayout) this.findViewById(R.id.dialog_content);
		this.listItemView = (LinearLayout) this.findViewById(R.id.dialog_list_item);
		this.scrollView = (ScrollView) this.findViewById(R.id.scrollview);
		this.singleListItem = (LinearLayout) this.findViewById(R.id.dialog_single_list_item);
		this.setCanceledOnTouchOutside(false);
	}

	/**
	 * A titleResId of zero or less keeps the layout's own title text.
	 */
	public FactoryDialog(Context context, int titleResId) {
		this(context);
		if (titleResId > 0) {
			this.setTitle(titleResId);
		}
	}

	/**
	 * Removes whatever was there first, so only one content layout shows at a time. Returns the
	 * inflated view so the caller can find its children.
	 */
	public View setContentLayout(int resId) {
		View contentLayout = this.inflater.inflate(resId, null);
		this.contentContainer.removeAllViews();
		this.contentContainer.addView(contentLayout);
		return contentLayout;
	}

	public void showAutoOrderMessage() {
		messageView.setText(R.string.traffic_auto_order_msg);
	}

	/**
	 *
	 * @param buttonId
	 *            R.id.btn_left, R.id.btn_middle, R.id.btn_right
	 */
	public void setButtonClickListener(int buttonId,
			View.OnClickListener listener) {
		// Ids other than the three button ids are ignored.
		switch (buttonId) {
		case R.id.btn_left:
			this.leftButton.setOnClickListener(listener);
			break;
		case R.id.btn_middle:
			this.middleButton.setOnClickListener(listener);
			break;
		case R.id.btn_right:
			this.rightButton.setOnClickListener(listener);
			break;
		}
	}

	public void setButtonVisible(int buttonId, boolean visible) {
		// Hiding uses GONE, so the buttons still shown take up the freed space.
		int vis = visible ? View.VISIBLE : View.GONE;
		switch (buttonId) {
		case R.id.btn_left:
			this.leftButton.setVisibility(vis);
			break;
		case R.id.btn_middle:
			this.middleButton.setVisibility(vis);
			break;
		case R.id.btn_right:
			this.rightButton.setVisibility(vis);
			break;
		}
	}

	public void setMiddleButtonText(CharSequence txt) {
		this.middleButton.setText(txt);
	}

	/**
	 * Hides the message scroll area and shows the list. A selected value below zero checks no row,
	 * and a null listener leaves any earlier listener on the list.
	 */
	public void showSingleChoice(String[] items, int selected,
			AdapterView.OnItemClickListener listener) {
		this.scrollView.setVisibility(View.GONE);
		this.singleListItem.setVisibility(View.VISIBLE);
		this.singleList = (ListView) this.findViewById(R.id.single_listview);
		this.singleAdapter = new ArrayAdapter(context, R.layout.single_choice_item, items);
		this.singleList.setAdapter(singleAdapter);
		this.singleList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		if (listener != null) {
			this.singleList.setOnItemClickListener(listener);
		}
		if (selected >= 0) {
			this.singleList.setItemChecked(selected, true);
		}
	}

	public void setMessage(CharSequence message) {
		this.messageView.setText(message);
	}

	@Override
	public void setTitle(int titleId) {
		this.titleView.setText(titleId);
	}

	@Override
	public void setTitle(CharSequence title) {
		this.titleView.setText(title);
	}

	@Override
	public void show() {
		super.show();
	}
}
