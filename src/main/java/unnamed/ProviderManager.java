/*
 * Holds one ContentResolver plus lazily created call log, SMS and contacts helpers that query
 * through it. Each getter sets the resolver from the first context it sees. The helpers' queries
 * need that field, so one of these getters must run first.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.Context;

public final class ProviderManager
{
	private static CallLogHelper callLogHelper = null;
	/**
	 * Package-private so CallLogHelper, SmsDao and ContactsProviderDao can read it directly.
	 */
	static ContentResolver resolver;
	private static SmsDao smsDao = null;
	private static ContactsProviderDao contactsProviderDao = null;

	public static ContactsProviderDao getContactsProvider(Context context)
	{
		initResolver(context);
		if(contactsProviderDao == null)
			contactsProviderDao = new ContactsProviderDao((byte) 0);
		return contactsProviderDao;
	}

	public static CallLogHelper getCallLogDao(Context context)
	{
		initResolver(context);
		if(callLogHelper == null)
			callLogHelper = new CallLogHelper((byte) 0);
		return callLogHelper;
	}

	public static SmsDao getSmsDao(Context context)
	{
		initResolver(context);
		if(smsDao == null)
			smsDao = new SmsDao((byte) 0);
		return smsDao;
	}

	private static void initResolver(Context context)
	{
		if(resolver == null)
			resolver = context.getContentResolver();
	}
}
