/*
 * Handles a traffic query reply on the exceed settings screen. A null or "null" result shows an
 * HTTP error toast. Otherwise the GPRS object of the first Message-body entry is read for its
 * used, total and unuse values, and a JSON error is printed.
 */
package unnamed;

import android.widget.Toast;

import com.evberia.traffic.R;
import com.evberia.traffic.SettingExceedActivity;

import org.json.JSONException;
import org.json.JSONObject;

public final class QueryResponseCallback
	implements ResultCallback{
  final SettingExceedActivity activity;

  public QueryResponseCallback(SettingExceedActivity exceedActivity) {
    super();
    activity = exceedActivity;
  }

  @Override
  public final void onResult(Object result) {
		if ((result == null) || (result.equals("null")))
			Toast.makeText(activity.getApplicationContext(), R.string.http_error, Toast.LENGTH_SHORT).show();
		else
			try {
				// Expects a JSON object whose Message-body array has at least one element that
				// holds a GPRS object.
				JSONObject gprs = ((JSONObject)new JSONObject(result.toString()).getJSONArray("Message-body").get(0)).getJSONObject("GPRS");
				String used = gprs.getString("used");
				String total = gprs.getString("total");
				long remain = Long.parseLong(gprs.getString("unuse"));
				long amount = Long.parseLong(total);
			} catch (JSONException e) {
				e.printStackTrace();
			}
	}
}
