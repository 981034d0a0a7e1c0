/*
 * On a connectivity change, it credits per-app traffic to day or night columns and to the month
 * totals when the stored flag says mobile data was active. It then reads the current network type:
 * on mobile it resets the last counters from a fresh reading and sets the flag true, otherwise it
 * sets the flag false. Recording therefore uses the previous state, and the flag is then updated
 * to the new one.
 */
package com.evberia.traffic.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import unnamed.AppTraffic;
import unnamed.NetworkUtil;
import unnamed.SettingsStore;
import unnamed.TrafficDao;
import unnamed.TrafficStatsCollector;
import unnamed.TrafficUidInfo;

public class NetWorkChangeReceiver extends BroadcastReceiver {

	private ConnectivityManager cm;

	private NetworkUtil networkHelper;
	
	private SettingsStore store;

	private int networkState = 0;

	private TrafficStatsCollector recordLoader;

	private List<TrafficUidInfo> trafficUidList; 
	
	private TrafficDao trafficDatabase;
	
	private List<AppTraffic> trafficMonthList;
	
	private Calendar cal ;
	
	private int currentHour = 0;

	@Override
	public void onReceive(Context context, Intent intent) {
		cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		networkHelper = new NetworkUtil(context);
		store = SettingsStore.getInstance(context);
		recordLoader = new TrafficStatsCollector(context);
		trafficDatabase = TrafficDao.getInstance(context);
		// The Calendar is reused on later calls to this receiver instance and is only re-set to
		// the current time.
		if(cal == null){
			cal = Calendar.getInstance();
		}
		cal.setTime(new Date(System.currentTimeMillis()));
		currentHour = cal.get(Calendar.HOUR_OF_DAY);
		trafficUidList = new ArrayList<TrafficUidInfo>();
		trafficMonthList = new ArrayList<AppTraffic>();
		// isGprs still holds the state saved by the previous broadcast, so traffic is credited
		// only for a period when mobile data was active.
		if(store.isGprs()){
			trafficUidList = recordLoader.getTrafficList();
			if(currentHour >= 6 && 22 >currentHour){
				//添加日流量记录
				trafficMonthList = trafficDatabase.updateUidTraffic(trafficUidList, false);
			}else{
				//添加夜间流量记录
				trafficMonthList = trafficDatabase.updateUidTraffic(trafficUidList, true);
			}
			//更新全月流量
			trafficDatabase.updateMonthTotals(trafficMonthList);
		}
		if(networkHelper.getNetworkType() == ConnectivityManager.TYPE_MOBILE){
			// A new reading is taken here instead of reusing trafficUidList; the counters are not
			// reset when the new network is not mobile.
			trafficDatabase.resetLastCounters(recordLoader.getTrafficList(),false);
			store.setGprs(true);
		}else{
			store.setGprs(false);
		}
	}

}
