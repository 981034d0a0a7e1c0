/*
 * Handles the server reply listing data packages for the first setup step. On status 0 the names
 * in the GPRS array fill a new list and a same-length checked array, both stored on the guide and
 * bound through a CheckboxListAdapter, so GuideNextClickListener later reads the user's ticks from
 * that shared array. Status 1 sends the user to QueryTrafficActivity to log in; any other status
 * shows the server's own message.
 */
package unnamed;

import android.content.Intent;
import android.widget.Toast;

import com.evberia.traffic.QueryTrafficActivity;
import com.evberia.traffic.R;
import com.evberia.traffic.SettingOrderGuide1;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class GprsListCallback implements ResultCallback {
    final SettingOrderGuide1 guide;

    public GprsListCallback(SettingOrderGuide1 guide) {
        this.guide = guide;
    }

    @Override
    public final void onResult(Object response) {
        // The progress dialog is closed first so it never stays up, whatever the reply.
        if (SettingOrderGuide1.getProgressDialog(guide) != null)
            SettingOrderGuide1.getProgressDialog(guide).cancel();
        // A null reply or the literal text "null" counts as a network failure and ends the app
        // through exitApp.
        if (response == null || response.equals("null")) {
            Toast.makeText(guide.getApplicationContext(), R.string.http_error, Toast.LENGTH_SHORT)
                    .show();
            guide.exitApp();
            return;
        }

        try {
            JSONObject messageBody = new JSONObject(response.toString())
                    .getJSONObject("Message-body");
            int status = messageBody.getInt("Status");
            String msg = messageBody.getString("Msg");
            if (status == 0) {
                JSONArray gprs = messageBody.getJSONArray("GPRS");
                SettingOrderGuide1.setPackageNames(guide, new ArrayList());
                // A new boolean array starts all false, so nothing is preselected; its length
                // equals the number of names added below, one per element.
                SettingOrderGuide1.setCheckedStates(guide, new boolean[gprs.length()]);
                for (int i = 0; i < gprs.length(); i++) {
                    JSONObject gprsItem = (JSONObject) gprs.get(i);
                    SettingOrderGuide1.getPackageNames(guide).add(gprsItem.getString("name"));
                }
                SettingOrderGuide1.setPackageAdapter(guide, new CheckboxListAdapter(guide
                        .getApplicationContext(), SettingOrderGuide1.getPackageNames(guide),
                        SettingOrderGuide1.getCheckedStates(guide)));
                SettingOrderGuide1.getPackageList(guide).setAdapter(
                        SettingOrderGuide1.getPackageAdapter(guide));
            } else if (status == 1) {
                // Request code 0; the toast explains why the login screen appeared.
                guide.startActivityForResult(new Intent(guide.getApplicationContext(),
                        QueryTrafficActivity.class), 0);
                Toast.makeText(guide.getApplicationContext(), R.string.login_msg,
                        Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(guide.getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException e) {
            // Malformed JSON or a missing key only prints the trace; the list and adapter stay as
            // they were.
            e.printStackTrace();
        }
    }
}
