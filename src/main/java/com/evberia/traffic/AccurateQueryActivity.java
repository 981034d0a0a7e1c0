/*
 * Queries the user's carrier data packages through the cloud client and lists each package with
 * its total, used and remaining amounts. query checks connectivity, shows a blocking progress
 * dialog and passes an AccurateQueryCallback, and the reply is handled in handleQueryResult. A
 * status of 1 opens QueryTrafficActivity for verification. When that screen returns result code 1,
 * onActivityResult queries again; any other result closes this screen. A successful reply also
 * sends the summed monthly used and total bytes to NetWorkManager.
 */
package com.evberia.traffic;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AccurateQueryCallback;
import unnamed.CloudClient;
import unnamed.NetWorkManager;
import unnamed.SettingsStore;
import unnamed.GprsPackage;
import unnamed.TrafficListAdapter;

public class AccurateQueryActivity extends Activity {

	private TextView tv_package_count, phone_tv;

	private SettingsStore setting;
	private ListView lv, lv_show;

	private CloudClient phoneQuery;

	private TrafficListAdapter adapter;

	private List<GprsPackage> list;

	private ProgressDialog progressDialog;
	/**
	 * Byte sums over every package whose unit is K or M. They start at zero and are only added to,
	 * so a repeated query in the same activity adds on top of the earlier sums.
	 */
	private long totalGprsMonth = 0;
	private long gprsMonth = 0;
	private NetWorkManager netWorkManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.accurate_query_test);
		// lv and lv_show are looked up by the same id and so refer to one ListView, which means
		// the header added here sits above the rows later set on lv_show.
		lv = (ListView) findViewById(R.id.lv_show);
		lv.addHeaderView(LayoutInflater.from(this).inflate(R.layout.header, null));
		tv_package_count = (TextView) findViewById(R.id.order_package_tv);
		phone_tv = (TextView) findViewById(R.id.tv_phone);
		lv_show = (ListView) findViewById(R.id.lv_show);
		netWorkManager = NetWorkManager.getInstance(this);
		phoneQuery = CloudClient.getInstance(this);
		setting = SettingsStore.getInstance(this);
		list = new ArrayList<GprsPackage>();
		// Shows the number saved earlier, or empty text when none is stored yet.
		phone_tv.setText(setting.prefs.getString("mobile_number", ""));
		query();
	}

	/**
	 * 查询流量
	 */
	private void query() {
		if (CloudClient.isNetworkConnected(this)) {
			try {
				progressDialog = new ProgressDialog(this);
				progressDialog.setMessage(getString(R.string.accurate_traffic_msg));
				// The dialog cannot be cancelled, so the screen stays blocked until
				// handleQueryResult dismisses it.
				progressDialog.setCancelable(false);
				progressDialog.show();

				phoneQuery.queryStatus(this, new AccurateQueryCallback(this));

			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			// With no network the screen closes at once, without querying.
			Toast.makeText(this, R.string.http_not_connect, Toast.LENGTH_SHORT).show();
			finish();
		}
	}

	public static ProgressDialog getProgressDialog(AccurateQueryActivity activity) {
		return activity.progressDialog;
	}

	/**
	 * A null reply and the literal string "null" are both treated as a failed request. Either one
	 * shows an error and closes the screen.
	 */
	public static void handleQueryResult(AccurateQueryActivity activity, String responseString) {
		if (activity.progressDialog != null) {
			activity.progressDialog.dismiss();
		}
		if (responseString == null || responseString.equals("null")) {
			Toast.makeText(activity, R.string.http_error, Toast.LENGTH_SHORT).show();
			activity.finish();
		} else {
			try {
				JSONObject jsonObject = new JSONObject(responseString);
				JSONObject messageBody = jsonObject.getJSONObject("Message-body");
				int status = messageBody.getInt("Status");
				// Status 1 starts verification with request code 1. The result comes back through
				// onActivityResult.
				if (status == 1) {
					Intent intent = new Intent(activity.getApplicationContext(), QueryTrafficActivity.class);

					activity.startActivityForResult(intent, 1);
					Toast.makeText(activity.getApplicationContext(), R.string.login_msg, Toast.LENGTH_SHORT)
							.show();
				} else {
					JSONArray gprsArray = messageBody.getJSONArray("GPRS");
					// Cleared first so that a second query replaces the rows instead of appending
					// to them.
					activity.list.clear();
					if (gprsArray.length() != 0) {
						for (int i = 0; i < gprsArray.length(); i++) {
							GprsPackage record = new GprsPackage();
							JSONObject obj = (JSONObject) gprsArray.get(i);
							record.name = obj.getString("name");
							record.total = obj.getString("total");
							record.used = obj.getString("used");
							record.surplus = obj.getString("unuse");
							record.unit = obj.getString("unit");

							activity.list.add(record);

							// Example: total "30" with unit "M" adds 30 × 1024 × 1024 = 31457280
							// bytes, and unit "K" multiplies by 1024 only. Packages in any other
							// unit are listed but not counted. The 1024L factor makes the product
							// a long, so large totals do not overflow int.
							if (record.unit.toUpperCase().equals("K")) {
								activity.totalGprsMonth = activity.totalGprsMonth
										+ Integer.parseInt(record.total) * 1024L;
								activity.gprsMonth = activity.gprsMonth
										+ Integer.parseInt(record.used) * 1024L;
							} else if (record.unit.toUpperCase().equals("M")) {
								activity.totalGprsMonth = activity.totalGprsMonth
										+ Integer.parseInt(record.total) * 1024L * 1024;
								activity.gprsMonth = activity.gprsMonth
										+ Integer.parseInt(record.used) * 1024L * 1024;
							}
						}

						// Only status 0 replies are read for a mobile number. An empty number
						// leaves the stored number and the label unchanged.
						if (status == 0) {
							String mobile = messageBody.getString("mobile");
							if (mobile != null && !mobile.equals("")) {
								activity.setting.setMobileNumber(mobile);
								activity.phone_tv.setText(mobile);
							}
						}

						// Sends the sums accumulated so far, not only the values from this reply.
						activity.netWorkManager.setGprsMonth(activity.gprsMonth);
						activity.netWorkManager.setTotalMonth(activity.totalGprsMonth);

						activity.tv_package_count.setText(activity.getString(
								R.string.order_package_count, activity.list.size()));
						activity.adapter = new TrafficListAdapter(activity, activity.list);
						activity.lv_show.setAdapter(activity.adapter);
					} else {
						Toast.makeText(activity, messageBody.getString("Msg"), Toast.LENGTH_SHORT).show();
						activity.finish();
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
				Toast.makeText(activity, R.string.http_error, Toast.LENGTH_SHORT).show();
				activity.finish();
			}

		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The switch is on resultCode. QueryTrafficActivity sets 1 on success; backing out gives
		// RESULT_CANCELED (0), which falls to default and closes this screen too.
		switch (resultCode) {
		case 1:
			query();
			break;

		default:
			finish();
			break;
		}
	}
}
