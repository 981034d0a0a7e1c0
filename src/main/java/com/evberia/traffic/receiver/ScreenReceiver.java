/*
 * When the screen turns on, it applies a pending night-traffic action stored in
 * "night_traffic_type". Type 0 turns mobile data off if it is on, and any other type turns it on
 * if it is off. -1 means nothing is pending, and the type is reset to -1 afterwards, so each
 * action is applied once.
 */
package com.evberia.traffic.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import unnamed.Logger;
import unnamed.NetworkUtil;
import unnamed.SettingsStore;

public class ScreenReceiver extends BroadcastReceiver {
	
	private NetworkUtil networkHelper;
	private SettingsStore store;
	@Override
	public void onReceive(Context context, Intent intent) {
		if(intent.getAction().equals(Intent.ACTION_SCREEN_ON)){
			networkHelper = new NetworkUtil(context);
			store = SettingsStore.getInstance(context);

			int nightTrafficType = store.prefs.getInt("night_traffic_type", -1);
			
			if(nightTrafficType != -1){
				boolean mobileEnabled  = networkHelper.isMobileDataEnabled(true);
				// For example, type 1 with mobile data off turns it on, and type 1 with data
				// already on changes nothing.
				if(nightTrafficType == 0){
					if(mobileEnabled){
						Logger.error("1","开屏后关闭流量");
						NetworkUtil.setMobileDataEnabled(context,false);
					}
				}else{
					if(!mobileEnabled){
						Logger.error("1","开屏后打开流量");
						NetworkUtil.setMobileDataEnabled(context, true);
					}
				}
				// The pending type is cleared even when the data state already matched.
				store.setNightTrafficType(-1);
			}
		}
	}

}
