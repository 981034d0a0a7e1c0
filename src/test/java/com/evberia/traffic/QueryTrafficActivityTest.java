/*
 * Checks the login screen QueryTrafficActivity against the test cloud from CloudTestCase. A mobile
 * number is sent with btn_check, then the code typed into et_message is sent with get_traffic to
 * bind the number. Every step goes through submit, and the results are read from toasts and from
 * SettingsStore preferences, which stay empty when a step is refused or the server is down.
 */
package com.evberia.traffic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.widget.EditText;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import unnamed.SettingsStore;

public class QueryTrafficActivityTest extends CloudTestCase {

	/**
	 * Text, click and idle always come in this order, so each assert sees the outcome of one whole
	 * submission.
	 */
	private static void submit(QueryTrafficActivity login, int field, String text, int button) {
		((EditText) login.findViewById(field)).setText(text);
		login.findViewById(button).performClick();
		idle();
	}

	@Test
	public void loginSendsTheNumberAndBindsItWithTheCode() throws Exception {
		startCloud(DATA);
		shadowOf((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).setSimSerialNumber("89860012345");
		QueryTrafficActivity login = Robolectric.buildActivity(QueryTrafficActivity.class).setup().get();
		// The number carries a country prefix and dashes and is still accepted; the SIM serial set
		// above is what ends up under sim_id once the code is confirmed.
		submit(login, R.id.edt_mobile, "+86138-0013-8000", R.id.btn_check);
		assertEquals(login.getString(R.string.check_success), ShadowToast.getTextOfLatestToast());

		submit(login, R.id.et_message, cloud.code(IMSI), R.id.get_traffic);
		assertTrue(login.isFinishing());
		// Result code 1 is the one SettingOrderGuideTest feeds back through receiveResult to
		// resume the guide after login.
		assertEquals(1, shadowOf(login).getResultCode());
		SettingsStore store = SettingsStore.getInstance(login);
		assertTrue(store.prefs.getBoolean("login", false));
		assertEquals("89860012345", store.prefs.getString("sim_id", ""));
	}

	@Test
	public void badNumbersAndWrongCodesAreRefused() throws Exception {
		startCloud(DATA);
		QueryTrafficActivity login = Robolectric.buildActivity(QueryTrafficActivity.class).setup().get();
		String refused = login.getString(R.string.mobile_empty);
		// The empty string, a ten-digit number and two eleven-digit numbers with other leading
		// digits all give the same mobile_empty toast; the number is the assert message, so a
		// failure names it.
		for (String number : new String[] { "", "1380013800", "15400138000", "12800138000" }) {
			ShadowToast.reset();
			submit(login, R.id.edt_mobile, number, R.id.btn_check);
			assertEquals(number, refused, ShadowToast.getTextOfLatestToast());
		}
		// No code was issued for IMSI, so none of the refused numbers reached the server.
		assertNull(cloud.code(IMSI));
		submit(login, R.id.edt_mobile, "13900139000", R.id.btn_check);
		assertEquals(login.getString(R.string.check_error), ShadowToast.getTextOfLatestToast());

		submit(login, R.id.edt_mobile, MOBILE, R.id.btn_check);
		submit(login, R.id.et_message, "", R.id.get_traffic);
		assertEquals(login.getString(R.string.check_empty), ShadowToast.getTextOfLatestToast());
		submit(login, R.id.et_message, "000000", R.id.get_traffic);
		assertEquals(login.getString(R.string.gettraffic_error), ShadowToast.getTextOfLatestToast());
		assertFalse(login.isFinishing());
		assertFalse(SettingsStore.getInstance(login).prefs.getBoolean("login", false));
	}

	@Test
	public void anUnreachableServerIsReportedAndNothingIsStored() throws Exception {
		startCloud(DATA);
		QueryTrafficActivity login = Robolectric.buildActivity(QueryTrafficActivity.class).setup().get();
		// The server stops after the screen is built, so only the number request meets the dead
		// connection.
		cloud.stop();
		submit(login, R.id.edt_mobile, MOBILE, R.id.btn_check);
		assertEquals(login.getString(R.string.http_error), ShadowToast.getTextOfLatestToast());
		assertEquals("", SettingsStore.getInstance(login).prefs.getString("mobile_number", ""));
	}

	@Test
	public void systemInfoGoesOutOnLaunchAndOnTheLoginScreen() throws Exception {
		startCloud(DATA);
		Robolectric.buildActivity(SoftUseTreatyActivity.class).setup();
		idle();
		// The agreement screen and the login screen each send one system-info record; the second
		// record is the one whose fields are checked.
		assertEquals(1, cloud.registrations().size());
		Robolectric.buildActivity(QueryTrafficActivity.class).setup();
		idle();
		assertEquals(2, cloud.registrations().size());
		JSONObject info = cloud.registrations().get(1);
		assertEquals(IMSI, info.getString("device"));
		assertEquals("1.0", info.getString("Version"));
		assertEquals("101", info.getString("Channel"));
		assertTrue(info.getString("System").contains("SDK: 35"));
	}
}
