/*
 * Tests ordering a traffic package by SMS when little of the month's data is left. The settings
 * turn ordering on for category 1 at a 20% threshold, set a 30 MB plan and put the closing day 14
 * days away; the cloud server's data gives the used amounts. TrafficService checks on creation and
 * on each usage change passed to NetWorkMonitorService's listener, and stores the month of its
 * last order in traffic_order_send, so a second check in the same month sends nothing.
 */
package com.evberia.traffic.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.telephony.SmsManager;
import android.widget.ListView;
import android.widget.TextView;

import com.evberia.traffic.CloudTestCase;
import com.evberia.traffic.R;
import com.evberia.traffic.history.HistoryAllActivity;

import java.util.Arrays;
import java.util.Calendar;

import mobile.security.service.NetWorkMonitorService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowSmsManager;

import unnamed.CloudClient;
import unnamed.NetUsage;
import unnamed.NetWorkManager;
import unnamed.SettingsStore;

public class TrafficServiceOrderTest extends CloudTestCase {
	/**
	 * The shadow of the default SmsManager records the last text sent.
	 */
	private final ShadowSmsManager sms = shadowOf(SmsManager.getDefault());
	private SettingsStore store;

	/** Auto-order on for package 2 at 20% left, a plan total known, and the closing day far off. */
	private void orderSettings() {
		store = SettingsStore.getInstance(context);
		store.setTrafficOrderSwitch(true);
		store.setTrafficOrderSurplusForMonth(20);
		// Category 1 is the second package, which the order row later shows as package_2g[1].
		store.setTrafficOrderCategory(1);
		int today = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
		context.getSharedPreferences("SecurityConfig", Context.MODE_PRIVATE).edit()
				.putInt("network_closing_day_month", today <= 14 ? today + 14 : today - 14).commit();
		// 30L << 20 is 30 MB in bytes, 31,457,280.
		NetWorkManager.getInstance(context).setTotalMonth(30L << 20);
	}

	@Test
	public void lowRemainingShareOrdersThePackageOnceAMonth() throws Exception {
		// of the chosen GPRS-30M, 25 M are used: 16% is left
		startCloud(DATA.replace("'used':12", "'used':25"));
		bind(MOBILE);
		// Makes GPRS-30M the chosen package; the callback's result is not needed.
		CloudClient.queryMessages(context, Arrays.asList("GPRS-30M"), result -> { });
		orderSettings();
		Robolectric.buildService(TrafficService.class).create();
		idle();
		assertEquals("10018888", sms.getLastSentTextMessageParams().getDestinationAddress());
		assertEquals("1202", sms.getLastSentTextMessageParams().getText());
		int month = Calendar.getInstance().get(Calendar.MONTH) + 1;
		// traffic_order_send holds the month of the last order, counted from 1.
		assertEquals(month, store.prefs.getInt("traffic_order_send", 0));

		HistoryAllActivity history = Robolectric.buildActivity(HistoryAllActivity.class).setup().get();
		history.findViewById(R.id.tv_order).performClick();
		ListView orders = (ListView) history.getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.vPager + ":1").getView().findViewById(R.id.lv_list);
		assertEquals(1, orders.getAdapter().getCount());
		TextView text = (TextView) orders.getAdapter().getView(0, null, orders).findViewById(R.id.tv_traffic_package_type);
		// The order tab of the history lists this one order under the name of package_2g entry 1.
		assertEquals(context.getResources().getStringArray(R.array.package_2g)[1], text.getText().toString());

		// the tally's next pass in the same month sends nothing; in a month without an order it does
		sms.clearLastSentTextMessageParams();
		NetUsage usage = new NetUsage(0, 0, 0, 0, 0, 0);
		NetWorkMonitorService.usageListener.onUsageChanged(usage);
		idle();
		assertNull(sms.getLastSentTextMessageParams());
		// month % 12 + 1 is the next month, with 12 wrapping to 1, so the stored month no longer
		// matches; after the new order the current month is stored again.
		store.prefs.edit().putInt("traffic_order_send", month % 12 + 1).commit();
		NetWorkMonitorService.usageListener.onUsageChanged(usage);
		idle();
		assertEquals("1202", sms.getLastSentTextMessageParams().getText());
		assertEquals(month, store.prefs.getInt("traffic_order_send", 0));
	}

	@Test
	public void enoughLeftOrAnUnboundDeviceOrdersNothing() throws Exception {
		startCloud(DATA);
		orderSettings();
		Robolectric.buildService(TrafficService.class).create();
		idle();
		// Before bind no order is sent, whatever the usage.
		assertNull(sms.getLastSentTextMessageParams());

		// all three packages count when none was chosen: 78 of 130.5 M are left, above 20%
		bind(MOBILE);
		NetWorkMonitorService.usageListener.onUsageChanged(new NetUsage(0, 0, 0, 0, 0, 0));
		idle();
		assertNull(sms.getLastSentTextMessageParams());
		// traffic_order_send stays 0, since nothing was ordered.
		assertEquals(0, store.prefs.getInt("traffic_order_send", 0));
	}
}
