/*
 * Sends a JSON array to a cloud service and returns the JSON array it answers with; it also checks
 * whether Wi-Fi or mobile data is connected. The caller's array is wrapped in an envelope with
 * device identifiers and the app version, Base64-encoded and posted as the form field
 * jsonStringAndroid. The reply is Base64-decoded and its Message-body array is returned.
 * buildPostRequest also creates the HttpClient that sendRequest uses, so it must run first. Every
 * failure is logged and yields null.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public final class HttpUtil {
	/**
	 * Created on the first getInstance call.
	 */
	private static HttpUtil instance = null;
	private String tag = "HttpUtil";
	/**
	 * These two fields are rebuilt by each buildPostRequest call and then read by sendRequest.
	 */
	private HttpParams httpParams;
	private HttpClient httpClient;
	
	private HttpUtil() {
		
	}
	
	public static HttpUtil getInstance() {
		if(instance == null) {
			instance = new HttpUtil();
		}
		return instance;
	}
	
	/**
	 * True only when Wi-Fi network info exists and reports connected. A missing network type gives
	 * false.
	 */
	public static boolean isWifiConnected(Context context) {  
	    ConnectivityManager connectivityManager = (ConnectivityManager) context.  
	    getSystemService(Context.CONNECTIVITY_SERVICE);  
	    NetworkInfo networkInfo = connectivityManager.getNetworkInfo(  
	    ConnectivityManager.TYPE_WIFI);  
	    if (networkInfo != null  
	    && networkInfo.isConnected()) {  
	        return true;  
	    }  
	    return false;  
	}  
	  
	/**
	 * The same check as isWifiConnected, for the mobile network type.
	 */
	public static boolean isMobileConnected(Context context) {  
	    ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);  
	    NetworkInfo networkInfo = connectivityManager.getNetworkInfo(  
	    ConnectivityManager.TYPE_MOBILE);  
	    if (networkInfo != null  
	    && networkInfo.isConnected()) {  
	        return true;  
	    }  
	    return false;  
	}
	
	/**
	 * 创建HttpPost请求信息
	 * @param jsonArray 作为Message-body发送的json数组
	 */
	private HttpPost buildPostRequest(Context context, JSONArray jsonArray) {
		// Stays null if any step below throws, for example when this package's info cannot be
		// found.
		HttpPost httpPost = null;
		try {
			httpParams = new BasicHttpParams();
			// Allows 15 seconds to connect and 15 seconds of waiting for data.
			HttpConnectionParams.setConnectionTimeout(httpParams, 15000);  
			HttpConnectionParams.setSoTimeout(httpParams, 15000);
			httpClient = new DefaultHttpClient(httpParams);
			
			PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			
			httpPost = new HttpPost(CloudHelper.serverUrl("http://203.0.113.24:10453/MobileTerminalManager/Cloud/getAndroidResult"));
			List<NameValuePair> formParams = new ArrayList<NameValuePair>();
			// Envelope fields are Message, IMSI, IMEI, UUID fixed at 62, VersionName, and the
			// caller's array as Message-body. putOpt leaves Message-body out when jsonArray is
			// null.
			JSONObject request = new JSONObject();
			
			request.put("Message", "event");
			request.put("IMSI", DeviceInfo.getImsi(context));
			request.put("IMEI", DeviceInfo.getImei(context));
			SecurityLogger.info(tag,"imsi="+DeviceInfo.getImsi(context));
			SecurityLogger.info(tag,"imei="+DeviceInfo.getImei(context));
			request.put("UUID", 62);
			request.put("VersionName", packageInfo.versionName);
			request.putOpt("Message-body", jsonArray);
			
			// The whole envelope text goes through Base64Codec.encodeBase64 with utf-8 and is sent
			// as this single form field.
			formParams.add(new BasicNameValuePair("jsonStringAndroid", Base64Codec.encodeBase64(request.toString(),"utf-8")));
			
			httpPost.setEntity(new UrlEncodedFormEntity(formParams, "UTF-8"));
			httpPost.setParams(new BasicHttpParams());
		}
		catch (Exception e) {
			SecurityLogger.logException(e);
			httpPost = null;
		}
		return httpPost;
	}
	
	public final JSONArray sendRequest(Context context, JSONArray jsonArray) {
		JSONObject jsonObject = null;
		JSONArray content = null;
		// Must come first, because it also creates the httpClient used below.
		HttpPost request = buildPostRequest(context, jsonArray);
		
		try {
			HttpResponse response = httpClient.execute(request);
			HttpEntity entity = response.getEntity();
			// The body is read into a string before the entity's content is consumed.
			String responseText = EntityUtils.toString(entity);
			if (entity != null) {
				entity.consumeContent();
			}
			SecurityLogger.debug("httpRequest",responseText);
			// The reply is decoded with the Base64Codec that encoded the request, then parsed. Its
			// Message-body field holds the array that is returned.
			String jsonString = Base64Codec.decodeBase64(responseText);
			SecurityLogger.debug("httpRequest",jsonString);
			jsonObject = new JSONObject(jsonString);
			content = new JSONArray(jsonObject.getString("Message-body"));
		}
		catch (ClientProtocolException e) {
			SecurityLogger.logException(e);
		}
		catch (Exception e) {
			SecurityLogger.logException(e);
		}
		// Null whenever building, sending, decoding or parsing fails, since every exception is
		// logged and swallowed.
		return content;
	}
}
