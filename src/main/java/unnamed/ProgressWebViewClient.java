/*
 * Keeps link navigation inside the same web view: each requested URL is loaded there, and
 * returning true stops the system from handing it elsewhere.
 */
package unnamed;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.evberia.traffic.support.ProgressWebview;

public final class ProgressWebViewClient extends WebViewClient {
	final ProgressWebview webview;
	public ProgressWebViewClient(ProgressWebview progressWebview){
		this.webview=progressWebview;
	}
	@Override
	public final boolean shouldOverrideUrlLoading(WebView view, String url) {
		view.loadUrl(url);
		return true;
	}
}
