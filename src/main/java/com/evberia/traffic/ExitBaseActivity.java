/*
 * Registers the receiver for the "ExitApp" action in onCreate and removes it in onDestroy, so it
 * is attached for the whole lifetime of every subclass instance.
 */
package com.evberia.traffic;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;

import unnamed.FinishReceiver;

/**
 * 此类用于退出程序，所有继承改类的Activity收到广播后可以关闭当前Activity。如果不需要一键结束后可不继承该类。
 */
public class ExitBaseActivity extends Activity {
	protected BroadcastReceiver exitReceiver = new FinishReceiver(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		IntentFilter filter = new IntentFilter();
		filter.addAction("ExitApp");
		registerReceiver(exitReceiver, filter);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		try {
			// unregisterReceiver throws if the receiver was never registered, for example if
			// onCreate did not get that far. The catch keeps onDestroy from failing in that case.
			unregisterReceiver(exitReceiver);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
