/*
 * Queries the contactlist table held by GuardDbHelper. It checks membership for number type 0,
 * looks for an intercept match for number type 1, and loads a whole row. The static helper is set
 * only by the constructor, so an instance must be built before any static method runs. Each call
 * opens the database, queries it, then closes the cursor and the database. Errors are printed and
 * treated as no match.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public final class ContactListDao
{
	public static ContactListDao instance = null;
	private static GuardDbHelper helper;

	public ContactListDao(Context context)
	{
		helper = GuardDbHelper.getInstance(context);
	}

	/**
	 * True when a row with the trimmed number and phone_number_type 0 exists. A null number throws
	 * inside the try, so it yields false.
	 */
	public static boolean isInContactList(String phoneNumber)
	{
		boolean inList;
		SQLiteDatabase db = helper.getWritableDatabase();
		Cursor cursor = null;
		int id = -1;
		try
		{
			String sql = "select _id from contactlist where phone_number=? and phone_number_type=? ";
			String[] args = new String[2];
			args[0] = phoneNumber.trim();
			args[1] = String.valueOf(0);
			cursor = db.rawQuery(sql, args);
			if(cursor.moveToNext())
				id = cursor.getInt(0);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			if(cursor != null)
				cursor.close();
			// Closing here means the next call reopens the database through the helper.
			if(db.isOpen())
				db.close();
		}
		if(id == -1)
			inList = false;
		else
			inList = true;
		return inList;
	}

	/**
	 * Same lookup as isInContactList, but with number type 1 and an exact intercept_flag.
	 */
	public static boolean hasInterceptRecord(String phoneNumber, int interceptFlag)
	{
		SQLiteDatabase db = helper.getWritableDatabase();
		Cursor cursor = null;
		int id = -1;
		try
		{
			String sql = "select _id from contactlist where phone_number=? and phone_number_type=? and intercept_flag=?";
			String[] args = new String[3];
			args[0] = phoneNumber.trim();
			args[1] = String.valueOf(1);
			args[2] = String.valueOf(interceptFlag);
			cursor = db.rawQuery(sql, args);
			if(cursor.moveToNext())
				id = cursor.getInt(0);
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
		return id != -1;
	}

	/**
	 * Matches the number without trimming and reads columns by position 0 to 4, so the table must
	 * keep the order id, number, name, type, flag. Returns null when no row matches or on error.
	 */
	public static ContactEntry findContact(String phoneNumber)
	{
		SQLiteDatabase db = helper.getWritableDatabase();
		Cursor cursor = null;
		ContactEntry contactEntry = null;
		try
		{
			cursor = db.rawQuery("select * from contactlist where phone_number=?", new String[] { phoneNumber });
			if(cursor.moveToNext())
			{
				contactEntry = new ContactEntry();
				contactEntry.id = cursor.getInt(0);
				contactEntry.phoneNumber = cursor.getString(1);
				contactEntry.contactName = cursor.getString(2);
				contactEntry.numberType = cursor.getInt(3);
				contactEntry.interceptFlag = cursor.getInt(4);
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
		return contactEntry;
	}
}
