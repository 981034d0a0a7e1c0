/*
 * Downloads the update APK described by a StringRecord into the public Downloads folder. The file
 * name is the URL text after its last '=', any existing file of that name is deleted first, and
 * the download goes through the activity's DownloadManager when it has one, otherwise through
 * DownloadTask, which reports to DownloadResultCallback.
 */
package unnamed;

import android.app.DownloadManager;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;
import android.view.View;

import com.evberia.traffic.R;
import com.evberia.traffic.TrafficMainActivity;

import java.io.File;

final class UpdateDownloadClickListener implements View.OnClickListener {
    final UpdateCheckCallback callback;
    private final FactoryDialog dialog;
    private final StringRecord info;

    UpdateDownloadClickListener(UpdateCheckCallback callback, FactoryDialog dialog, StringRecord info) {
        this.callback = callback;
        this.dialog = dialog;
        this.info = info;
    }

    @Override
    public final void onClick(View view) {
        // The dialog closes before any work, so the early return below leaves no dialog open.
        dialog.dismiss();
        // The folder is created up front; a mkdirs failure is only logged and does not stop the
        // download.
        File downloadPath = new File(Environment.getExternalStorageDirectory(),
                Environment.DIRECTORY_DOWNLOADS);
        if (!downloadPath.exists()) {
            if (!downloadPath.mkdirs()) {
                Log.d("AboutActivity", "Delete file " + downloadPath.getAbsolutePath() + " failure");
            }
        }

        String url = info.url;
        String fileName = new File(url.substring(url.lastIndexOf("=") + 1)).getName();
        // An empty name, "." or ".." would point at the folder itself or its parent, so the click
        // is abandoned.
        if (fileName.length() == 0 || ".".equals(fileName) || "..".equals(fileName)) {
            Logger.debug("AboutActivity", "Invalid file name in " + url);
            return;
        }
        File file = new File(downloadPath, fileName);
        // An old copy is removed so the new download can use the same name; a failed delete is
        // only logged.
        if (file.exists()) {
            if (!file.delete())
                Logger.debug("AboutActivity", "Delete file "
                        + downloadPath.getAbsolutePath() + " failure!");
        }

        if (TrafficMainActivity.getDownloadManager(callback.activity) != null) {
            String title = TrafficMainActivity.getResourcesOf(callback.activity)
                    .getString(R.string.app_name);
            String description = TrafficMainActivity.getResourcesOf(callback.activity)
                    .getString(R.string.apk_update);
            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(info.url));
            // Downloads over mobile or Wi-Fi but not while roaming, into the same folder and name
            // checked above.
            request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE
                    | DownloadManager.Request.NETWORK_WIFI)
                    .setAllowedOverRoaming(false).setTitle(title)
                    .setDescription(description)
                    .setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);
            TrafficMainActivity.getDownloadManager(callback.activity).enqueue(request);
        } else {
            File downloadPathApi = new File(Environment.getExternalStorageDirectory(),
                    Environment.DIRECTORY_DOWNLOADS);
            if (!downloadPathApi.exists()) {
                if (!downloadPathApi.mkdirs())
                    Logger.debug("AboutActivity", "Make dir " + downloadPath.getAbsolutePath()
                            + " failure!");
            }
            String downloadDir = downloadPathApi.getAbsolutePath();
            // The size string is parsed as a long, so a non-numeric size throws
            // NumberFormatException.
            new DownloadTask(info.url, Long.parseLong(info.size), new DownloadResultCallback(
                    this), downloadDir, fileName).execute();
        }
    }
}
