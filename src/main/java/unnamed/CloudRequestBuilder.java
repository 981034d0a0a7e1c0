/*
 * Builds the encoded request for a batch of message texts: the IMSI/IMEI envelope with UUID "86"
 * and a "Message-body" array holding each string in list order. The JSON text is then encoded with
 * Base64Codec in UTF-8.
 */
package unnamed;

import android.content.Context;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 【构建云端请求】<br/>
 *	为CloudRequestTask构造请求参数，包括Base64的编码，信息都转换为JSON对象
 *
 */
public final class CloudRequestBuilder {
	
	public static String buildEncodedRequest(Context context, List<String> msgBody) throws JSONException {
		JSONObject requestObject = new JSONObject();
		requestObject.put("IMSI", DeviceInfo.getImsi(context));
		requestObject.put("IMEI", DeviceInfo.getImei(context));
		requestObject.put("UUID", "86");
		JSONArray msgBodyArray = new JSONArray();
		// Empty strings and duplicates are kept as they are. A null list throws
		// NullPointerException.
		for (String msg : msgBody) {
			msgBodyArray.put(msg);
		}
		requestObject.put("Message-body", msgBodyArray);
		return Base64Codec.encodeBase64(requestObject.toString() ,"utf-8");
	}
}
