/*
 * Shows the bundled user-agreement page with accept and cancel buttons. It also records the SIM
 * id, starts one-time initialization when the store is not yet initialized, and reports system
 * info through the cloud client. If the "treaty_user" preference is already true, it clears the
 * traffic-order switch when the SIM id differs from the stored one, opens TrafficMainActivity and
 * finishes. The separate listener classes reach the same SettingsStore through getStore.
 */
package com.evberia.traffic;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.Button;

import com.evberia.traffic.support.TitleBar;

import org.json.JSONException;

import unnamed.CloudClient;
import unnamed.DeviceInfo;
import unnamed.InitTask;
import unnamed.SecurityLogger;
import unnamed.NoopCallback;
import unnamed.SettingsStore;
import unnamed.TreatyAcceptListener;
import unnamed.TreatyCancelListener;

public class SoftUseTreatyActivity extends Activity{


	private Button leftButton;
	private Button middleButton;
	private TitleBar titleBar;
	
	private WebView webView;
	
	private CloudClient client ;
	
	private SettingsStore store;
	
	public static SettingsStore getStore(SoftUseTreatyActivity activity){
		return activity.store;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_treaty);  
	
		webView = (WebView) findViewById(R.id.web_view);
		webView.loadUrl("file:///android_asset/user_treaty.htm");
		titleBar = (TitleBar) findViewById(R.id.tb);
		leftButton = (Button)findViewById(R.id.btn_left);
		middleButton = (Button)findViewById(R.id.btn_middle);
		
		leftButton.setText(R.string.treaty_ok);
		//初始化Logger类
		SecurityLogger.init(getApplicationContext(),false);

		store = SettingsStore.getInstance(this);
		client = CloudClient.getInstance(this);

		//	如果不等于false,说明用户已经同意了用户协议，直接进入应用主界面
		if(store.prefs.getBoolean("treaty_user", false)){

			String simId = DeviceInfo.getSimId(getApplicationContext());
			// The comparison must run before setSimId below overwrites the stored id; a null SIM
			// id leaves the order switch untouched.
			if(simId != null && !store.prefs.getString("sim_id","").equals(simId)){
				store.setTrafficOrderSwitch(false);
			}
			startActivity(new Intent(getApplicationContext(),TrafficMainActivity.class));
			// finish() does not end this method, so the SIM id is still stored and the listeners
			// and report below still run.
			finish();
		}
		store.setSimId(DeviceInfo.getSimId(getApplicationContext()));
		// InitTask only runs while the store reports it is not initialized, so accepting the
		// agreement a second time does not repeat it.
		if(!store.isInit()){
			new InitTask(this).execute("");
		}
		//同意按钮监听器
		leftButton.setOnClickListener(new TreatyAcceptListener(this));
		
		//取消按钮监听器
		middleButton.setOnClickListener(new TreatyCancelListener(this));
		
		// Failures from the report are caught and printed, so the agreement screen still finishes
		// setting up.
		try {
			client.reportSystemInfo(new NoopCallback(this));
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (RuntimeException re) {
			re.printStackTrace();
		}

	}

}
