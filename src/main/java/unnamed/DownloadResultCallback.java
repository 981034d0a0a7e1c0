/*
 * Opens the package installer once a download finishes, by starting a view intent for the file
 * from the activity held through the listener's callback.
 */
package unnamed;

import android.content.Intent;
import android.net.Uri;

/**
 * 下载完成后打开安装界面
 */
final class DownloadResultCallback implements DownloadListener {
    final UpdateDownloadClickListener listener;

    DownloadResultCallback(UpdateDownloadClickListener listener) {
        this.listener = listener;
    }

    @Override
    public final void onDownloadComplete(String path) {
        Intent installIntent = new Intent(Intent.ACTION_VIEW);
        installIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        installIntent.setDataAndType(Uri.parse("file://" + path), "application/vnd.android.package-archive");
        listener.callback.activity.startActivity(installIntent);
    }
}
