/*
 * Builds JSON requests for a cloud endpoint and sends them as one Base64-encoded parameter. Every
 * request carries the device IMSI and IMEI from DeviceInfo plus a UUID value that differs per
 * method, and most add a "Message-body" array. The JSON text is encoded with Base64Codec in UTF-8
 * and passed with the caller's ResultCallback to a new CloudRequestTask. The static query methods
 * use the Context they are given, while the report methods use the Context kept by the singleton
 * from getInstance.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 *	【联网查询云端】<br/>
 *	此类处理联网云查询，通过调用queryXXX方法查询。
 * 
 * 
 */
public class CloudClient {
	
	/**
	 * Written once by getInstance. It is public, so other code can read or replace it directly.
	 */
	public static CloudClient instance;
	private CloudHelper helper;
	private Context context;
	
	private CloudClient(Context context) {
		this.context = context;
		helper = new CloudHelper(this.context);
	}
	
	/**
	 * A Context is needed only while no instance exists. After that the argument is ignored, even
	 * when it differs from the stored one.
	 */
	public static CloudClient getInstance(Context context) {
		if (context == null && instance == null) {
			throw new IllegalArgumentException("The argument context can't be null!!");
		}
		if (instance == null) {
			synchronized(CloudClient.class) {
				if (instance == null) {
					instance = new CloudClient(context);
				}
			}
		}
		return instance;
	}

	/**
	 * 【根据手机号码查询】<br/>
	 * @param context 上下文
	 * @param mobile 手机号码
	 * @throws JSONException 
	 */
	public static void queryByMobile(Context context , String mobile , ResultCallback callback) throws JSONException {
		// Envelope: IMSI, IMEI and UUID "79", then a one-element body array holding {"Mobile":
		// mobile}.
		JSONObject requestObject = new JSONObject();
		requestObject.put("IMSI" , DeviceInfo.getImsi(context));
		requestObject.put("IMEI" , DeviceInfo.getImei(context));
		requestObject.put("UUID" , "79");
		
		JSONArray msgBodyArray = new JSONArray();
		JSONObject mobileObj = new JSONObject();
		mobileObj.put("Mobile" , mobile);
		msgBodyArray.put(mobileObj);
		
		requestObject.put("Message-body" , msgBodyArray);
		String param = Base64Codec.encodeBase64(requestObject.toString() , "utf-8");
		// All methods post to the same URL, so the server tells requests apart only by UUID and
		// body.
		new CloudRequestTask("http://203.0.113.10:10453/MobileSecurityManager/Cloud/getAndroidResult", param , callback).execute();
	}
	
	/**
	 * 【根据校验码查询】<br/>
	 * @param context 上下文
	 * @param code 校验码
	 * @throws JSONException 
	 */
	public static void queryByCode(Context context, String code , ResultCallback callback) throws JSONException {
		// Same envelope as queryByMobile, but with UUID "80" and a body of {"Code": code}.
		JSONObject requestObject = new JSONObject();
		requestObject.put("IMSI" , DeviceInfo.getImsi(context));
		requestObject.put("IMEI" , DeviceInfo.getImei(context));
		requestObject.put("UUID" , "80");
		
		JSONArray msgBodyArray = new JSONArray();
		JSONObject codeObj = new JSONObject();
		codeObj.put("Code", code);
		msgBodyArray.put(codeObj);
		
		requestObject.put("Message-body", msgBodyArray);
		String param = Base64Codec.encodeBase64(requestObject.toString(), "utf-8");
		new CloudRequestTask("http://203.0.113.10:10453/MobileSecurityManager/Cloud/getAndroidResult", param, callback).execute();
	}
	
	/**
	 * 【根据短信数组查询】<br/>
	 *	批量查询短信数组
	 */
	public static void queryMessages(Context context, List<String> msgBody, ResultCallback callback) throws JSONException {
		// Unlike the other queries, the body here is an array of plain strings, built by
		// CloudRequestBuilder.
		String param = CloudRequestBuilder.buildEncodedRequest(context, msgBody);
		new CloudRequestTask("http://203.0.113.10:10453/MobileSecurityManager/Cloud/getAndroidResult", param , callback).execute();
	}
	
	/**
	 * 【检查网络是否连接】<br/>
	 * 如果已连接网络返回true
	 * @param context 上下文
	 * 
	 */
	public static boolean isNetworkConnected(Context context) {
		// Returns true as soon as any network reports CONNECTED. A missing ConnectivityManager or
		// a null network array gives false.
		boolean hasConnect = false;
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            NetworkInfo[] allNetworkInfo = connectivityManager.getAllNetworkInfo();
            if (allNetworkInfo != null) {
                for (int i = 0; i < allNetworkInfo.length; i++) {
                    //如果有网络处于已连接状态
                    if (allNetworkInfo[i].getState() == NetworkInfo.State.CONNECTED) {
                        hasConnect = true;
                        break;
                    }
                }
            }
        }
        return hasConnect;
	}
	
	/**
	 * Sends only the IMSI/IMEI/UUID envelope with UUID "87" and no Message-body.
	 */
	public static void queryStatus(Context context, ResultCallback callback) throws JSONException {
		JSONObject requestObject = new JSONObject();
		requestObject.put("IMSI" , DeviceInfo.getImsi(context));
		requestObject.put("IMEI" , DeviceInfo.getImei(context));
		requestObject.put("UUID" , "87");
		
		String param = Base64Codec.encodeBase64(requestObject.toString() , "utf-8");
		new CloudRequestTask("http://203.0.113.10:10453/MobileSecurityManager/Cloud/getAndroidResult", param , callback).execute();
	}
	
	/**
	 * Envelope only, with UUID "74", like queryStatus.
	 */
	public static void queryUpdate(Context context, ResultCallback callback) throws JSONException{
		JSONObject requestObject = new JSONObject();
		requestObject.put("IMSI" , DeviceInfo.getImsi(context));
		requestObject.put("IMEI" , DeviceInfo.getImei(context));
		requestObject.put("UUID" , "74");
		
		String param = Base64Codec.encodeBase64(requestObject.toString() , "utf-8");
		new CloudRequestTask("http://203.0.113.10:10453/MobileSecurityManager/Cloud/getAndroidResult", param ,callback).execute();
	}
	
	/**
	 * Needs getInstance to have run with a Context. UUID and Type are put as JSON numbers here,
	 * not strings as in the static queries.
	 */
	public final void reportVersion(ResultCallback callback) throws PackageManager.NameNotFoundException, JSONException {
		Context context = this.context;
		JSONObject requestObject = new JSONObject();
		requestObject.put("IMSI", DeviceInfo.getImsi(context));
		requestObject.put("IMEI", DeviceInfo.getImei(context));
		requestObject.put("UUID", 23);
		JSONArray jsonArray = new JSONArray();
		JSONObject json = new JSONObject();
		json.put("Version", DeviceInfo.getAppVersion(context));
		json.put("MD5", "");
		json.put("Type", 9);
		jsonArray.put(json);
		requestObject.put("Message-body", jsonArray);
		String param = Base64Codec.encodeBase64(requestObject.toString(), "utf-8");
		new CloudRequestTask("http://203.0.113.10:10453/MobileSecurityManager/Cloud/getAndroidResult", param , callback).execute();
	}
	
	/**
	 * Sends UUID 1 and one body object holding the app version, Type 1, Channel "101" and a System
	 * string.
	 */
	public final void reportSystemInfo(ResultCallback callback) throws PackageManager.NameNotFoundException, JSONException {
		Context context = this.context;
		JSONObject requestObject = new JSONObject();
		requestObject.put("IMSI" , DeviceInfo.getImsi(context));
		requestObject.put("IMEI" , DeviceInfo.getImei(context));
		requestObject.put("UUID" , 1);
		
		JSONArray jsonArray = new JSONArray();
		JSONObject json = new JSONObject();
		json.put("Version", DeviceInfo.getAppVersion(context));
		// System is a single string of "KEY: value" pairs separated by ", ", with no separator
		// after the last pair (USER).
		StringBuilder builder = new StringBuilder();
		builder.append("Product").append(": ").append(Build.PRODUCT).append(", ");
		builder.append("CPU_ABI").append(": ").append(Build.CPU_ABI).append(", ");
		builder.append("TAGS").append(": ").append(Build.TAGS).append(", ");
		builder.append("VERSION_CODES.BASE").append(": ").append(Build.VERSION_CODES.BASE).append(", ");
		builder.append("MODEL").append(": ").append(Build.MODEL).append(", ");
		builder.append("SDK").append(": ").append(Build.VERSION.SDK).append(", ");
		builder.append("VERSION.RELEASE").append(": ").append(Build.VERSION.RELEASE).append(", ");
		builder.append("DEVICE").append(": ").append(Build.DEVICE).append(", ");
		builder.append("DISPLAY").append(": ").append(Build.DISPLAY).append(", ");
		builder.append("BRAND").append(": ").append(Build.BRAND).append(", ");
		builder.append("BOARD").append(": ").append(Build.BOARD).append(", ");
		builder.append("FINGERPRINT").append(": ").append(Build.FINGERPRINT).append(", ");
		builder.append("ID").append(": ").append(Build.ID).append(", ");
		builder.append("MANUFACTURER").append(": ").append(Build.MANUFACTURER).append(", ");
		builder.append("USER").append(": ").append(Build.USER);
		json.put("System", builder.toString());
		json.put("Type", 1);
		json.put("Channel", "101");
		jsonArray.put(json);
		
		requestObject.put("Message-body", jsonArray);
		String param = Base64Codec.encodeBase64(requestObject.toString() , "utf-8");
		new CloudRequestTask("http://203.0.113.10:10453/MobileSecurityManager/Cloud/getAndroidResult", param , callback).execute();
	}
	
}
