/*
 * Stores and lists rows of the "traffic_record" table (date, flag, text) through a
 * TrafficDbHelper. The helper lives in a static field set only by the private constructor, so
 * getInstance must run before the static insertRecord or queryRecords. Otherwise dbHelper is null
 * and they throw NullPointerException.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public final class TrafficRecordDao {
	private static TrafficRecordDao instance;

	/**
	 * Shared by the static methods. Each getInstance that creates the singleton sets it, and
	 * nothing else does here.
	 */
	public static TrafficDbHelper dbHelper;

	private TrafficRecordDao(Context context) {
		dbHelper = TrafficDbHelper.getInstance(context);
	}

	public static TrafficRecordDao getInstance(Context context) {
		if (instance == null) {
			instance = new TrafficRecordDao(context);
		}
		return instance;
	}

	/**
	 * Opens a writable database, inserts one row and closes it again on every call. The result of
	 * insert is ignored.
	 */
	public static void insertRecord(long date, int flag, String text) {
		SQLiteDatabase database = dbHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("date", date);
		values.put("flag", flag);
		values.put("text", text);
		if (database != null) {
			database.insert("traffic_record", null, values);
		}
		if (database != null) {
			database.close();
		}
	}

	public static List<NightRecord> queryRecords() {
		List<NightRecord> result = new ArrayList<NightRecord>();
		SQLiteDatabase database = dbHelper.getReadableDatabase();
		// Reads every row with no filter and no ORDER BY, so the order is whatever SQLite returns.
		Cursor cursor = database.query("traffic_record", null, null, null, null, null, null);
		if (cursor != null) {
			while(cursor.moveToNext()) {
				// Column indexes are looked up by name for each row, which works whatever order
				// the columns are in.
				long date = cursor.getLong(cursor.getColumnIndex("date"));
				int flag = cursor.getInt(cursor.getColumnIndex("flag"));
				String text = cursor.getString(cursor.getColumnIndex("text"));
				result.add(new NightRecord(date, flag, text));
			}
		}
		return result;
	}

}
