/*
 * Handles incoming SMS broadcasts when the security service and the auto_start preference allow
 * it. It joins the message parts into one text, checks that text against the block rules and, for
 * text with a URL, may start a UrlScanTask.
 */
package mobile.security.pandora;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsMessage;

import unnamed.ConfigManager;
import unnamed.HistoryRecord;
import unnamed.ScanCallback;
import unnamed.SmsBlockChecker;
import unnamed.SwitchConfig;
import unnamed.UrlScanTask;

/**
 * 监听短信广播
 */

public class SmsReceiver extends BroadcastReceiver {
	private String smsAction = "android.provider.Telephony.SMS_RECEIVED";
	
	private SwitchConfig settings;
	private ScanCallback scanCallback;
	/**
	 * 接收到短信时，要检查短信内容
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if(smsAction.equals(action)){
			if (settings == null) {
				// Loaded lazily on the first matching broadcast and then reused by this receiver
				// instance.
				settings = ConfigManager.getSwitchConfig(context);
			}
			
			if(SwitchConfig.isServiceEnabled() && ConfigManager.getPrefs().getBoolean("auto_start", true)){	//自启动并且安全服务已开启
				Bundle bundle = intent.getExtras();
				// pdu是一个用于标记短信的关键字
				Object[] pdus = (Object[]) bundle.get("pdus");
				final HistoryRecord smsRecord = new HistoryRecord();
				final HistoryRecord blockRecord = new HistoryRecord();
				StringBuilder smsContentBuilder = new StringBuilder();
				// Each part overwrites number and subject, so the last PDU's values remain, while
				// the bodies are joined in order. For example, "+8610-20" becomes "1020".
				for (int i=0; i<pdus.length; ++i) {
					SmsMessage sms = SmsMessage.createFromPdu((byte[]) pdus[i]);
					String number = sms.getDisplayOriginatingAddress().replace("+86", "");
					smsRecord.number = number.replaceAll("-","");	//取到电话号码
					smsRecord.subject = sms.getPseudoSubject();
					blockRecord.number = number.replaceAll("-","");	//取到电话号码
					blockRecord.subject = sms.getPseudoSubject();
					smsContentBuilder.append(sms.getDisplayMessageBody());	//得到短信内容
				}
				final String smsContent = smsContentBuilder.toString();

				blockRecord.setContent(smsContent);
				blockRecord.time = System.currentTimeMillis();

				smsRecord.setContent(smsContent);

				// abortBroadcast stops delivery to lower-priority receivers only when the
				// broadcast is ordered.
				if (SmsBlockChecker.isBlocked(context, blockRecord)) {
					this.abortBroadcast();
					SmsBlockChecker.recordBlocked(context);
					SmsBlockChecker.notifyBlocked(context);
					if(scanCallback != null){
						// no callback is invoked here; only the record detail is read
						smsRecord.getDetail();
					}
				}

				if (SmsBlockChecker.hasUrl(smsRecord.getContent())) {
					// When showsmsurlscan is true, which is its default, the method returns before
					// any scan; the UrlScanTask runs only when that preference is false.
					if (ConfigManager.getPrefs().getBoolean("showsmsurlscan", true)) {
						// no callback is invoked here; only the record fields are read
						smsRecord.getContent();
						smsRecord.getDetail();
						return;
					}
					new UrlScanTask(context,this.scanCallback).execute(smsRecord.getContent(),smsRecord.getDetail());
				}
				return;
			}
		}
		
	}
}
