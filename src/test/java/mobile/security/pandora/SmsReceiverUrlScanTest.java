/*
 * Checks that links in an SMS delivered by the ordered SMS_RECEIVED broadcast are each reported,
 * with the sender and a Blocked flag, to the cloud service CloudTestCase runs. Nothing is reported
 * for a text without a link, or unless the showsmsurlscan setting is false. receive builds a
 * single-part PDU, sends it and idles, so the receivers and the cloud exchange finish before the
 * verdicts are read.
 */
package mobile.security.pandora;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;

import com.evberia.traffic.CloudTestCase;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;

public class SmsReceiverUrlScanTest extends CloudTestCase {

	/** An SMS-DELIVER PDU from an international number, UCS-2 text, as the modem hands it on. */
	private static byte[] pdu(String from, String text) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(0x00);
		out.write(0x04);
		// The length counts digits, 13 for this sender; 0x91 marks it international.
		out.write(from.length());
		out.write(0x91);
		// An odd digit count gets an F so the last pair closes. Each pair is swapped and read as
		// hex, so 86 becomes 0x68 and the final 8F becomes 0xF8.
		String digits = from.length() % 2 == 0 ? from : from + "F";
		for (int i = 0; i < digits.length(); i += 2) {
			out.write(Integer.parseInt("" + digits.charAt(i + 1) + digits.charAt(i), 16));
		}
		out.write(0x00);
		// UCS-2 coding; the length byte that follows counts octets of the UTF-16BE body.
		out.write(0x08);
		out.writeBytes(new byte[] { 0x52, 0x10, 0x10, 0x21, 0x43, 0x65, 0x23 });
		byte[] body = text.getBytes(StandardCharsets.UTF_16BE);
		out.write(body.length);
		out.writeBytes(body);
		return out.toByteArray();
	}

	private void receive(String text) {
		Intent sms = new Intent("android.provider.Telephony.SMS_RECEIVED")
				.putExtra("pdus", new Object[] { pdu("8613912345678", text) }).putExtra("format", "3gpp");
		context.sendOrderedBroadcast(sms, null);
		idle();
	}

	@Test
	public void linksInAnSmsGetTheCloudsVerdict() throws Exception {
		startCloud(DATA);
		// Links are sent for a verdict only with showsmsurlscan set to false.
		context.getSharedPreferences("SecurityConfig", Context.MODE_PRIVATE).edit().putBoolean("showsmsurlscan", false).commit();
		receive("Prize! http://malware.example.com/win or www.example.org/news");
		List<JSONObject> verdicts = cloud.verdicts();
		assertEquals(2, verdicts.size());
		// Links are reported in text order, with or without a scheme, and the sender appears
		// without its 86 prefix.
		assertEquals("http://malware.example.com/win", verdicts.get(0).getString("URL"));
		assertEquals("13912345678", verdicts.get(0).getString("Mobile"));
		// Blocked comes from the cloud's verdict for each link: true for the first here, false for
		// the second.
		assertTrue(verdicts.get(0).getBoolean("Blocked"));
		assertEquals("www.example.org/news", verdicts.get(1).getString("URL"));
		assertFalse(verdicts.get(1).getBoolean("Blocked"));
	}

	@Test
	public void noScanWithoutALinkOrWhileTheScanIsShown() throws Exception {
		startCloud(DATA);
		// This message has a link, but the setting is not false yet, so nothing is sent.
		receive("Prize! http://malware.example.com/win");
		context.getSharedPreferences("SecurityConfig", Context.MODE_PRIVATE).edit().putBoolean("showsmsurlscan", false).commit();
		receive("See you at eight");
		assertEquals(0, cloud.verdicts().size());
	}
}
