/*
 * Warning dialog inflated from traffic_warn_dialog, with title, content and timer text views and
 * two buttons. The constructor looks up each view once. The setters then fill in button texts,
 * click listeners, the content and timer text, and the timer's visibility.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.evberia.traffic.R;

public final class TrafficWarnDialog extends Dialog
{
	private Button leftButton;
	private Button middleButton;
	private Context context;
	private TextView titleView;
	private TextView contentView;
	private TextView timerView;

	/**
	 * Views are found right after setContentView, so any setter may be called as soon as the
	 * dialog exists.
	 */
	public TrafficWarnDialog(Context context)
	{
		super(context, R.style.dialog);
		setContentView(R.layout.traffic_warn_dialog);
		this.context = context;
		this.leftButton = ( (Button)findViewById(R.id.btn_left) );
		this.middleButton = ( (Button)findViewById(R.id.btn_middle) );
		this.titleView = ( (TextView)findViewById(R.id.dialog_title) );
		this.contentView = ( (TextView)findViewById(R.id.tv_dialog_content) );
		this.timerView = ( (TextView)findViewById(R.id.tv_dialog_timer) );
	}

	/**
	 * Takes a string resource id rather than literal text.
	 */
	public final void setLeftText(int resId)
	{
		this.leftButton.setText(resId);
	}

	public final void setLeftClickListener(View.OnClickListener listener)
	{
		this.leftButton.setOnClickListener(listener);
	}

	public final void setContentText(String text)
	{
		this.contentView.setText(text);
	}

	/**
	 * Takes a string resource id, like setLeftText.
	 */
	public final void setMiddleText(int resId)
	{
		this.middleButton.setText(resId);
	}

	public final void setMiddleClickListener(View.OnClickListener listener)
	{
		this.middleButton.setOnClickListener(listener);
	}

	public final void setTimerText(String text)
	{
		this.timerView.setText(text);
	}

	/**
	 * Expects a View visibility constant such as View.GONE, so a caller can hide the timer
	 * completely.
	 */
	public final void setTimerVisibility(int visibility)
	{
		this.timerView.setVisibility(visibility);
	}
}
