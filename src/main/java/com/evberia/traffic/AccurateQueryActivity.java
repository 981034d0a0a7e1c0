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
import unnamed.StringRecord2;
import unnamed.TrafficListAdapter;

/**
 * Shows per-package traffic from the remote query and stores monthly totals. A reply with status 1
 * sends the user to the login screen first.
 */
public class AccurateQueryActivity extends Activity {

	private TextView tv_package_count, phone_tv;

	private SettingsStore setting;
	private ListView lv, lv_show;

	private CloudClient phoneQuery;

	private TrafficListAdapter adapter;

	private List<StringRecord2> list;

	private ProgressDialog progressDialog;
	private long totalGprsMonth = 0;
	private long gprsMonth = 0;
	private NetWorkManager mPreference;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.accurate_query_test);
		lv = (ListView) findViewById(R.id.lv_show);
		// lv and lv_show resolve to the same list, so this header sits above the adapter rows set
		// later.
		lv.addHeaderView(LayoutInflater.from(this).inflate(R.layout.header, null));
		tv_package_count = (TextView) findViewById(R.id.order_package_tv);
		phone_tv = (TextView) findViewById(R.id.tv_phone);
		lv_show = (ListView) findViewById(R.id.lv_show);
		mPreference = NetWorkManager.getInstance(this);
		phoneQuery = CloudClient.getInstance(this);
		setting = SettingsStore.getInstance(this);
		list = new ArrayList<StringRecord2>();
		// Shows the saved number at once; a status 0 reply can replace it.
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
				progressDialog.setCancelable(false);
				progressDialog.show();

				phoneQuery.queryStatus(this, new AccurateQueryCallback(this));

			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			Toast.makeText(this, R.string.http_not_connect, Toast.LENGTH_SHORT).show();
			// Without a connection the screen closes rather than waiting for a result.
			finish();
		}
	}

	public static ProgressDialog getProgressDialog(AccurateQueryActivity mQueryTestActivity) {
		return mQueryTestActivity.progressDialog;
	}

	public static void handleQueryResult(AccurateQueryActivity mQueryTestActivity, String responseString) {
		if (mQueryTestActivity.progressDialog != null) {
			mQueryTestActivity.progressDialog.dismiss();
		}
		// The literal text "null" counts as a failed request, the same as no body.
		if (responseString == null || responseString.equals("null")) {
			Toast.makeText(mQueryTestActivity, R.string.http_error, Toast.LENGTH_SHORT).show();
			mQueryTestActivity.finish();
		} else {
			try {
				JSONObject jsonObject = new JSONObject(responseString);
				JSONObject object = jsonObject.getJSONObject("Message-body");
				int status = object.getInt("Status");
				if (status == 1) {
					Intent intent = new Intent(mQueryTestActivity.getApplicationContext(), QueryTrafficActivity.class);

					// Request code 1. onActivityResult queries again when login returns result 1
					// and closes this screen otherwise.
					mQueryTestActivity.startActivityForResult(intent, 1);
					Toast.makeText(mQueryTestActivity.getApplicationContext(), R.string.login_msg, Toast.LENGTH_SHORT)
							.show();
				} else {
					JSONArray gprsArray = object.getJSONArray("GPRS");
					mQueryTestActivity.list.clear();
					if (gprsArray.length() != 0) {
						for (int i = 0; i < gprsArray.length(); i++) {
							StringRecord2 mStringRecord2 = new StringRecord2();
							JSONObject obj = (JSONObject) gprsArray.get(i);
							mStringRecord2.label = obj.getString("name");
							mStringRecord2.value = obj.getString("total");
							mStringRecord2.extra1 = obj.getString("used");
							mStringRecord2.extra2 = obj.getString("unuse");
							mStringRecord2.extra3 = obj.getString("unit");

							mQueryTestActivity.list.add(mStringRecord2);

							// Totals are kept in bytes: K multiplies by 1024 and M by 1024*1024.
							// For example, total "30" with unit M adds 31457280. Other units are
							// listed but not counted. The 1024L keeps the product in long.
							if (mStringRecord2.extra3.toUpperCase().equals("K")) {
								mQueryTestActivity.totalGprsMonth = mQueryTestActivity.totalGprsMonth
										+ Integer.parseInt(mStringRecord2.value) * 1024L;
								mQueryTestActivity.gprsMonth = mQueryTestActivity.gprsMonth
										+ Integer.parseInt(mStringRecord2.extra1) * 1024L;
							} else if (mStringRecord2.extra3.toUpperCase().equals("M")) {
								mQueryTestActivity.totalGprsMonth = mQueryTestActivity.totalGprsMonth
										+ Integer.parseInt(mStringRecord2.value) * 1024L * 1024;
								mQueryTestActivity.gprsMonth = mQueryTestActivity.gprsMonth
										+ Integer.parseInt(mStringRecord2.extra1) * 1024L * 1024;
							}
						}

						// Only status 0 carries a mobile number to store; other statuses other
						// than 1 skip it.
						if (status == 0) {
							String mobile = object.getString("mobile");
							if (mobile != null && !mobile.equals("")) {
								mQueryTestActivity.setting.setMobileNumber(mobile);
								mQueryTestActivity.phone_tv.setText(mobile);
							}
						}

						mQueryTestActivity.mPreference.setGprsMonth(mQueryTestActivity.gprsMonth);
						mQueryTestActivity.mPreference.setTotalMonth(mQueryTestActivity.totalGprsMonth);

						mQueryTestActivity.tv_package_count.setText(mQueryTestActivity.getString(
								R.string.order_package_count, mQueryTestActivity.list.size()));
						mQueryTestActivity.adapter = new TrafficListAdapter(mQueryTestActivity, mQueryTestActivity.list);
						mQueryTestActivity.lv_show.setAdapter(mQueryTestActivity.adapter);
					} else {
						// An empty GPRS list shows the server's Msg and closes the screen.
						Toast.makeText(mQueryTestActivity, object.getString("Msg"), Toast.LENGTH_SHORT).show();
						mQueryTestActivity.finish();
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
				Toast.makeText(mQueryTestActivity, R.string.http_error, Toast.LENGTH_SHORT).show();
				mQueryTestActivity.finish();
			}

		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Switches on resultCode, not requestCode.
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
