/*
 * A LinearLayout that holds one inflated progress layout and reports the pixel size of the
 * progress_back bitmap as its measured size, whatever the parent allows.
 */
package com.evberia.traffic.support;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.evberia.traffic.R;

public class VerticalView extends LinearLayout {
    
    public VerticalView(Context context) {
        super(context);
        addView(inflateProgressView(context));
    }
    
    public VerticalView(Context context, AttributeSet attrs) {
        super(context, attrs);
        addView(inflateProgressView(context));
    }
    
    private static View inflateProgressView(Context context) {
        LayoutInflater li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With a null root, the inflated view's XML layout params are dropped, and addView gives
        // it this layout's default params.
        return li.inflate(R.layout.progress, null);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The bitmap is decoded on every measure pass only to read its size, then recycled
        // straight away.
        Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.drawable.progress_back);
        int width = bmp.getWidth();
        int height = bmp.getHeight();
        setMeasuredDimension(width, height);
        bmp.recycle();
    }

}
