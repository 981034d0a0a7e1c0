/*
 * Sends one form POST off the UI thread and passes the outcome to a ResultCallback on the UI
 * thread. The url is rewritten once, in the constructor, through CloudHelper.serverUrl, so a
 * property change afterwards doesn't move a task already built. Network errors, a non-200 status,
 * an empty body and undecodable text all end as null.
 */
package unnamed;

import android.os.AsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * 【云端请求任务】<br/>
 * 以表单字段jsonStringAndroid POST已编码的请求，应答去掉首尾空白后Base64解码，
 * 解码后的JSON文本（失败时为null）在UI线程交给回调。
 */
public final class CloudRequestTask extends AsyncTask<Void, Void, String> {
	private String url;
	private String param;
	private ResultCallback callback;

	public CloudRequestTask(String url, String param, ResultCallback callback) {
		this.url = CloudHelper.serverUrl(url);
		this.param = param;
		this.callback = callback;
	}

	@Override
	protected final String doInBackground(Void... params) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			// A slow connect or read raises SocketTimeoutException, which is an IOException, so
			// the task yields null.
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(15000);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			// URL-encoding keeps any & or = inside the JSON from splitting the form, e.g. {"a":1}
			// is sent as %7B%22a%22%3A1%7D.
			byte[] body = ("jsonStringAndroid=" + URLEncoder.encode(param, "UTF-8")).getBytes("UTF-8");
			OutputStream out = conn.getOutputStream();
			out.write(body);
			out.close();
			// Any other status, other 2xx codes included, gives null without reading the body.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream buffer = new ByteArrayOutputStream();
			byte[] bytes = new byte[1024];
			int read;
			while ((read = in.read(bytes)) != -1) {
				buffer.write(bytes, 0, read);
			}
			in.close();
			String result = buffer.toString("UTF-8").trim();
			if (result.length() == 0) {
				return null;
			}
			return Base64Codec.decodeBase64(result);
		} catch (IOException e) {
			SecurityLogger.logException(e);
		} catch (RuntimeException e) {
			// 应答不是合法的Base64文本
			SecurityLogger.logException(e);
		} finally {
			if (conn != null) {
				// Runs on every path, the early null returns included.
				conn.disconnect();
			}
		}
		return null;
	}

	@Override
	protected final void onPostExecute(String result) {
		callback.onResult(result);
	}
}
