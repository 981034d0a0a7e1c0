/*
 * A WebView with JavaScript enabled that hands itself to its own page client and chrome client. It
 * holds a ProgressBar, which those clients can read through the static getProgressBar.
 */
package com.evberia.traffic.support;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;
import android.widget.ProgressBar;

import unnamed.ProgressChromeClient;
import unnamed.ProgressWebViewClient;

public class ProgressWebview extends WebView {
	private ProgressBar progressBar;

	public ProgressWebview(Context context, AttributeSet attrs) {
		super(context, attrs);
		getSettings().setJavaScriptEnabled(true);
		setWebViewClient(new ProgressWebViewClient(this));
		setWebChromeClient(new ProgressChromeClient(this));
	}

	/**
	 * Returns null until setProgressBar has been called.
	 */
	public static ProgressBar getProgressBar(ProgressWebview view) {
		return view.progressBar;
	}

	public final void setProgressBar(ProgressBar progressBar) {
		this.progressBar = progressBar;
	}
}
