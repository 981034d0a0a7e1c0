/*
 * Reads inbox messages whose address contains a given number and checks whether any message was
 * sent to a number, querying through the ProviderManager resolver. getSmsDao must have run first.
 */
package unnamed;

import android.database.Cursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

public final class SmsDao
{
	private SmsDao()
	{
	}
	SmsDao(byte b)
	{
		this();
	}

	public final synchronized List<HistoryRecord> getInboxMessages(String address)
	{
		List<HistoryRecord> messages = new ArrayList<HistoryRecord>();
		try
		{
			String[] projection = new String[6];
			projection[0] = "_id";
			projection[1] = "address";
			projection[2] = "person";
			projection[3] = "body";
			projection[4] = "date";
			projection[5] = "type";
			// The address matches anywhere within stored addresses through LIKE %address%. Only
			// rows with a non-empty address and body and type 1 are kept, newest first.
			Cursor cursor = ProviderManager.resolver.query(Uri.parse("content://sms/inbox/"), projection, "length(address)>0 and length(body)>0 and type=1 and address LIKE ? ", new String[] { "%" + address + "%" }, "date DESC");
			// A null cursor throws here and is caught, giving an empty list.
			if(cursor.moveToFirst())
			{
				int addressIndex = cursor.getColumnIndex("address");
				int bodyIndex = cursor.getColumnIndex("body");
				int dateIndex = cursor.getColumnIndex("date");
				do
				{
					HistoryRecord record = new HistoryRecord();
					// +86 is removed from stored addresses, so numbers saved with or without it
					// come out the same.
					record.address = cursor.getString(addressIndex).replace("+86", "");
					record.body = cursor.getString(bodyIndex);
					record.date = cursor.getLong(dateIndex);
					messages.add(record);
				}
				while(cursor.moveToNext());
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return messages;
	}

	public final synchronized boolean hasSentSms(String address)
	{
		boolean found = false;
		try
		{
			Uri sentUri = Uri.parse("content://sms/sent");
			String[] projection = new String[1];
			projection[0] = "address";
			String[] selectionArgs = new String[2];
			// Checks the number both with +86 removed and as given, so a number passed with +86
			// matches sent rows stored either way.
			selectionArgs[0] = address.replace("+86", "");
			selectionArgs[1] = address;
			Cursor cursor = ProviderManager.resolver.query(sentUri, projection, " address =? or address=?  ", selectionArgs, null);
			int count = cursor.getCount();
			cursor.close();
			if(count > 0)
				found = true;
		}
		catch(Exception e)
		{
		}
		// Any failure, including a null address or cursor, yields false.
		return found;
	}
}
