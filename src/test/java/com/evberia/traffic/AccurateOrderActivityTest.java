/*
 * Checks that the order screen loads its fixed product page and that its progress bar follows the
 * WebChromeClient: shown with the value below 100, hidden at 100, shown again for a new load.
 */
package com.evberia.traffic;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

import org.junit.Test;
import org.robolectric.Robolectric;

public class AccurateOrderActivityTest extends AppTestCase {

	@Test
	public void pageLoadsAndTheBarFollowsItsProgress() {
		AccurateOrderActivity order = Robolectric.buildActivity(AccurateOrderActivity.class).setup().get();
		WebView web = (WebView) order.findViewById(R.id.webview);
		ProgressBar bar = (ProgressBar) order.findViewById(R.id.bar);
		assertEquals("http://www.js165.com/product/jsgprs.aspx", shadowOf(web).getLastLoadedUrl());

		// Progress is driven by calling the registered client directly, since Robolectric's
		// WebView fetches nothing.
		WebChromeClient chrome = shadowOf(web).getWebChromeClient();
		chrome.onProgressChanged(web, 40);
		assertEquals(View.VISIBLE, bar.getVisibility());
		assertEquals(40, bar.getProgress());
		chrome.onProgressChanged(web, 100);
		assertEquals(View.GONE, bar.getVisibility());

		// a new load brings the bar back
		chrome.onProgressChanged(web, 10);
		assertEquals(View.VISIBLE, bar.getVisibility());
		assertEquals(10, bar.getProgress());
	}
}
