/*
 * Rewrites cloud urls to a server named by a system property.
 */
package unnamed;

import android.content.Context;

import java.net.URI;

public final class CloudHelper {
	private Context context;

	public CloudHelper(Context context) {
		this.context = context;
	}

	/**
	 * 云端地址：设置了系统属性traffic.cloud.server（主机:端口）时，请求发往该服务器，否则发往url中的地址
	 */
	public static String serverUrl(String url) {
		String server = System.getProperty("traffic.cloud.server");
		if (server == null) {
			return url;
		}
		return "http://" + server + URI.create(url).getRawPath();
	}
}
