/*
 * Feeds raw SMS-DELIVER PDUs through the ordered SMS_RECEIVED broadcast and checks whether
 * SmsReceiver holds a message or lets it go on to a later receiver. Store serves the SMS, contacts
 * and call log lookups from local SQLite tables. list and MsgHoldDao write the app's own block
 * list and hold history. deliver reports whether the last receiver saw the message, and held reads
 * the hold table back in insert order.
 */
package mobile.security.pandora;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.os.Looper;
import android.provider.CallLog;
import android.provider.ContactsContract;

import com.evberia.traffic.AppTestCase;
import com.evberia.traffic.R;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import unnamed.GuardDbHelper;
import unnamed.MsgHoldDao;

public class SmsReceiverTest extends AppTestCase {
	/**
	 * Milliseconds in a day, used to age records.
	 */
	private static final long DAY = 86400000L;
	private Application app;
	/**
	 * Set by the last receiver registered in setUp; deliver clears it before each broadcast.
	 */
	private boolean passed;

	/** The phone's SMS, contacts and call log providers, over SQLite, as the DAOs query them. */
	public static class Store extends ContentProvider {
		private SQLiteDatabase db;

		@Override
		public boolean onCreate() {
			// A null path opens an in-memory database that lives as long as the provider.
			db = SQLiteDatabase.create(null);
			for (String table : new String[] { "sms", "data", "calls" }) {
				// All three tables share one untyped column set, so any column a DAO names in a
				// query or insert exists in every table.
				db.execSQL("create table " + table + " (_id integer primary key, address, person, body, date, type, data1, number)");
			}
			return true;
		}

		private String table(Uri uri) {
			// Any authority other than sms and the call log, here the contacts one, maps to data.
			return "sms".equals(uri.getAuthority()) ? "sms" : CallLog.AUTHORITY.equals(uri.getAuthority()) ? "calls" : "data";
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
			builder.setTables(table(uri));
			if ("sms".equals(uri.getAuthority())) {
				// A last path segment of sent selects type 2; anything else, such as inbox,
				// selects type 1. These are the values Telephony uses for sent and received
				// messages.
				builder.appendWhere("type=" + ("sent".equals(uri.getLastPathSegment()) ? 2 : 1));
			}
			return builder.query(db, projection, selection, args, null, null, order);
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			if ("sms".equals(uri.getAuthority())) {
				values.put("type", "sent".equals(uri.getLastPathSegment()) ? 2 : 1);
			}
			return ContentUris.withAppendedId(uri, db.insert(table(uri), null, values));
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		/**
		 * Deletes and updates change nothing and report 0 rows.
		 */
		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		// Each registration creates its own Store instance, and so its own database.
		Robolectric.setupContentProvider(Store.class, "sms");
		Robolectric.setupContentProvider(Store.class, ContactsContract.AUTHORITY);
		Robolectric.setupContentProvider(Store.class, CallLog.AUTHORITY);
		IntentFilter after = new IntentFilter("android.provider.Telephony.SMS_RECEIVED");
		// Priority 0 puts this receiver after any higher-priority SMS receiver, so it runs only
		// when none of them aborted the broadcast.
		after.setPriority(0);
		app.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				passed = true;
			}
		}, after);
	}

	/** An SMS-DELIVER PDU in UCS-2, with a concatenation header when the message has several parts. */
	private static byte[] pdu(String from, String text, int part, int parts) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		String digits = from.replace("+", "");
		// No service-centre address: length 0.
		out.write(0);
		// The first octet of an SMS-DELIVER. The 0x40 bit, TP-UDHI, says the user data begins with
		// a header.
		out.write(parts > 1 ? 0x44 : 0x04);
		// The address length counts digits, not octets: 11 for 13800138000.
		out.write(digits.length());
		// 0x91 marks an international number, 0x81 any other.
		out.write(from.startsWith("+") ? 0x91 : 0x81);
		for (int i = 0; i < digits.length(); i += 2) {
			int high = i + 1 < digits.length() ? digits.charAt(i + 1) - '0' : 0xF;
			// Digits go in as nibble-swapped pairs, with an odd last digit padded by F in the high
			// nibble, so 13800138000 ends in 0xF0.
			out.write(high << 4 | digits.charAt(i) - '0');
		}
		// Protocol identifier 0, then data coding 8 for UCS-2.
		out.write(0);
		out.write(8);
		// The seven-octet service-centre timestamp, the same for every PDU.
		out.writeBytes(new byte[] { 0x52, 0x10, 0x10, 0x21, 0x43, 0x65, 0x23 });
		// The header's length byte, then the concatenation element with its three bytes, ending
		// with the part count and this part's number, counted from 1.
		byte[] header = parts > 1 ? new byte[] { 5, 0, 3, 9, (byte) parts, (byte) part } : new byte[0];
		byte[] body = text.getBytes(StandardCharsets.UTF_16BE);
		// For UCS-2 the user-data length counts octets, header included. For example, part 2
		// "noon" gives 6 + 8 = 14.
		out.write(header.length + body.length);
		out.writeBytes(header);
		out.writeBytes(body);
		return out.toByteArray();
	}

	/** Sends the SMS as the phone does (ordered, one PDU a part); true when it went on past SmsReceiver. */
	private boolean deliver(String from, String... parts) {
		byte[][] pdus = new byte[parts.length][];
		for (int i = 0; i < parts.length; i++) {
			pdus[i] = pdu(from, parts[i], i + 1, parts.length);
		}
		passed = false;
		// The format extra makes the framework parse the PDUs as 3GPP.
		app.sendOrderedBroadcast(new Intent("android.provider.Telephony.SMS_RECEIVED").putExtra("pdus", pdus).putExtra("format", "3gpp"), null);
		// Idling runs every receiver in order before passed is read.
		shadowOf(Looper.getMainLooper()).idle();
		return passed;
	}

	private void list(String number, int type) {
		ContentValues values = new ContentValues();
		values.put("phone_number", number);
		values.put("phone_number_type", type);
		// The tests vary only the number type: 1 makes a blocked sender and 0 a trusted one.
		values.put("intercept_flag", 1);
		GuardDbHelper.getInstance(app).getWritableDatabase().insert("contactlist", null, values);
	}

	private void add(Uri uri, String column, String number, int type, long date) {
		ContentValues values = new ContentValues();
		values.put(column, number);
		// The type is left out when 0, as for contact and SMS rows, whose type Store ignores or
		// sets from the URI.
		if (type > 0) {
			values.put("type", type);
		}
		values.put("date", date);
		// Every added row carries the same two-part first-part body.
		values.put("body", "(1/2)earlier");
		app.getContentResolver().insert(uri, values);
	}

	private String held() {
		StringBuilder rows = new StringBuilder();
		Cursor cursor = GuardDbHelper.getInstance(app).getReadableDatabase().rawQuery("select phone_number, body, isread from msghold_history order by _id", null);
		while (cursor.moveToNext()) {
			// One entry per held row: number, body and isread, ended by a semicolon.
			rows.append(cursor.getString(0)).append(' ').append(cursor.getString(1)).append(' ').append(cursor.getInt(2)).append(';');
		}
		cursor.close();
		return rows.toString();
	}

	@Test
	public void blockedSenderIsHeldWithNoticeOfUnreadCount() {
		list("13800138000", 1);
		assertFalse(deliver("+8613800138000", "Meet at ", "noon"));
		assertFalse(deliver("13800138000", "again"));
		// The +86 sender is stored without its prefix, and the two parts are held joined as one
		// body. Both rows are unread, which notification 2 reports as a count of 2.
		assertEquals("13800138000 Meet at noon 0;13800138000 again 0;", held());
		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notice = shadowOf(manager).getNotification(2);
		assertEquals(app.getString(R.string.sms_hold_notice, 2), notice.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

		// With service_switch off in SecurityConfig, the message passes and nothing more is held.
		app.getSharedPreferences("SecurityConfig", 0).edit().putBoolean("service_switch", false).commit();
		assertTrue(deliver("13800138000", "switched off"));
		assertEquals(2, held().split(";").length);
	}

	@Test
	public void trustedAndKnownSendersPassWhereAnUnlistedOneIsHeld() {
		// An unlisted sender with no held first part passes, even with a second-part marker.
		assertTrue(deliver("13900000001", "(2/2)tail"));
		// each had the first part of a split message held: only a trusted or known sender's second part passes
		String[] numbers = { "13900000002", "13900000003", "13900000004", "13900000005", "13900000006", "13900000007" };
		long now = System.currentTimeMillis();
		MsgHoldDao.getInstance(app);
		for (String number : numbers) {
			MsgHoldDao.insertHistory(number, now, null, "(1/2)head");
		}
		// Each sender has one reason to pass: [0] is trusted on the list, [1] is a contact, [2]
		// had an outgoing call and [3] a sent SMS. [4] has only an incoming call and [5] nothing,
		// so their second parts are held.
		list(numbers[0], 0);
		add(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, "data1", numbers[1], 0, now);
		add(CallLog.Calls.CONTENT_URI, "number", numbers[2], CallLog.Calls.OUTGOING_TYPE, now);
		add(Uri.parse("content://sms/sent"), "address", numbers[3], 0, now);
		add(CallLog.Calls.CONTENT_URI, "number", numbers[4], CallLog.Calls.INCOMING_TYPE, now);
		for (int i = 0; i < 4; i++) {
			assertTrue(numbers[i], deliver(numbers[i], "(2/2)tail"));
		}
		assertFalse(deliver(numbers[4], "(2/2)tail"));
		assertFalse(deliver(numbers[5], "(2/2)tail"));
	}

	@Test
	public void laterPartOfAHeldSplitMessageIsHeld() {
		list("13700000001", 1);
		assertFalse(deliver("13700000001", "(1/2)head"));
		// Taking the sender off the list leaves the held first part, which alone is enough to hold
		// the matching (2/2) part.
		GuardDbHelper.getInstance(app).getWritableDatabase().delete("contactlist", null, null);
		assertFalse(deliver("13700000001", "(2/2)tail"));
		// (2/3) belongs to a different split than the held (1/2), and a message with no part
		// marker falls under the list alone, so both pass.
		assertTrue(deliver("13700000001", "(2/3)other"));
		assertTrue(deliver("13700000001", "no part"));

		long now = System.currentTimeMillis();
		// A held first part two days old no longer holds its later part.
		MsgHoldDao.insertHistory("13700000002", now - 2 * DAY, null, "(1/2)head");
		assertTrue(deliver("13700000002", "(2/2)tail"));
		// an older part of the same length in the inbox, before the held one
		MsgHoldDao.insertHistory("13700000003", now, null, "(1/2)head");
		add(Uri.parse("content://sms/inbox"), "address", "13700000003", 0, now - 2 * DAY);
		assertFalse(deliver("13700000003", "(2/2)tail"));
	}
}
