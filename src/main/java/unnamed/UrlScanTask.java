/*
 * Runs the URL extraction and cloud request off the UI thread. execute must get the body first,
 * then the sender number; with a null callback the reply is discarded.
 */
package unnamed;

import android.content.Context;
import android.os.AsyncTask;

import java.util.regex.Matcher;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 【短信网址云扫描】<br/>
 * 参数为短信内容与发送方号码；内容中的每个网址经HttpUtil送往云端，应答在设置了回调时交给回调。
 */
public final class UrlScanTask extends AsyncTask<String, Void, JSONArray> {
	private Context context;
	private ScanCallback callback;

	public UrlScanTask(Context context, ScanCallback callback) {
		this.context = context;
		this.callback = callback;
	}

	@Override
	protected final JSONArray doInBackground(String... params) {
		String content = params[0];
		String number = params[1];
		JSONArray urls = new JSONArray();
		try {
			// Shares SmsBlockChecker's pattern, so each URL that hasUrl would detect becomes one
			// entry, e.g. two links give two objects with the same Mobile.
			Matcher matcher = SmsBlockChecker.urlPattern.matcher(content);
			while (matcher.find()) {
				JSONObject url = new JSONObject();
				url.put("URL", matcher.group());
				url.put("Mobile", number);
				urls.put(url);
			}
		} catch (JSONException e) {
			SecurityLogger.logException(e);
		}
		// Sent even when no URL was found or a put failed part-way.
		return HttpUtil.getInstance().sendRequest(context, urls);
	}

	@Override
	protected final void onPostExecute(JSONArray result) {
		if (callback != null) {
			callback.onScanResult(result);
		}
	}
}
