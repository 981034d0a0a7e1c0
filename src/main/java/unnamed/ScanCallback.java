package unnamed;

import org.json.JSONArray;

/**
 * 云端扫描结果回调
 */
public interface ScanCallback
{
	/**
	 * @param result 云端应答的Message-body，请求失败时为null
	 */
	void onScanResult(JSONArray result);
}
