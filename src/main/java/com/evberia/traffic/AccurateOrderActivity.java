/*
 * Opens a fixed product web page in a custom web view that reports its loading progress through
 * the layout's progress bar.
 */
package com.evberia.traffic;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ProgressBar;

import com.evberia.traffic.support.ProgressWebview;
import com.evberia.traffic.support.TitleBar;

public class AccurateOrderActivity extends Activity {

	private ProgressBar progressBar;
	private TitleBar titleBar;
	private ProgressWebview webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.accurate_order);

		webView = (ProgressWebview) findViewById(R.id.webview);
		progressBar = (ProgressBar) findViewById(R.id.bar);
		titleBar = (TitleBar) findViewById(R.id.tb);
		// The bar is attached before loadUrl starts, so the web view already has it when the first
		// page begins loading.
		webView.setProgressBar(progressBar);
		webView.loadUrl("http://www.js165.com/product/jsgprs.aspx");

	}
}
