/*
 * Draws a circular progress gauge: a base bitmap, a centred percentage with a grey label below it,
 * then an overlay bitmap clipped to a growing pie slice. Each draw that finds progress below
 * maxProgress posts a message to CircleProgressHandler. The handler steps progress, rebuilds
 * clipPath and invalidates, so drawing and the handler form a loop that animates until the maximum
 * is reached. The public fields (bitmaps, sizes, centre, arcBounds, label text) and the step and
 * maximum must be set before drawing. If either bitmap is null nothing is drawn and the loop never
 * starts.
 */
package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Region;
import android.os.Handler;
import android.util.TypedValue;
import android.view.View;

public final class CircleProgressView extends View {
	public float centerX;

	public float centerY;
	public RectF arcBounds;

	public float labelTextSize;
	public float percentTextSize;
	public float suffixTextSize;

	public Bitmap baseBitmap;
	public Bitmap overlayBitmap;
	public int width;
	public int height;
	/**
	 * Set the first time drawing straight to the view's canvas throws
	 * UnsupportedOperationException. From then on every frame goes through the offscreen bitmap.
	 */
	private boolean useOffscreen;
	private Bitmap offscreenBitmap;
	private Canvas offscreenCanvas;

	Path clipPath;

	public String text;

	private String percentText;

	private Paint paint;

	float progress;

	float progressStep;

	float maxProgress;

	public CircleProgressView(Context context) {
		super(context);
		useOffscreen = false;
		clipPath = new Path();
		paint = new Paint();
		paint.setAntiAlias(true);
	}

	/**
	 * Converts sp to pixels with the display metrics, falling back to system resources when there
	 * is no context. The paint is shared, so every text draw sets its own size just before.
	 */
	private void applyTextSize(float sp) {
		Context context = getContext();
		Resources resources = (context == null ? Resources.getSystem()
				: context.getResources());
		float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp,
				resources.getDisplayMetrics());
		paint.setTextSize(px);
	}

	Handler animHandler = new CircleProgressHandler(this);

	private void drawContent(Canvas canvas) {
		if (baseBitmap != null && overlayBitmap != null) {
			canvas.drawBitmap(baseBitmap, 0, 0, paint);

			applyTextSize(percentTextSize);
			float percentWidth = paint.measureText(percentText + "%");

			applyTextSize(suffixTextSize);
			float suffixWidth = paint.measureText("");

			// Centres the percent text and the suffix together: percentWidth 60, suffixWidth 0 and
			// centerX 100 give startX 70.
			float totalWidth = percentWidth + suffixWidth;
			float startX = centerX - totalWidth / 2;

			paint.setTextAlign(Paint.Align.LEFT);
			paint.setColor(Color.parseColor("#eef3fa"));
			applyTextSize(percentTextSize);
			canvas.drawText(percentText + "%", startX, centerY, paint);
			applyTextSize(suffixTextSize);
			canvas.drawText("", startX + percentWidth, centerY, paint);

			paint.setTextAlign(Paint.Align.CENTER);
			paint.setColor(0xff999999);
			applyTextSize(labelTextSize);
			float textHeight = paint.getFontMetrics().bottom
					- paint.getFontMetrics().top;
			canvas.drawText(text, centerX, centerY + textHeight, paint);

			// The clip comes after the base and text draws, so it limits only the overlay.
			if (!clipPath.isEmpty()) {
				canvas.clipPath(clipPath);
			}

			canvas.drawBitmap(overlayBitmap, 0, 0, paint);

			// Posting from the draw keeps the animation at one step per frame until progress
			// reaches the maximum.
			if (progress < maxProgress) {
				animHandler.sendEmptyMessage(0);
			}
		}
	}

	@Override
	protected final void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (!useOffscreen) {
			try {
				drawContent(canvas);
			} catch (UnsupportedOperationException ex) {
				useOffscreen = true;
			}
		}

		if (useOffscreen) {
			if (offscreenCanvas == null) {
				offscreenBitmap = Bitmap.createBitmap(width, height,
						Bitmap.Config.ARGB_8888);
				offscreenCanvas = new Canvas();
				offscreenCanvas.setBitmap(offscreenBitmap);
			}
			// REPLACE resets the clip left on this reused canvas by the previous frame's clipPath;
			// otherwise the clips would intersect frame after frame.
			offscreenCanvas.clipRect(0, 0, width, height, Region.Op.REPLACE);
			drawContent(offscreenCanvas);
			canvas.drawBitmap(offscreenBitmap, 0, 0, paint);
		}
	}

	@Override
	protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The size comes only from the width and height fields and ignores the parent's measure
		// specs, so both must be set before layout.
		setMeasuredDimension(width, height);
	}
}
