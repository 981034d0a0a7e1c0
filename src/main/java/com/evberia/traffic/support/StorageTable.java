/*
 * Builds a CircleProgressView from two bitmaps, sets its center, arc bounds, label text and text
 * sizes, and adds it at wrap-content size as the only child.
 */
package com.evberia.traffic.support;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.evberia.traffic.R;

import unnamed.CircleProgressView;

public class StorageTable extends LinearLayout {
	private CircleProgressView circleView;

	public StorageTable(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Converts 55 dp to pixels with rounding; e.g. density 2.0 gives (int) 110.5 = 110.
		final float scale = context.getResources().getDisplayMetrics().density;
		int centerX = (int) (55 * scale + 0.5f);
		int centerY = (int) (55 * scale + 0.5f);
		circleView = new CircleProgressView(context);
		CircleProgressView view = circleView;
		view.baseBitmap = BitmapFactory.decodeResource(view.getResources(), R.drawable.circle_down);
		view.overlayBitmap = BitmapFactory.decodeResource(view.getResources(), R.drawable.circle_up);
		// Width and height are taken from the base bitmap only.
		view.width = view.baseBitmap.getWidth();
		view.height = view.baseBitmap.getHeight();
		view.centerX = centerX;
		view.centerY = centerY;
		// radius reaches 2px past the bitmap edge nearest to the center
		float radius = 2.0F + Math.min(Math.min(view.centerX, view.width - view.centerX),
				Math.min(view.centerY, view.height - view.centerY));
		// For example, a 200×200 bitmap centered at 110 has its nearest edge 90 away, so the
		// radius is 92 and the bounds run from 18 to 202 on each axis.
		view.arcBounds = new RectF(view.centerX - radius, view.centerY - radius,
				view.centerX + radius, radius + view.centerY);
		view.text = view.getContext().getString(R.string.minute);
		view.percentTextSize = 30.0F;
		view.labelTextSize = 13.0F;
		view.suffixTextSize = 13.0F;
     	addView(circleView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
	}
}
