/*
 * Inflates a fixed title-bar layout into itself, then sets it up from styled attributes. It shows
 * either a plain text title or a custom-title container, and either an action icon or a
 * custom-action container, hiding the unused view of each pair. The two boolean fields record
 * which choice is active. setCustomActionShown can switch the action side later, and addView uses
 * the title flag to send RadioGroup children into the custom-title container. The left, right and
 * tips views are looked up but not set up here.
 */
package com.evberia.traffic.support;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.evberia.traffic.R;

import unnamed.ThemeAttrIds;

public class TitleBar extends LinearLayout {
    private TextView titleView = null;
    private LinearLayout customTitleContainer = null;
    private ImageView actionIcon = null;
    private LinearLayout customActionContainer = null;
    private LinearLayout tipsContainer = null;
    private Button leftButton = null;
    private Button rightButton = null;
    /**
     * Set only in the constructor; while it is true, addView sends RadioGroup children into
     * customTitleContainer.
     */
    private boolean customTitleShown;
    /**
     * Kept in step with the visibility of actionIcon and customActionContainer by
     * setCustomActionShown.
     */
    private boolean customActionShown;

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);

        // This runs before customTitleShown is set, so the layout's own children reach
        // super.addView unchanged.
        LayoutInflater.from(context).inflate(R.layout.widget_titlebar, this);

        // The code reads indexes 0 to 4 as title, action icon, tips resource, custom-title flag
        // and custom-action flag. Their positions must follow ThemeAttrIds.titleBarAttrs.
        TypedArray a = context.obtainStyledAttributes(attrs, ThemeAttrIds.titleBarAttrs, 0, 0);
        String title = a.getString(0);
        Drawable actionIconDrawable = a.getDrawable(1);
        int tipsDrawableId = a.getResourceId(2, 0);
        Drawable tipsStateDrawable = null;
        // A resource id of 0 means the attribute is absent, which leaves tipsStateDrawable null.
        if (tipsDrawableId != 0) {
            tipsStateDrawable = context.getResources().getDrawable(tipsDrawableId);
        }
        boolean hasCustomTitle = a.getBoolean(3, false);
        boolean hasCustomAction = a.getBoolean(4, false);
        // All values are copied out first, because the TypedArray must not be used after recycle.
        a.recycle();

        titleView = (TextView) findViewById(R.id.tb_title);
        customTitleContainer = (LinearLayout) findViewById(R.id.tb_custom_title);
        actionIcon = (ImageView) findViewById(R.id.tb_action);
        customActionContainer = (LinearLayout) findViewById(R.id.tb_custom_action);

        tipsContainer = (LinearLayout) findViewById(R.id.tb_tips);
        leftButton = (Button) findViewById(R.id.tb_leftbtn);
        rightButton = (Button) findViewById(R.id.tb_rightbtn);

        if (hasCustomTitle) {
            this.customTitleShown = true;
            titleView.setVisibility(View.GONE);
            customTitleContainer.setVisibility(View.VISIBLE);
        } else {
            this.customTitleShown = false;
            titleView.setVisibility(View.VISIBLE);
            customTitleContainer.setVisibility(View.GONE);
        }
        // The title text is applied only when the plain TextView is the visible one.
        if (hasCustomTitle || this.customTitleShown) {

        } else {
            titleView.setText(title);
        }

        setCustomActionShown(hasCustomAction);// show custom action if needed

        if (hasCustomAction) {

        } else {
            // setCustomActionShown(false) has just made actionIcon visible, so a missing drawable
            // hides it again here.
            if (actionIconDrawable == null) {
                actionIcon.setVisibility(View.GONE);
            }

            if (this.customActionShown || actionIconDrawable == null) {

            } else {
                // When a drawable is given, it becomes the icon's background and the icon is sized
                // to wrap its content.
                actionIcon.setBackgroundDrawable(actionIconDrawable);
                actionIcon.setVisibility(View.VISIBLE);
                actionIcon.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            }
        }
    }


    public final void setCustomActionShown(boolean visible) {
        if (visible) {
            this.customActionShown = true;
            actionIcon.setVisibility(View.GONE);
            customActionContainer.setVisibility(View.VISIBLE);
        } else {
            this.customActionShown = false;
            actionIcon.setVisibility(View.VISIBLE);
            customActionContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        // A RadioGroup replaces everything in the custom-title container, so only the last one
        // added stays. Any other child, or any child while the plain title is shown, goes to the
        // bar itself.
        if (customTitleShown && (child instanceof RadioGroup)) {
            customTitleContainer.removeAllViews();
            customTitleContainer.addView(child, index, params);
        } else {
            super.addView(child, index, params);
        }
    }
}
