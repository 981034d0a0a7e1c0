/*
 * Inflates a horizontally scrolling graph layout, looks up its parts, and registers itself as a
 * pre-draw listener on the scroll view's tree observer. The scrollPending flag is set in the
 * constructor and cleared in onPreDraw, so the first draw pass after construction scrolls the
 * strip to its right end. The constructor also picks a short month-and-day date pattern whose
 * order follows the device locale.
 */
package com.evberia.traffic.support;

import android.content.Context;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewTreeObserver;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evberia.traffic.R;

public class BandwidthGraph extends LinearLayout implements
		ViewTreeObserver.OnPreDrawListener {
	private TextView inPlanView;
	private TextView outPlanView;
	private HorizontalScrollView scrollView;
	private LinearLayout graphLayout;
	private ViewTreeObserver treeObserver;
	private int inPlanStrokeRes;
	private int inPlanRes;
	private int outPlanStrokeRes;
	private int outPlanRes;
	private boolean scrollPending;
	private String dateFormatPattern;

	public BandwidthGraph(Context context, AttributeSet attrs) {
		super(context, attrs);

		LayoutInflater.from(context).inflate(R.layout.widget_bandwidth_graph,
				this);
		this.graphLayout = (LinearLayout) this.findViewById(R.id.graph);
		this.scrollView = (HorizontalScrollView) this
				.findViewById(R.id.bandwidth_scroll);
		this.treeObserver = this.scrollView.getViewTreeObserver();
		this.treeObserver.addOnPreDrawListener(this);
		this.inPlanView = (TextView) this.findViewById(R.id.inplan);
		this.outPlanView = (TextView) this.findViewById(R.id.outplan);
		inPlanStrokeRes = R.drawable.bwgraph_inplan_stroke;
		inPlanRes = R.drawable.bwgraph_inplan;
		outPlanStrokeRes = R.drawable.bwgraph_outplan_stroke;
		outPlanRes = R.drawable.bwgraph_outplan;
		this.scrollPending = true;
		char[] pattern = DateFormat.getDateFormatOrder(context);
		// getDateFormatOrder returns the locale's field order as characters; e.g. order d, M, y
		// puts 'M' at index 1 and 'd' at index 0, so monthFirst is false and the pattern becomes
		// "d.M".
		boolean monthFirst = new String(pattern).indexOf('M') < new String(pattern)
				.indexOf('d');
		if (monthFirst) {
			this.dateFormatPattern = String.format("%c.%c", 'M', 'd');
		} else {
			this.dateFormatPattern = String.format("%c.%c", 'd', 'M');
		}
	}

	@Override
	public boolean onPreDraw() {
		if (scrollPending) {
			// HorizontalScrollView clamps a scroll target past the content width to its rightmost
			// position, so the right end of the graph is shown.
			scrollView.scrollTo(graphLayout.getWidth(), 0);
			scrollPending = false;
		}
		// Returning true lets the current draw pass go ahead.
		return true;
	}
}
