/*
 * Handles a traffic query result. A null result, or one equal to the text "null", only shows an
 * error toast. Otherwise the JSON is parsed and the percentage of data left is worked out. When
 * that is at or below the user's monthly threshold, it records the order, texts the code for the
 * chosen package and saves the current month in preferences. Malformed JSON is only printed.
 */
package unnamed;

import android.telephony.SmsManager;
import android.widget.Toast;

import com.evberia.traffic.R;
import com.evberia.traffic.service.TrafficService;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class TrafficQueryCallback implements ResultCallback {
	final TrafficService service;
	public TrafficQueryCallback(TrafficService service){
		this.service=service;
	}
	@Override
	public final void onResult(Object result) {
		if (result == null || result.equals("null")) {
			Toast.makeText(service.getApplicationContext(), R.string.http_error,
					Toast.LENGTH_SHORT).show();
			return;
		}
		try {
			JSONObject jObject = new JSONObject(result.toString());
			JSONArray array = jObject.getJSONArray("Message-body");
			// Only the first element of Message-body is read.
			JSONObject messageBody = (JSONObject) array.get(0);
			JSONObject gprs = messageBody.getJSONObject("GPRS");
			gprs.getString("used");
			long gprsTotal = Long.parseLong(gprs.getString("total")); 
			long gprsUnused = Long.parseLong(gprs.getString("unuse"));
			float rate = (float) gprsUnused / (float) gprsTotal;
			// The percentage is truncated: 150 unused of 1000 total gives 0.15, so 15.
			int gprsRemain = (int) (rate * 100);
			if (gprsRemain <= TrafficService.getSettings(service).getTrafficOrderSurplusForMonth()) {
				// 发送短信 并 记录流量提醒记录（发送套餐订购信息短信）
				SettingsStore settings = TrafficService.getSettings(service);
				int category = settings.getTrafficOrderCategory();
				String[] packages = service.getResources().getStringArray(R.array.package_2g);
				TrafficRecordDao.getInstance(service.getApplicationContext());
				TrafficRecordDao.insertRecord(
						System.currentTimeMillis(), 3,
						packages[category]);
				// The chosen category indexes both package_2g and package2gCodes, so the two must
				// stay aligned.
				String sms = ServiceCodes.package2gCodes[category];
				SmsManager.getDefault().sendTextMessage("10018888", null, sms, null, null);
				
				// Saves the current month under traffic_order_send once the order text has been
				// sent.
				TrafficService.getSettings(service).prefs.edit().putInt("traffic_order_send", TrafficService.getMonthNow(service)).commit();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
