/*
 * Shows daily incoming and outgoing volumes as pairs of bars in a scrollable strip, with one
 * inflated item for each day from from to to inclusive. populateBars rebuilds every item, scales
 * each bar against the largest single value in both lists, and sets scrollPending so the next
 * pre-draw pass scrolls to the right end. The constructor inflates the layout, registers the
 * pre-draw listener and picks a locale-ordered month-and-day pattern, which is used for each
 * item's date label.
 */
package com.evberia.traffic.support;

import android.content.Context;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evberia.traffic.R;

import java.util.Collections;
import java.util.List;

import unnamed.DayCalendarUtil;
import unnamed.ByteSizeFormatter;

public class DnBandwidthGraph extends LinearLayout implements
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

	public DnBandwidthGraph(Context context, AttributeSet attrs) {
		super(context, attrs);

		LayoutInflater.from(context).inflate(R.layout.widget_bandwidth_graph_dn,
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
		boolean monthFirst = new String(pattern).indexOf('M') < new String(pattern)
				.indexOf('d');
		if (monthFirst) {
			this.dateFormatPattern = String.format("%c.%c", 'M', 'd');
		} else {
			this.dateFormatPattern = String.format("%c.%c", 'd', 'M');
		}
	}

	/**
	 * Element 0 of each list belongs to day from. Days past a list's end count as 0. An empty list
	 * gets a single 0 added to the caller's own list, so Collections.max always has an element to
	 * work on.
	 */
	public final void populateBars(int from, int to, List<Long> inVolumes, List<Long> outVolumes) {
		graphLayout.removeAllViews();
		if(inVolumes.size() == 0){
			inVolumes.add(0L);
		}
		if(outVolumes.size() == 0){
			outVolumes.add(0L);
		}
		double inMax =  Collections.max(inVolumes);
		double outMax =  Collections.max(outVolumes);
		// Both directions share one scale. If every value is 0, maxValue is 0, but then every bar
		// is hidden before any division happens.
		double maxValue = (outMax > inMax ? outMax : inMax);
		// plan volume taken as zero for this graph
		long planValue = 0;
		long inSum = 0;
		long outSum = 0;
		// inSum and outSum are running totals up to and including the current day.
		for (int yday = from; yday <= to; yday++) {
			View item = LayoutInflater.from(getContext()).inflate(
					R.layout.widget_bandwidth_graph_item_dn, graphLayout, false);

			TextView date = (TextView) item.findViewById(R.id.date);
			TextView inBandwidth = (TextView) item
					.findViewById(R.id.bandwidth);
			View inBar = item.findViewById(R.id.outplan);

			TextView outBandwidth = (TextView) item
					.findViewById(R.id.bandwidth1);
			View outBar = item.findViewById(R.id.outplan1);

			long inValue = (inVolumes.size() > yday - from) ? inVolumes.get(yday
					- from) : 0;
			inSum += inValue;
			long outValue = (outVolumes.size() > yday - from) ? outVolumes.get(yday
					- from) : 0;
			outSum += outValue;
			date.setText(DateFormat.format(this.dateFormatPattern, DayCalendarUtil.calendarForDay(yday)));
			if (inValue <= 0) {
				inBar.setVisibility(View.GONE);
				inBandwidth.setVisibility(View.GONE);
			} else {
				long value;
				// With planValue 0, this branch applies only while the earlier total (the sum
				// without today) is at most 0. For example, earlier total 0 and inValue 500 give
				// inSum 500 > 0, so value = 500 - (0 - 0) = 500. Once the earlier total is
				// positive, the else branch gives inValue directly, so a positive day's bar value
				// equals its volume either way.
				if (planValue != -1 && inSum - inValue <= planValue) {
					if (inSum <= planValue) {
						value = 0;
					} else {
						value = inValue - (planValue - (inSum - inValue));
					}
				} else {
					value = inValue;
				}
				// The bar takes up to 75% of the row weight and the label takes the rest. For
				// example, value 300 against maxValue 1200 gives the bar 0.1875 and the label
				// 0.8125, so the largest day's bar fills three quarters.
				double weightValue = 0.75 * value / maxValue;
				LayoutParams params = (LayoutParams) inBar.getLayoutParams();
				params.weight = (float) weightValue;
				inBar.setLayoutParams(params);
				params = (LayoutParams) inBandwidth.getLayoutParams();
				params.weight = (float) (1 - weightValue);
				inBandwidth.setLayoutParams(params);
				// The label shows the raw day value, not the scaled bar value.
				inBandwidth.setText(ByteSizeFormatter.formatSize(inValue));
			}
			if (outValue <= 0) {
				outBar.setVisibility(View.GONE);
				outBandwidth.setVisibility(View.GONE);
			} else {
				long value;
				// Same split as for incoming volumes, using the outgoing running total.
				if (planValue != -1 && outSum - outValue <= planValue) {
					if (outSum <= planValue) {
						value = 0;
					} else {
						value = outValue - (planValue - (outSum - outValue));
					}
				} else {
					value = outValue;
				}
				double weightValue = 0.75 * value / maxValue;
				LayoutParams params = (LayoutParams) outBar.getLayoutParams();
				params.weight = (float) weightValue;
				outBar.setLayoutParams(params);
				params = (LayoutParams) outBandwidth.getLayoutParams();
				params.weight = (float) (1 - weightValue);
				outBandwidth.setLayoutParams(params);
				outBandwidth.setText(ByteSizeFormatter.formatSize(outValue));
			}
			// Items are added in day order, so the day to ends up at the right end, which
			// onPreDraw scrolls to.
			graphLayout.addView(item);
		}
		// Requests a new scroll after the rebuild, because the strip's width changes with the
		// number of items.
		scrollPending = true;
	}
	
	@Override
	public boolean onPreDraw() {
		if (scrollPending) {
			scrollView.scrollTo(graphLayout.getWidth(), 0);
			scrollPending = false;
		}
		return true;
	}
}
