/*
 * Adds one step to the view's sweep angle per message and caps it at the maximum. It then rebuilds
 * the pie-slice clip path, which starts at twelve o'clock and runs clockwise, and asks the view to
 * redraw.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

final class CircleProgressHandler extends Handler {
	final CircleProgressView view;
	
	CircleProgressHandler(CircleProgressView view){
		super();
		this.view=view;
	} 
	@Override
	public final void handleMessage(Message msg) {
		view.progress +=view.progressStep;
		if (view.progress > view.maxProgress) {
			view.progress = view.maxProgress;
		}
		view.clipPath.reset();
		// At 360 or more the path stays empty after the reset, so the view skips clipping and
		// draws the whole overlay.
		if(this.view.progress < 360.0f) {
			this.view.clipPath.moveTo(this.view.centerX, this.view.centerY);
			this.view.clipPath.arcTo(this.view.arcBounds, -90.0f, this.view.progress);
			this.view.clipPath.close();
		}
		view.invalidate();
	}

}
