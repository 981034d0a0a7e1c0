/*
 * Main menu hub. Six image buttons each open a feature activity, and two of them first require a
 * ready SIM. A title-bar button opens a popup menu with an update check and a history entry.
 * onCreate wires the listeners, reuses one DeviceInfo through its static instance, gets the
 * DownloadManager on newer API levels, and starts TrafficService when its switch is on and the
 * store is initialized. An update check shows progress dialog 1 and then asks CloudClient to
 * report the version with an UpdateCheckCallback. Helper classes reach the resources and the
 * download manager through the static accessors.
 */
package com.evberia.traffic;

import android.app.Activity;
import android.app.Dialog;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.Toast;

import com.evberia.traffic.history.HistoryAllActivity;
import com.evberia.traffic.service.TrafficService;

import java.util.ArrayList;

import org.json.JSONException;

import unnamed.CloudClient;
import unnamed.DeviceInfo;
import unnamed.PopListAdapter;
import unnamed.PopListItem;
import unnamed.PopListView;
import unnamed.SettingsStore;
import unnamed.UpdateCheckCallback;

public class TrafficMainActivity extends Activity implements View.OnClickListener ,AdapterView.OnItemClickListener{

	private ImageButton ibDataAnalysis;
	private ImageButton ibAccurateSearch;
	private ImageButton ibWarmSetting;
	private ImageButton ibAccurateOrder;
	private ImageButton ibNightCheckSelf;
	private ImageButton ibOrderTrafficSelf;


	private SettingsStore store;
	private DeviceInfo simInfo;
	private DownloadManager downloadManager;

	private Button tbRightButton;
	private PopListView tbPopupMenu;
	private PopListAdapter menuAdapter;

	private Resources res;
	/**
	 * Returns the Resources captured in onCreate; it is null before onCreate has run.
	 */
	public static Resources getResourcesOf(TrafficMainActivity activity){
		return activity.res;
	}

	/**
	 * Returns null on API level 8 and below, because onCreate only fetches the service on later
	 * levels.
	 */
	public static DownloadManager getDownloadManager(TrafficMainActivity activity){
		return activity.downloadManager;
	}
	@SuppressWarnings("deprecation")
	private void softupdate(){
		if(CloudClient.isNetworkConnected(this)){
			if(Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())){
				// showDialog builds dialog 1 through onCreateDialog on first use and shows it
				// before the version request goes out.
				showDialog(1);
				try {
					CloudClient.getInstance(this).reportVersion(new UpdateCheckCallback(this));
				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (RuntimeException re) {
					re.printStackTrace();
				}
			}else{
				Toast.makeText(this, R.string.no_sdcard_insert, Toast.LENGTH_SHORT).show(); 
			}
		}else{
			Toast.makeText(this, R.string.network_is_not_available, Toast.LENGTH_SHORT).show();
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.tb_rightbtn:
			tbPopupMenu.show();
			break;

		case R.id.iv_data_analysis:
			startActivity(new Intent(this,DayAndNightActivity.class));
			break;

		case R.id.iv_accuate_search:
			//检测sim卡
			if(simInfo.isSimReady()){
				startActivity(new Intent(this,AccurateQueryActivity.class));
			}else{
				Toast.makeText(getApplicationContext(), R.string.sim_error, Toast.LENGTH_SHORT).show();
			}

			break;

		case R.id.iv_warm_setting:
			startActivity(new Intent(this,SettingExceedActivity.class));
			break;

		case R.id.iv_accurate_order:
			startActivity(new Intent(this,AccurateOrderActivity.class));
			break;

		case R.id.iv_night_check_self:
			startActivity(new Intent(this,SettingNightActivity.class));
			break;

		case R.id.iv_order_traffic_self:
			if(simInfo.isSimReady()){
				// A set order switch opens the settings screen, otherwise the introduction.
				// SoftUseTreatyActivity clears this switch when the SIM changes, so a new SIM
				// leads back to the introduction.
				if(store.isTrafficOrderSwitch()){
					startActivity(new Intent(this,SettingOrderActivity.class));
				}else{
					startActivity(new Intent(this,IntroduceActivity.class));
				}
			}else{
				Toast.makeText(getApplicationContext(), R.string.sim_error, Toast.LENGTH_SHORT).show();
			}
			break;
		default:
			break;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.traffic_main); 

		tbRightButton = (Button)findViewById(R.id.tb_rightbtn);
		tbRightButton.setOnClickListener(this);
		store = SettingsStore.getInstance(this);
		// 共享的DeviceInfo实例，首次使用时创建
		DeviceInfo deviceInfo;
		// The static DeviceInfo.instance is created once and then shared, so later screens reuse
		// the same object.
		if(DeviceInfo.instance != null){
			deviceInfo = DeviceInfo.instance;
		}else{
			deviceInfo = new DeviceInfo(this);
			DeviceInfo.instance = deviceInfo;
		}
		simInfo = deviceInfo;
		res = getResources();
		// DownloadManager exists from API level 9, hence the strict comparison with FROYO (8).
		if(Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO){
			downloadManager = (DownloadManager)getSystemService(DOWNLOAD_SERVICE);
		}

		tbPopupMenu = new PopListView(this);
		Context context = getApplicationContext();
		ArrayList<PopListItem> menuItems = new ArrayList<PopListItem>();

		//更新菜单项
		PopListItem updateItem = new PopListItem();
		updateItem.selected = true;
		updateItem.label = context.getString(R.string.Soft_Update_Check);
		updateItem.icon = context.getResources().getDrawable(R.drawable.poplist_update);
		//历史事物
		PopListItem historyThingsItem = new PopListItem();
		historyThingsItem.selected = true;
		historyThingsItem.label = context.getString(R.string.History_Things);
		historyThingsItem.icon = context.getResources().getDrawable(R.drawable.history_things);

		// The order of adds fixes the popup positions: 0 is the update check and 1 is history, as
		// handled in onItemClick.
		menuItems.add(updateItem);
		menuItems.add(historyThingsItem);
		menuAdapter = new PopListAdapter(this,menuItems);
		tbPopupMenu.setAdapter(menuAdapter);
		tbPopupMenu.setAnchorView(tbRightButton);
		tbPopupMenu.setOnItemClickListener(this);

		ibDataAnalysis = (ImageButton)findViewById(R.id.iv_data_analysis);
		ibAccurateSearch = (ImageButton)findViewById(R.id.iv_accuate_search);
		ibWarmSetting = (ImageButton)findViewById(R.id.iv_warm_setting);
		ibAccurateOrder = (ImageButton)findViewById(R.id.iv_accurate_order);
		ibNightCheckSelf = (ImageButton)findViewById(R.id.iv_night_check_self);
		ibOrderTrafficSelf = (ImageButton)findViewById(R.id.iv_order_traffic_self);

		ibDataAnalysis.setOnClickListener(this);
		ibAccurateSearch.setOnClickListener(this);
		ibWarmSetting.setOnClickListener(this);
		ibAccurateOrder.setOnClickListener(this);
		ibNightCheckSelf.setOnClickListener(this);
		ibOrderTrafficSelf.setOnClickListener(this);

		// When "traffic_service_switch" has never been written it counts as true, so the service
		// starts once the store is initialized.
		if(store.prefs.getBoolean("traffic_service_switch", true)
				&&store.isInit()){
			startService(new Intent(getApplicationContext(),TrafficService.class));
		}

	}


	@Override
	protected Dialog onCreateDialog(int id) {
		ProgressDialog progressDialog;
		// Both known ids give a non-cancelable progress dialog that differs only in its message;
		// any other id goes to the default handling.
		switch(id){
		case 1:
			progressDialog = new ProgressDialog(this);
			progressDialog.setMessage(getResources().getString(R.string.submit_loading));
			progressDialog.setCancelable(false);
			return progressDialog;
		case 2:
			progressDialog = new ProgressDialog(this);
			progressDialog.setMessage(getResources().getString(R.string.updateing));
			progressDialog.setCancelable(false);
			return progressDialog;
		default:
			return super.onCreateDialog(id);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent();
		// Position 0 repeats the update-check path of softupdate; position 1 opens the combined
		// history screen.
		switch (position) {
		case 0:
			if(CloudClient.isNetworkConnected(this)){
				if(Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())){
					showDialog(1);
					try {
						CloudClient.getInstance(this).reportVersion(new UpdateCheckCallback(this));
					} catch (PackageManager.NameNotFoundException e) {
						e.printStackTrace();
					} catch (JSONException e) {
						e.printStackTrace();
					} catch (RuntimeException re) {
						re.printStackTrace();
					}
				}else{
					Toast.makeText(this, R.string.no_sdcard_insert, Toast.LENGTH_SHORT).show(); 
				}
			}else{
				Toast.makeText(this, R.string.network_is_not_available, Toast.LENGTH_SHORT).show();
			}
			break;
		case 1:
			intent.setClass(this, HistoryAllActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
		// The popup is dismissed after every item, including positions that do nothing.
		tbPopupMenu.dismissPopup();
	}
}
