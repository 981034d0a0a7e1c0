/*
 * Checks support widgets that no app layout holds by building each one inside a FrameLayout, as
 * inflation from a layout tag would. inflateAndDraw measures the widget at 480 pixels wide and up
 * to 800 tall, lays it out and draws it into a bitmap. It keeps Robolectric's text description of
 * that drawing in drawing, which the tests search for the paths and drawables they expect.
 */
package com.evberia.traffic.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.evberia.traffic.AppTestCase;
import com.evberia.traffic.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The widgets no app layout holds: each is inflated as a layout tag would be, laid out and drawn. */
public class LayoutWidgetsTest extends AppTestCase {

	private final Context context = RuntimeEnvironment.getApplication();

	/**
	 * Set by inflateAndDraw. Tests pass it as the assertion message, so a failure prints what was
	 * drawn.
	 */
	private String drawing;

	private View inflateAndDraw(Class<? extends View> type, String orientation) throws Exception {
		// layout_width and layout_height feed the parent's LayoutParams; orientation reaches the
		// widget's own constructor.
		AttributeSet attrs = Robolectric.buildAttributeSet()
				.addAttribute(android.R.attr.layout_width, "match_parent")
				.addAttribute(android.R.attr.layout_height, "wrap_content")
				.addAttribute(android.R.attr.orientation, orientation).build();
		FrameLayout parent = new FrameLayout(context);
		// With a null prefix, createView takes the full class name and calls the widget's
		// (Context, AttributeSet) constructor.
		View view = LayoutInflater.from(context).createView(context, type.getName(), null, attrs);
		parent.addView(view, parent.generateLayoutParams(attrs));
		// The width is exactly 480 and the height at most 800, so a wrap_content widget reports
		// its own height, which the layout call then uses.
		parent.measure(MeasureSpec.makeMeasureSpec(480, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(800, MeasureSpec.AT_MOST));
		parent.layout(0, 0, 480, parent.getMeasuredHeight());
		Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		parent.draw(new Canvas(bitmap));
		// Robolectric's shadow bitmap records draw calls as text rather than pixels.
		drawing = shadowOf(bitmap).getDescription();
		return view;
	}

	private Bitmap decode(int drawable) {
		return BitmapFactory.decodeResource(context.getResources(), drawable);
	}

	@Test
	public void flowInfoChartDrawsItsGrid() throws Exception {
		inflateAndDraw(FlowInfoChart.class, "horizontal");
		// A horizontal line along the top edge, from x = 40 to the right edge at 480.
		assertTrue(drawing, drawing.contains("Point(40.0,0.0,MOVE_TO), Point(480.0,0.0,LINE_TO)"));
	}

	@Test
	public void storageTableDrawsItsRing() throws Exception {
		View ring = ((ViewGroup) inflateAndDraw(StorageTable.class, "horizontal")).getChildAt(0);
		Bitmap down = decode(R.drawable.circle_down);
		// The first child, the ring, takes the circle_down bitmap's size and draws both circle
		// drawables.
		assertEquals(down.getWidth(), ring.getWidth());
		assertEquals(down.getHeight(), ring.getHeight());
		assertTrue(drawing, drawing.contains("drawable/circle_down") && drawing.contains("drawable/circle_up"));
	}

	@Test
	public void verticalViewTakesTheSizeOfItsBack() throws Exception {
		View view = inflateAndDraw(VerticalView.class, "vertical");
		Bitmap back = decode(R.drawable.progress_back);
		// The view takes exactly the size of the progress_back bitmap.
		assertEquals(back.getWidth(), view.getWidth());
		assertEquals(back.getHeight(), view.getHeight());
		assertTrue(drawing, drawing.contains("drawable/progress_back"));
	}

	@Test
	public void bandwidthGraphShowsItsLegend() throws Exception {
		View graph = inflateAndDraw(BandwidthGraph.class, "vertical");
		// Non-zero sizes show that the inner views were laid out, not just created.
		assertTrue(graph.findViewById(R.id.bandwidth_scroll).getHeight() > 0);
		assertTrue(graph.findViewById(R.id.outplan).getWidth() > 0);
		assertTrue(drawing, drawing.contains("drawable/bwgraph_inplan_stroke") && drawing.contains("drawable/bwgraph_outplan_stroke"));
	}
}
