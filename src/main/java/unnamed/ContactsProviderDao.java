/*
 * Checks whether any phone entry in the system contacts has data1 equal to the given number,
 * querying through the ProviderManager resolver.
 */
package unnamed;

import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.provider.ContactsContract;

public final class ContactsProviderDao
{
	private ContactsProviderDao()
	{
	}
	ContactsProviderDao(byte b)
	{
		this();
	}

	public final synchronized boolean existsContact(String number)
	{
		boolean found;
		String[] projection = new String[1];
		found = false;
		projection[0] = "data1";
		// Only SQLiteException is caught here, so other failures reach the caller.
		try
		{
			String[] selectionArgs = number == null ? null : new String[] { number };
			Cursor cursor = ProviderManager.resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, projection, " data1 = ?", selectionArgs, null);
			int count = 0;
			// The count is read only after moveToFirst succeeds, so an empty or null cursor leaves
			// it at zero.
			if((cursor != null) && (cursor.moveToFirst()))
				count = cursor.getCount();
			if(cursor != null)
				cursor.close();
			if(count > 0)
				found = true;
		}
		catch(SQLiteException e)
		{
			e.printStackTrace();
		}
		return found;
	}
}
