/*
 * Draws a dashed grid, a y-axis scale and a line of nine points that shows a sliding nine-slot
 * window over 32 reference slots of values, dates and counts. Each move event that travels more
 * than 4 pixels horizontally shifts the window by one slot, copies the new slice into values,
 * dates and counts, and requests a redraw. draw rounds vmax up to a multiple of 5, maps each value
 * to a y position clamped between the top grid band and the bottom, and plots circles and segments
 * up to the first slot whose date and count reach minDate and minCount. The window start, the end
 * marker, the drag coordinates and the size fields are static, so every instance shares them.
 */
package com.evberia.traffic.support;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class FlowInfoChart extends View {

	private static int width = 0;
	private static int height = 0;

	private static long epoch = new GregorianCalendar(2000, Calendar.JANUARY, 1, 0, 0, 0)
			.getTimeInMillis();
	private static int start = 0;
	// set to 32 once scrolling has hit the end of the data
	private static int scrollEnd = 0;
	/**
	 * These nine slots are what is drawn. onTouchEvent fills them from the matching 32-slot
	 * reference arrays at indexes start to start+8.
	 */
	private int[] dates = new int[9];
	private float[] values = new float[9];
	private float[][] points = new float[9][2];
	private float[] valueRef = new float[32];
	private int[] dateRef = new int[32];
	private int[] countRef = new int[32];
	private int[] counts = new int[9];
	/**
	 * Only the first nine entries are copied and read.
	 */
	private int[] countsCpy = new int[16];
	private Context context;
	String unit = "";
	private float vmax = 0;
	private boolean skip = false;
	private int minCount = 0;
	private int minDate = 0;

	public FlowInfoChart(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	@Override
	public void draw(Canvas canvas) {
		int hg = this.getHeight() - 20;
		width = this.getWidth() - 20;
		height = this.getHeight() - 20;

		for (int i = 0; i < 9; i++) {
			countsCpy[i] = counts[i];
		}
		// Drops the fraction, then rounds up to a multiple of 5. For example, 23 or 23.7 gives mod
		// 3, then 2, so vmax becomes 25, while 20 stays 20.
		int mod = ((int) vmax) % 5;
		if (mod != 0) {
			mod = 5 - mod;
		}
		vmax = ((int) vmax) + mod;
		int hgt = getHeight() - 20;
		// The top eleventh of the plot is kept free, because ratio maps vmax to hgt - hgt/11. For
		// example, view height 240 gives hgt 220 and min 20; with vmax 25 the ratio is 200/25 = 8,
		// so value 10 lands at y 140. Values above vmax clamp to min, and values below 0 clamp to
		// max.
		double ratio = ((double) (hgt - (hgt / 11))) / vmax;
		int min = (getHeight() - 20) / 11;
		int max = hgt;
		for (int i = 0; i < points.length; i++) {
			double v = hgt - (values[i] * ratio);
			if (v <= max && v >= min)
				points[i][1] = (float) v;
			else if (v < min)
				points[i][1] = min;
			else if (v > max)
				points[i][1] = max;
		}
		Paint greenPaint = new Paint();
		greenPaint.setColor(0xFFF3F8F9);
		Paint paint = new Paint();
		paint.setStyle(Style.STROKE);
		paint.setColor(Color.BLACK);
		Path path = new Path();
		paint.setTextSize(14);
		float ystart = 0;
		float yend = hg;
		double yincr = ((yend - ystart) / 11);
		DashPathEffect dashPath = new DashPathEffect(new float[] { 2, 2, 2, 2 },
				1);
		paint.setPathEffect(dashPath);
		canvas.drawPath(path, paint);
		float firstX = 40;
		// While skip is set, the grid lines end 20 pixels earlier.
		float lastX = width + (skip ? 0 : 20);
		float y = ystart;
		// Twelve lines are drawn at eleven equal steps from the top down to hg. They accumulate in
		// one path, so each drawPath also redraws the earlier lines.
		for (int i = 0; i < 12; i++) {
			path.moveTo(firstX, y);
			path.lineTo(lastX, y);
			paint.setPathEffect(dashPath);
			canvas.drawPath(path, paint);
			y = (float) (y + yincr);
		}

		// graph y axis numbers
		Paint ytext = new Paint();
		ytext.setTextSize(16);
		ytext.setColor(Color.BLACK);
		// The minimum of 5 affects only the axis labels; the point positions above were already
		// computed with the earlier vmax.
		if (vmax < 5) {
			vmax = 5;
		}
		int yrange = (int) (vmax);
		// Labels on rows 1, 3, 5, 7 and 9 count down from vmax in steps of vmax/5, and row 11
		// shows 0. For example, vmax 25 gives 25, 20, 15, 10 and 5.
		int increment = yrange / 5;
		String txt = "";
		// A unit of two or more characters loses its last character. The result is uppercased for
		// the labels.
		if (unit.length() >= 2) {
			txt = unit.substring(0, unit.length() - 1);
		} else {
			txt = unit;
		}
		float labelY = 0;
		for (int i = 0; i < 12; i++) {
			if (i % 2 != 0 && i != 11) {
				ytext.setTextAlign(Align.RIGHT);
				String axistxt = yrange + txt.toUpperCase();
				canvas.drawText(axistxt, 40 - 1, labelY, ytext);
				yrange -= increment;
			}
			if (i == 11) {
				ytext.setTextAlign(Align.RIGHT);
				String axistxt = ("0" + txt.toUpperCase());
				canvas.drawText(axistxt, 40 - 1, labelY, ytext);
			}
			labelY = (float) (labelY + yincr);
		}
		float xAxisEnd = firstX;
		float xtextstart = 17;
		int total = 8;
		// small segments in x axis
		double incrX = (width - firstX) / (total - 1);
		// text added to x axis
		ytext.setTextSize(16);

		for (int i = 0; i < values.length; i++) {
			ytext.setTextAlign(Align.CENTER);
			// Each x label is the slot's date, a dot, then its count.
			canvas.drawText(dates[i] + "." + countsCpy[i], xAxisEnd - 2,height + xtextstart, ytext);
			// vertical lines
			path.moveTo(xAxisEnd, 0);
			path.lineTo(xAxisEnd, height);
			if (i < 9)
				points[i][0] = xAxisEnd;
			paint.setPathEffect(dashPath);
			canvas.drawPath(path, paint);
			xAxisEnd += incrX;
		}

		ytext.setColor(-7816248);
		for (int i = 0; i < points.length; i++) {
			ytext.setColor(-7816248);
			if (!(dates[i] >= minDate && countsCpy[i] >= minCount))
				canvas.drawCircle(points[i][0], points[i][1], 5, ytext);
			else {
				if (countsCpy[i] == minCount)
					canvas.drawCircle(points[i][0], points[i][1], 5, ytext);
				break;
			}
		}
		ytext.setColor(-7816248);
		ytext.setStrokeWidth(2);
		// While skip is set, the last segment, which leads to the ninth point beyond width, is not
		// drawn.
		for (int i = 0; i < (skip ? points.length - 2 : points.length - 1); i++) {
			if (!(dates[i] >= minDate && countsCpy[i] >= minCount))
				if (i < 11) {
					canvas.drawLine(points[i][0], points[i][1], points[i + 1][0],
							points[i + 1][1], ytext);
				} else {
					paint.setStrokeWidth(2);
					paint.setColor(-7816248);
					canvas.drawLine(points[i][0], points[i][1], points[i + 1][0],
							points[i + 1][1], ytext);
				}
			else {
				break;
			}
		}
		super.draw(canvas);
	}

	static int sx = 0;
	static int lastx = 0;

	@Override
	public boolean onTouchEvent(MotionEvent e) {

		switch (e.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastx = (int) e.getX();
			break;
		case MotionEvent.ACTION_MOVE:

			sx = (int) e.getX();
			final int min = 4;
			// A finger moving left (lastx > sx) advances start; a finger moving right moves it
			// back.
			if (lastx > sx) {
				int diff = lastx - sx;
				if (diff > min) {

					start++;

					if (start >= 32) {
						start = 22;
						skip = true;
					}
					// Once start would pass 23, it is stepped back to 23 and scrollEnd becomes 32.
					// The window therefore stops at slots 23 to 31, the last nine of 32.
					if (start > 23) {
						start--;
						scrollEnd = 32;
						skip = true;
					}

					if (start + 9 > 32) {
						skip = true;

						int cnt = 0;
						for (int i = 23; i < 32; i++) {
							values[cnt] = valueRef[i];
							counts[cnt] = countRef[i];
							dates[cnt] = dateRef[i];
							cnt++;
						}
					} else {
						int cnt = 0;
						for (int i = start; i < (start + 9); i++) {
							values[cnt] = valueRef[i];
							counts[cnt] = countRef[i];
							dates[cnt] = dateRef[i];
							cnt++;
						}
					}
				}
			} else if (lastx < sx) {
				int diff = sx - lastx;
				if (diff > min) {
					// The window is start..start+8 both ways. Coming back from the end, start is
					// reset to 23, so after the decrement the window is 22..30. Below 0 it snaps to 0..8.
					if (scrollEnd == 32) {
						start = 23;

						scrollEnd = 0;
					}
					start--;
					skip = false;
					if (start < 0) {
						start = 0;
						int cnt = 0;
						for (int i = 0; i < (9); i++) {
							values[cnt] = valueRef[i];
							dates[cnt] = dateRef[i];
							counts[cnt] = countRef[i];
							cnt++;
						}
					} else {
						int cnt = 0;
						for (int i = start; i < (start + 9); i++) {
							values[cnt] = valueRef[i];
							dates[cnt] = dateRef[i];
							counts[cnt] = countRef[i];
							cnt++;
						}
					}
				}
			}
			// A redraw is requested after every move event, even when the window did not change.
			postInvalidate();
			// lastx is updated on every move, so the 4-pixel threshold is measured per move event,
			// not from the touch-down point.
			lastx = sx;
			break;
		}
		// Returning true consumes every event, so move events keep arriving after the down event.
		return true;
	}
}
