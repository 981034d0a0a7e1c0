/*
 * Judges each incoming SMS, saves the last judged one to history and posts the unread count.
 * isBlocked stores its argument in the shared static record, so recordBlocked saves whichever
 * message was judged last; a second isBlocked in between replaces it. The checks run in order and
 * the first match decides.
 */
package unnamed;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.evberia.traffic.R;

import java.util.regex.Pattern;

/**
 * 【短信拦截判断】<br/>
 * 黑名单号码拦截；白名单、联系人、拨打过或发过短信的号码放行；
 * 其余号码仅当短信是已拦截短信的后续分段时拦截。最近判断的短信留给recordBlocked保存。
 */
public final class SmsBlockChecker {
	/**
	 * 短信中的网址
	 */
	static Pattern urlPattern = Pattern.compile("(?i)(https?://|www\\.)[^\\s]+");

	private static HistoryRecord record;

	public static boolean isBlocked(Context context, HistoryRecord smsRecord) {
		record = smsRecord;
		String number = smsRecord.number;
		if (ContactListDao.instance == null) {
			ContactListDao.instance = new ContactListDao(context);
		}
		// 黑名单中开启拦截的号码
		if (ContactListDao.hasInterceptRecord(number, 1)) {
			return true;
		}
		// 白名单、联系人、拨打过或发过短信的号码
		if (ContactListDao.isInContactList(number)
				|| ProviderManager.getContactsProvider(context).existsContact(number)
				|| ProviderManager.getCallLogDao(context).hasOutgoingCall(number)
				|| ProviderManager.getSmsDao(context).hasSentSms(number)) {
			return false;
		}
		// 前面的分段已被拦截
		return MessagePartChecker.isRepeatedPart(context, number, smsRecord.getContent());
	}

	/**
	 * 把最近判断的短信存入拦截历史
	 */
	public static void recordBlocked(Context context) {
		// Called for its side effect on the DAO; the returned instance is not used.
		MsgHoldDao.getInstance(context);
		MsgHoldDao.insertHistory(record.number, record.time, record.subject, record.body);
	}

	/**
	 * 通知栏显示未读的拦截短信数
	 */
	public static void notifyBlocked(Context context) {
		MsgHoldDao.getInstance(context);
		// The count, e.g. 3, fills the sms_hold_notice format.
		int count = MsgHoldDao.countUnread();
		CharSequence title = context.getString(R.string.app_name_title);
		CharSequence content = context.getString(R.string.sms_hold_notice, count);
		NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = new Notification(R.drawable.ic_launcher, content, System.currentTimeMillis());
		// The OR keeps the existing flags and adds auto-cancel, so tapping the notification
		// removes it.
		notification.flags = Notification.FLAG_AUTO_CANCEL | notification.flags;
		Intent intent = new Intent();
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, 0);
		notification.setLatestEventInfo(context, title, content, pendingIntent);
		notification.contentIntent = pendingIntent;
		// NightService uses ids 0 and 1
		notificationManager.notify(2, notification);
	}

	public static boolean hasUrl(String text) {
		return urlPattern.matcher(text).find();
	}
}
