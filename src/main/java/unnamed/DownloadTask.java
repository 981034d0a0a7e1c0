/*
 * Downloads a URL over HTTP GET into directory/fileName on an AsyncTask worker. Before it runs,
 * onPreExecute resets the byte counter and deletes any old file. doInBackground then streams the
 * body in 4 KB chunks, publishes a percentage after each chunk, and calls the listener with the
 * file's absolute path on success. Failures are printed and the listener is not called.
 */
package unnamed;

import android.os.AsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;

public final class DownloadTask extends AsyncTask {
	/**
	 * Bytes written so far. It is reset in onPreExecute, so progress starts from zero on each run.
	 */
	private long downloaded;
	/**
	 * The expected size, supplied by the caller and not taken from the response. It is the divisor
	 * for the percentage, so it must be positive.
	 */
	private long totalSize;
	private String url;
	private String directory;
	private String fileName;

	private DownloadListener listener;

	public DownloadTask(String url, long totalSize, DownloadListener listener,
			String directory, String fileName) {
		this.url = url;
		this.totalSize = totalSize;
		this.listener = listener;
		this.directory = directory;
		this.fileName = fileName;
	}

	/**
	 * 下载文件
	 */
	private Void downloadFile() {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(this.url)
					.openConnection();
			// A 5-second read timeout. A stalled read throws an IOException, which ends in the
			// catch below.
			conn.setReadTimeout(5000);
			conn.setDoInput(true);
			conn.setRequestMethod("GET");
			// Only HTTP 200 writes a file. Any other status returns null without calling the
			// listener.
			if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {

				InputStream in = conn.getInputStream();
				File dir = new File(this.directory);
				// A failed mkdirs is only logged, so creating the FileOutputStream below then
				// fails with an IOException.
				if (!dir.exists() && !dir.mkdirs()) {
					Logger.debug("DownloadTask", "Make dir " + dir.getAbsolutePath() + " failure!");
				}
				File file = new File(this.directory, this.fileName);
				OutputStream out = new FileOutputStream(file);
				byte[] buffer = new byte[4096];
				int read = -1;
				while ((read = in.read(buffer)) != -1) {
					out.write(buffer, 0, read);
					this.downloaded += read;
					// Example: 2048 of 8192 bytes gives 25. If the caller's totalSize is below the
					// real size, the value can go past 100.
					publishProgress(new Integer[] { (int) (this.downloaded * 100 / this.totalSize) });
				}
				out.close();
				in.close();
				// This runs on the worker thread, because downloadFile is called from
				// doInBackground.
				this.listener.onDownloadComplete(file.getAbsolutePath());
			}
		} catch (ProtocolException e) {
			// Each failure path only prints the stack trace and returns null, so the listener
			// hears nothing.
			e.printStackTrace();
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	protected Object doInBackground(Object... params) {
		return downloadFile();
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		downloaded = 0;
		File file = new File(this.directory, this.fileName);
		// The old file is deleted first, so the download never adds to an earlier copy. A failed
		// delete is only logged.
		if (file.exists() && !file.delete()) {
			Logger.debug("DownloadTask", "Delete file " + file.getAbsolutePath() + " failure!");
		}
	}

	@Override
	protected void onProgressUpdate(Object... values) {
		// The cast holds because downloadFile always publishes an Integer[].
		Integer[] progress = (Integer[]) values;
		super.onProgressUpdate(progress);
		// 进度值只被读取，不转发给监听器
		progress[0].intValue();
	}

}
