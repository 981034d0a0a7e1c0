/*
 * Stores and reads held messages in the msghold_history table and writes records into a temp
 * table, all through the GuardDbHelper database. Every method is static and uses the helper that
 * the constructor sets, so getInstance or the constructor must run first. Each call opens the
 * database and closes it in finally. Failures are printed and come back as zero, an empty list or
 * false.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

public final class MsgHoldDao
{
	private static GuardDbHelper helper;
	/**
	 * getInstance creates this lazily, while each direct constructor call also replaces the shared
	 * helper.
	 */
	private static MsgHoldDao instance;

	public MsgHoldDao(Context context)
	{
		helper = GuardDbHelper.getInstance(context);
	}

	/**
	 * Loads every row and returns the size of the cursor.
	 */
	public static int countHistory()
	{
		SQLiteDatabase db = helper.getWritableDatabase();
		Cursor cursor = null;
		int count = 0;
		try
		{
			cursor = db.rawQuery("select * from msghold_history", null);
			count = cursor.getCount();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			if(cursor != null)
				cursor.close();
			if(db.isOpen())
				db.close();
		}
		return count;
	}

	/**
	 * Only the first context creates the instance, and later contexts are ignored.
	 */
	public static MsgHoldDao getInstance(Context context)
	{
		if(instance == null)
			instance = new MsgHoldDao(context);
		return instance;
	}

	/**
	 * Reads columns by position (id, number, date, subject, body, read flag), so the table must
	 * keep that order. Returns an empty list when nothing matches or on error.
	 */
	public static ArrayList<HistoryRecord> getHistoryByPhone(String phoneNumber)
	{
		SQLiteDatabase db = helper.getWritableDatabase();
		ArrayList<HistoryRecord> records = new ArrayList<HistoryRecord>();
		Cursor cursor = null;
		try
		{
			cursor = db.rawQuery("select * from msghold_history where phone_number=?", new String[] { phoneNumber });
			while(cursor.moveToNext())
			{
				HistoryRecord record = new HistoryRecord();
				record.id = cursor.getInt(0);
				record.phoneNumber = cursor.getString(1);
				record.date = cursor.getLong(2);
				record.subject = cursor.getString(3);
				record.body = cursor.getString(4);
				record.readFlag = cursor.getInt(5);
				records.add(record);
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			if(cursor != null)
				cursor.close();
			if(db.isOpen())
				db.close();
		}
		return records;
	}

	/**
	 * Writes the record's body, address and date into temp with flag 0. True means execSQL did not
	 * throw.
	 */
	public static boolean insertTemp(HistoryRecord historyRecord)
	{
		SQLiteDatabase db = helper.getWritableDatabase();
		boolean success = false;
		try
		{
			String sql = "Insert into temp(body, flag, phone_number, date) values(?,?,?,?)";
			Object[] args = new Object[4];
			args[0] = historyRecord.body;
			args[1] = Integer.valueOf(0);
			args[2] = historyRecord.address;
			args[3] = Long.valueOf(historyRecord.date);
			db.execSQL(sql, args);
			success = true;
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			if((db != null) && (db.isOpen()))
				db.close();
		}
		return success;
	}

	/**
	 * Adds an unread row with isread 0. True means no exception was thrown, because the row id
	 * returned by insert is not examined.
	 */
	public static boolean insertHistory(String phoneNumber, long date, String subject, String body)
	{
		SQLiteDatabase db = helper.getWritableDatabase();
		ContentValues values = new ContentValues();
		boolean inserted = false;
		try
		{
			values.put("phone_number", phoneNumber);
			values.put("date", Long.valueOf(date));
			values.put("isread", Integer.valueOf(0));
			values.put("subject", subject);
			values.put("body", body);
			db.insert("msghold_history", null, values);
			inserted = true;
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			if((db != null) && (db.isOpen()))
				db.close();
		}
		return inserted;
	}

	/**
	 * Counts the rows still marked isread = 0, the value that insertHistory writes.
	 */
	public static int countUnread()
	{
		SQLiteDatabase db = helper.getWritableDatabase();
		Cursor cursor = null;
		int count = 0;
		try
		{
			cursor = db.rawQuery("select * from msghold_history where isread = 0", null);
			count = cursor.getCount();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			if(cursor != null)
				cursor.close();
			if(db.isOpen())
				db.close();
		}
		return count;
	}
}
