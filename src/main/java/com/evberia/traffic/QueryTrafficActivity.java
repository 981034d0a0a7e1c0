/*
 * Two-step phone verification against the cloud service. The check button validates and sends the
 * mobile number; the get-traffic area then sends the received code. Each request shows a progress
 * dialog and passes a callback, and the replies are handled in handleCheckResponse and
 * handleTrafficResponse, which dismiss the dialog and read the first element of the "Message-body"
 * array. A successful code marks the account as logged in, saves the SIM id and finishes with
 * result 1, which AccurateQueryActivity takes as the signal to query again.
 */
package com.evberia.traffic;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.CloudClient;
import unnamed.DeviceInfo;
import unnamed.EmptyQueryCallback;
import unnamed.InitTask;
import unnamed.QueryResultCallback;
import unnamed.TrafficResponseCallback;
import unnamed.SettingsStore;

public class QueryTrafficActivity extends Activity implements View.OnClickListener {
	private CloudClient apiClient;
	private Button checkButton;
	private LinearLayout getTrafficLayout;
	/**
	 * mobileNumber is kept in a field so that handleCheckResponse saves the same string that was
	 * sent.
	 */
	private String mobileNumber, verifyCode;
	private EditText codeInput, mobileInput;
	private ProgressDialog progressDialog;
	private SettingsStore accountStore;

	/**
	 * Here "Message-body" is an array whose first element holds Result and Msg. Result 0 is a
	 * rejection; any other value stores the number. A malformed reply shows the network error
	 * toast and stores nothing.
	 */
	public final void handleCheckResponse(Object response) {
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
		try {
			JSONObject jsonObject = new JSONObject(String.valueOf(response));
			JSONArray messageBody = jsonObject.getJSONArray("Message-body");
			JSONObject body = (JSONObject) messageBody.get(0);
			int result = body.getInt("Result");
			String msg = body.getString("Msg");
			if (result == 0) {
				Toast.makeText(getApplicationContext(), R.string.check_error, Toast.LENGTH_SHORT).show();
			} else {
				accountStore.setMobileNumber(mobileNumber);
				Toast.makeText(getApplicationContext(), R.string.check_success, Toast.LENGTH_SHORT).show();
			}

		} catch (JSONException e) {
			e.printStackTrace();
			Toast.makeText(getApplicationContext(), R.string.http_error, Toast.LENGTH_SHORT).show();
		}
	}

	public final void handleTrafficResponse(Object response) {

		if (progressDialog != null) {
			progressDialog.dismiss();
		}
		// A null response and the literal string "null" both count as a failed request.
		if (response == null || response.equals("null")) {
			Toast.makeText(getApplicationContext(), R.string.http_error, Toast.LENGTH_SHORT).show();
		} else {

			try {
				JSONObject jsonObject = new JSONObject(response.toString());
				JSONArray messageBody = jsonObject.getJSONArray("Message-body");
				JSONObject body = (JSONObject) messageBody.get(0);
				int result = body.getInt("Result");
				String msg = body.getString("Msg");

				if (result == 0) {
					Toast.makeText(getApplicationContext(), R.string.gettraffic_error, Toast.LENGTH_SHORT).show();
				} else {
					// commit writes the login flag synchronously, so it is stored before this
					// screen finishes.
					accountStore.prefs.edit().putBoolean("login", true).commit();
					accountStore.setSimId(DeviceInfo.getSimId(getApplicationContext()));
					// Result 1 is the value AccurateQueryActivity's onActivityResult checks before
					// querying again.
					setResult(1);
					finish();
				}

			} catch (JSONException e) {
				e.printStackTrace();
				Toast.makeText(getApplicationContext(), R.string.http_error, Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_check:

			mobileNumber = mobileInput.getText().toString();
			if (TextUtils.isEmpty(mobileNumber)) {
				Toast.makeText(getApplicationContext(), R.string.mobile_empty, Toast.LENGTH_SHORT).show();
			} else {
				// Only this stripped copy is validated. The input as typed, with any "+86" or
				// dashes, is what gets sent and later saved.
				String number = mobileNumber.replace("+86", "");
				number = number.replaceAll("-", "");
				// Accepts exactly 11 digits: 13, 14 or 18 followed by any digit, or 15 followed by
				// any digit except 4, then eight more digits. Spaces are not stripped, so input
				// containing spaces fails.
				String reg = "^((13[0-9])|(14[0-9])|(15[^4,\\D])|(18[0,0-9]))\\d{8}$";
				if (!Pattern.compile(reg).matcher(number).matches()) {
					// An invalid number shows the same message as an empty one.
					Toast.makeText(getApplicationContext(), R.string.mobile_empty, Toast.LENGTH_SHORT).show();
				} else {
					try {
						if (CloudClient.isNetworkConnected(getApplicationContext())) {
							progressDialog = new ProgressDialog(this);
							progressDialog.setMessage(getString(R.string.check_msg));
							progressDialog.show();
							apiClient.queryByMobile(this, mobileNumber, new QueryResultCallback(this));
						} else {
							Toast.makeText(getApplicationContext(), R.string.http_not_connect, Toast.LENGTH_SHORT)
									.show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
			break;
		case R.id.get_traffic:
			// The code field must be non-empty before anything is sent. The code's format is not
			// checked here.
			verifyCode = codeInput.getText().toString();
			if (TextUtils.isEmpty(verifyCode)) {
				Toast.makeText(getApplicationContext(), R.string.check_empty, Toast.LENGTH_SHORT).show();
			} else {
				try {
					if (CloudClient.isNetworkConnected(getApplicationContext())) {
						progressDialog = new ProgressDialog(this);
						progressDialog.setMessage(getString(R.string.gettraffic_msg));
						progressDialog.show();

						apiClient.queryByCode(this, verifyCode, new TrafficResponseCallback(this));
					} else {
						Toast.makeText(getApplicationContext(), R.string.http_not_connect, Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.query_traffic);
		getTrafficLayout = (LinearLayout) findViewById(R.id.get_traffic);
		checkButton = (Button) findViewById(R.id.btn_check);
		codeInput = (EditText) findViewById(R.id.et_message);
		mobileInput = (EditText) findViewById(R.id.edt_mobile);
		checkButton.setOnClickListener(this);
		getTrafficLayout.setOnClickListener(this);
		apiClient = CloudClient.getInstance(this);
		accountStore = SettingsStore.getInstance(this);

		// InitTask only runs while the settings store reports the app as not initialized. It runs
		// as an AsyncTask with an empty string argument.
		if (!accountStore.isInit()) {
			new InitTask(this).execute("");
		}
		// The system-info report is fire-and-forget. Any lookup, JSON or runtime failure is
		// printed and the screen carries on.
		try {
			apiClient.reportSystemInfo(new EmptyQueryCallback(this));
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (RuntimeException e) {
			e.printStackTrace();
		}
	}

}
