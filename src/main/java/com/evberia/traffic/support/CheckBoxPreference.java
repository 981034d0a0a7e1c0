/*
 * Builds a settings row from a fixed layout and fills its icon, title, summary, checkbox and
 * optional extras from styled attributes. The summary is either a fixed text or, when none is
 * given, a pair of checked and unchecked texts that updateSummary swaps whenever check() changes
 * the box. setSummary overrides either kind of summary. The two color helpers switch the title and
 * summary between an enabled look and a greyed look.
 */
package com.evberia.traffic.support;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evberia.traffic.R;

import unnamed.ThemeAttrIds;

/**
 * A preference row whose icon, title, summary and checkbox are set from ThemeAttrIds.checkBoxPreferenceAttrs.
 * Indexes are positions in that array, so reordering the array changes every lookup below.
 */
public class CheckBoxPreference extends LinearLayout {

	public ImageView iconView;
	public CheckBox checkBox;
	public TextView titleView;
	public TextView summaryView;
	private TextView statusView;
	private ImageView rightIconView;
	private ImageView newView;
	private LinearLayout summaryLayout;
	private TextView counterView;
	private CharSequence checkedSummary;
	private CharSequence uncheckedSummary;

	public CheckBoxPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The attributes are obtained before inflation and recycled only at the end of the
		// constructor, after every read from the array.
		TypedArray arr = context.obtainStyledAttributes(attrs, ThemeAttrIds.checkBoxPreferenceAttrs, 0, 0);
		inflate(context, R.layout.preference_checkbox, this);
		setFocusable(true);
		setClickable(true);
		setOrientation(LinearLayout.HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		iconView = (ImageView) findViewById(R.id.preference_child_icon);
		checkBox = (CheckBox) findViewById(R.id.preference_child_checkbox);
		titleView = (TextView) findViewById(R.id.preference_child_title);
		summaryView = (TextView) findViewById(R.id.preference_child_summary);
		statusView = (TextView) findViewById(R.id.preference_child_status);
		rightIconView = (ImageView) findViewById(R.id.preference_child_img_right);
		newView = (ImageView) findViewById(R.id.preference_child_new);
		summaryLayout = (LinearLayout) findViewById(R.id.preference_child_summary_layout);
		try{
		    counterView = (TextView) findViewById(R.id.preference_child_counter);
		}catch(Exception e){
			
		}
		
		// Index 5 defaults to true, so the summary area stays visible unless the attribute sets it
		// to false. Index 10 defaults to false, so the "new" marker appears only when that
		// attribute is set.
		if (!arr.getBoolean(5, true))
			summaryLayout.setVisibility(View.GONE);
		if (arr.getBoolean(10, false))
			newView.setVisibility(View.VISIBLE);
		Drawable icon = arr.getDrawable(0);
		if (icon != null) {
			iconView.setVisibility(View.VISIBLE);
			iconView.setImageDrawable(icon);
		}
		// Visibility comes from index 6, which defaults to shown. A right icon at index 9 hides
		// the checkbox again further down, so the right icon wins when both are set.
		checkBox.setVisibility(arr.getBoolean(6, true) ? View.VISIBLE : View.GONE);
		Drawable button = arr.getDrawable(7);
		Drawable switcher = arr.getDrawable(8);
		if (button != null) checkBox.setButtonDrawable(button);
		// When a switch drawable is given, the checkbox width is taken from the intrinsic width of
		// R.drawable.switch_off_disabled, so the control is sized to that image.
		if (switcher != null) {
			Drawable offDisabled = context.getResources().getDrawable(R.drawable.switch_off_disabled);
			checkBox.setWidth(offDisabled.getIntrinsicWidth());
		}
		Drawable rightIcon = arr.getDrawable(9);
		// The drawable and the view must both be present; otherwise the checkbox keeps the
		// visibility it got from index 6.
		if (rightIcon != null && rightIconView != null) {
			checkBox.setVisibility(View.GONE);
			rightIconView.setVisibility(View.VISIBLE);
			rightIconView.setImageDrawable(rightIcon);
		}
		titleView.setText(arr.getText(1));
		// getDimension already returns pixels, so the px unit avoids scaling a second time. A
		// value of 0 means the title keeps its layout size, and the status text follows the title
		// size.
		float titleFontSize = arr.getDimension(2, 0.0F);
		if (titleFontSize != 0.0F) {
			titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleFontSize);
			if (statusView != null) statusView.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleFontSize);
		}
		CharSequence summary = arr.getText(4);
		checkedSummary = arr.getText(11);
		uncheckedSummary = arr.getText(12);
		// A non-empty fixed summary at index 4 takes precedence. With none, the summary is hidden,
		// and updateSummary shows it only if both toggle texts at indexes 11 and 12 are non-empty.
		if (!TextUtils.isEmpty(summary)) {
			summaryView.setVisibility(View.VISIBLE);
			summaryView.setText(summary);
		} else {
			summaryView.setVisibility(View.GONE);
			updateSummary();
		}
		arr.recycle();
	}

	public final void setDisabledTextColors() {
		titleView.setTextColor(getResources().getColor(R.color.dark_grey));
		summaryView.setTextColor(getResources().getColor(R.color.dark_grey));
	}

	public final void setEnabledTextColors() {
		titleView.setTextColor(getResources().getColor(R.color.black));
		summaryView.setTextColor(getResources().getColor(R.color.secondary_text));
	}

	private void updateSummary() {
		// Both texts must be non-empty. If either is missing, the summary view's visibility and
		// text stay as they are.
		if (!TextUtils.isEmpty(checkedSummary) && !TextUtils.isEmpty(uncheckedSummary)) {
			summaryView.setVisibility(View.VISIBLE);
			if (checkBox.isChecked()) {
				summaryView.setText(checkedSummary);
			} else {
				summaryView.setText(uncheckedSummary);
			}
		}
	}

	/**
	 * Shows the summary view if it is hidden, for example after the constructor set it to GONE. A
	 * later check() overwrites this text again whenever both toggle texts exist.
	 */
	public final void setSummary(String text) {
		if (summaryView.getVisibility() != View.VISIBLE) summaryView.setVisibility(View.VISIBLE);
		summaryView.setText(text);
	}

	/**
	 * Only ever checks the box, never unchecks it, and then refreshes the summary so the checked
	 * text is shown. The return value is always true.
	 */
	public final boolean check() {
		checkBox.setChecked(true);
		updateSummary();
		return true;
	}
}
