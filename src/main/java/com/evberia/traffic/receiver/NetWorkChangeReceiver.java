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

	private NetworkUtil ts;
	
	private SettingsStore store;

	private int networkState = 0;

	private TrafficStatsCollector uidNSTG; //UidNetStatsTotalGetter

	private List<TrafficUidInfo> trafficUidList; 
	
	private TrafficDao dbHelper;
	
	private List<AppTraffic> trafficMonthList;
	
	private Calendar cal ;
	
	private int currentHour = 0;

	@Override
	public void onReceive(Context context, Intent intent) {
		cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		ts = new NetworkUtil(context);
		store = SettingsStore.getInstance(context);
		uidNSTG = new TrafficStatsCollector(context);
		dbHelper = TrafficDao.getInstance(context);
		if(cal == null){
			cal = Calendar.getInstance();
		}
		cal.setTime(new Date(System.currentTimeMillis()));
		currentHour = cal.get(Calendar.HOUR_OF_DAY);
		trafficUidList = new ArrayList<TrafficUidInfo>();
		trafficMonthList = new ArrayList<AppTraffic>();
		if(store.isGprs()){
			trafficUidList = uidNSTG.getTrafficList();
			if(currentHour >= 6 && 22 >currentHour){
				//添加日流量记录
				trafficMonthList = dbHelper.updateUidTraffic(trafficUidList, false);
			}else{
				//添加夜间流量记录
				trafficMonthList = dbHelper.updateUidTraffic(trafficUidList, true);
			}
			//更新全月流量
			dbHelper.updateMonthTotals(trafficMonthList);
		}
		if(ts.getNetworkType() == ConnectivityManager.TYPE_MOBILE){
			dbHelper.resetLastCounters(uidNSTG.getTrafficList(),false);
			store.setGprs(true);
		}else{
			store.setGprs(false);
		}
	}

}
