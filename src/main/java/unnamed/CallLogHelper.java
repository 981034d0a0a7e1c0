/*
 * Tells whether the device call log holds an outgoing call (type 2) to a number, querying through
 * the resolver that ProviderManager sets. getCallLogDao must have run first so that the resolver
 * exists.
 */
package unnamed;

import android.database.Cursor;
import android.provider.CallLog;
import android.util.Log;

public final class CallLogHelper
{
	private CallLogHelper()
	{
	}
	CallLogHelper(byte b)
	{
		this();
	}

	public final synchronized boolean hasOutgoingCall(String number)
	{
		int count;
		try
		{
			// The selection closes the provider's WHERE clause early to append group by(number),
			// so all matching calls collapse into one row.
			Cursor cursor = ProviderManager.resolver.query(CallLog.Calls.CONTENT_URI, new String[] { "number", "type" }, "number = ?  and type=2) group by(number", new String[] { number }, "date DESC");
			if(cursor == null)
			{
				count = 0;
			}
			else
			{
				count = cursor.getCount();
				cursor.close();
			}
		}
		catch(Exception e)
		{
			// Fall back to a plain selection when the grouped one is rejected
			Cursor cursor = ProviderManager.resolver.query(CallLog.Calls.CONTENT_URI, new String[] { "number", "type" }, "number = ?  and type=2", new String[] { number }, "date DESC");
			if(cursor == null)
			{
				count = 0;
			}
			else
			{
				count = cursor.getCount();
				cursor.close();
			}
		}
		Log.d("1", "count=" + count);
		// A null cursor counts as no call, and any row counts as a match.
		return count > 0;
	}

}
