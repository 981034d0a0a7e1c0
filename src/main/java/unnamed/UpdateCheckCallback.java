/*
 * Handles an update-check reply: closes the activity's dialog with id 1, reads the first
 * Message-body entry into a StringRecord of MD5, message, URL and size, and shows an update dialog
 * when a URL is present. The dialog's left button hands the record to UpdateDownloadClickListener;
 * the middle button only closes it.
 */
package unnamed;

import android.widget.Toast;

import com.evberia.traffic.R;
import com.evberia.traffic.TrafficMainActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class UpdateCheckCallback implements ResultCallback {
    final TrafficMainActivity activity;

    public UpdateCheckCallback(TrafficMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onResult(Object response) {
        // Dismissed before any branch so it closes whatever the reply.
        activity.dismissDialog(1);
        // An empty reply, or "null" in any letter case, means no update.
        if (response == null || "".equals(response.toString())
                || "null".equalsIgnoreCase(response.toString())) {
            Toast.makeText(activity, R.string.no_new_update, Toast.LENGTH_SHORT).show();
            return;
        }

        StringRecord apk = null;

        try {
            JSONObject json = new JSONObject(response.toString());
            JSONArray jsonArray = json.getJSONArray("Message-body");
            // An empty array throws JSONException, caught below, so neither dialog nor toast
            // appears.
            JSONObject messageBody = jsonArray.getJSONObject(0);

            if (messageBody != null) {
                apk = new StringRecord();
                // A missing key among these four throws before any dialog is built.
                apk.md5 = messageBody.getString("MD5");
                apk.message = messageBody.getString("Msg");
                apk.url = messageBody.getString("URL");
                apk.size = messageBody.getString("Size");
            }
            if (apk != null) {
                // An empty URL is treated the same as no update.
                if (apk.url != null && !"".equals(apk.url)) {
                    FactoryDialog dialog = new FactoryDialog(activity);
                    dialog.setTitle(R.string.apk_update);
                    dialog.setMessage(apk.message);
                    dialog.setButtonClickListener(R.id.btn_left,
                            new UpdateDownloadClickListener(this, dialog, apk));
                    dialog.setButtonClickListener(R.id.btn_middle, new UpdateCancelListener(this,
                            dialog));
                    dialog.show();
                } else {
                    Toast.makeText(activity, R.string.no_new_update, Toast.LENGTH_SHORT).show();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
