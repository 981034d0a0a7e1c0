/*
 * Handles the server reply to submitting the chosen packages. When Result is true and an order
 * code exists, the code is stored under traffic_order_select and the second setup step opens; when
 * Result is false a toast reports the failure and the user stays here.
 */
package unnamed;

import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.evberia.traffic.R;
import com.evberia.traffic.SettingOrderGuide1;
import com.evberia.traffic.SettingOrderGuide2;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class GuideSubmitCallback implements ResultCallback {
    final SettingOrderGuide1 guide;

    public GuideSubmitCallback(SettingOrderGuide1 guide) {
        this.guide = guide;
    }

    @Override
    public final void onResult(Object response) {
        if (SettingOrderGuide1.getProgressDialog(guide) != null)
            SettingOrderGuide1.getProgressDialog(guide).cancel();
        // A null or literal "null" reply shows an error and finishes only this activity.
        if (response == null || response.equals("null")) {
            Toast.makeText(guide.getApplicationContext(), R.string.http_error, Toast.LENGTH_SHORT)
                    .show();
            guide.finish();
            return;
        }

        try {
            JSONObject json = new JSONObject(response.toString());
            // Here Message-body is an array and only its first element is read; an empty array
            // throws JSONException, caught below.
            JSONArray messages = json.getJSONArray("Message-body");
            JSONObject messageBody = (JSONObject) messages.get(0);
            boolean result = messageBody.getBoolean("Result");
            if (result) {
                // The order code is built by GuideNextClickListener; when it is empty nothing is
                // stored and no next step opens, even though the server accepted.
                if (!TextUtils.isEmpty(SettingOrderGuide1.getOrderCode(guide))) {
                    // commit writes synchronously, so the code is saved before SettingOrderGuide2
                    // starts.
                    SettingOrderGuide1.getSettings(guide).prefs.edit().putString("traffic_order_select", SettingOrderGuide1.getOrderCode(guide)).commit();
                    Intent intent = new Intent(guide.getApplicationContext(),
                            SettingOrderGuide2.class);
                    guide.startActivity(intent);
                }
            } else {
                Toast.makeText(guide.getApplicationContext(), R.string.http_setting_orde1_error,
                        Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
