/*
 * Mirrors page-load progress onto the web view's progress bar: hidden at 100, shown and updated
 * below that. With no bar, the event is only passed on.
 */
package unnamed;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.evberia.traffic.support.ProgressWebview;

public final class ProgressChromeClient extends WebChromeClient {
	final ProgressWebview webview;
	public ProgressChromeClient(ProgressWebview progressWebview){
		this.webview=progressWebview;
	}
	@Override
	public final void onProgressChanged(WebView view, int progress) {
		if (ProgressWebview.getProgressBar(webview) != null) {
			if (progress == 100) {
				ProgressWebview.getProgressBar(webview).setVisibility(View.GONE);
			} else {
				// Makes the bar visible again when a new load starts after a finished one has
				// hidden it.
				if (ProgressWebview.getProgressBar(webview).getVisibility() == View.GONE) {
					ProgressWebview.getProgressBar(webview).setVisibility(View.VISIBLE);
				}
				ProgressWebview.getProgressBar(webview).setProgress(progress);
			}
		}
		super.onProgressChanged(view, progress);
	}

}
