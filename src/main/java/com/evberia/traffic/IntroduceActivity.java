/*
 * Shows the bundled introduction page from app assets, with either a single back button or a
 * confirm/cancel pair depending on the "introduce" extra. Confirming starts SettingOrderGuide1 and
 * closes this screen. Back and cancel just close it.
 */
package com.evberia.traffic;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import unnamed.SettingsStore;

public class IntroduceActivity extends Activity implements View.OnClickListener {

	private WebView webView;
	private SettingsStore accountStore;
	private TextView yes, cancel, back;
	private LinearLayout backLayout, twoButtonLayout;

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.tv_back:
			finish();
			break;
		// No break here: control falls into the tv_cancle case, so this screen finishes right
		// after the guide is started.
		case R.id.tv_yes:
			startActivity(new Intent(getApplicationContext(), SettingOrderGuide1.class));
		case R.id.tv_cancle:
			finish();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.introduce);
		backLayout = (LinearLayout) findViewById(R.id.ll_back_one);
		twoButtonLayout = (LinearLayout) findViewById(R.id.ll_two_button);
		yes = (TextView) findViewById(R.id.tv_yes);
		cancel = (TextView) findViewById(R.id.tv_cancle);
		back = (TextView) findViewById(R.id.tv_back);
		yes.setOnClickListener(this);
		cancel.setOnClickListener(this);
		back.setOnClickListener(this);
		accountStore = SettingsStore.getInstance(this);
		webView = (WebView) findViewById(R.id.web_view);
		webView.loadUrl("file:///android_asset/introduce.htm");

		// An extra value of 3 shows only the back button. A missing extra reads as 0 and shows the
		// confirm/cancel pair.
		if(getIntent().getIntExtra("introduce", 0)==3){
			twoButtonLayout.setVisibility(View.GONE);
			backLayout.setVisibility(View.VISIBLE);
		}else{
			twoButtonLayout.setVisibility(View.VISIBLE);
			backLayout.setVisibility(View.GONE);
		}
	}
}
