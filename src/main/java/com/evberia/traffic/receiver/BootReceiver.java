package com.evberia.traffic.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.evberia.traffic.service.PersistentService;
import com.evberia.traffic.service.TrafficService;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import unnamed.AppTraffic;
import unnamed.NetUsage;
import unnamed.NetWorkManager;
import unnamed.NetWorkPrefs;
import unnamed.SettingsStore;
import unnamed.TrafficDao;
import unnamed.TrafficStatsCollector;
import unnamed.TrafficUidInfo;

public class BootReceiver extends BroadcastReceiver {

	private NetWorkManager manager ;
	
	private SettingsStore store;
	
	private TrafficStatsCollector uidNSTG; //UidNetStatsTotalGetter
	
	private List<TrafficUidInfo> trafficUidList; 
	
	private TrafficDao dbHelper;
	
	private List<AppTraffic> trafficMonthList;
	
	private Calendar cal ;
	
	private int currentHour = 0;
	
	@Override
	public void onReceive(Context context, Intent intent) {

		if(intent.getAction().equals(Intent.ACTION_SHUTDOWN)){
			if(manager == null){
				manager = NetWorkManager.getInstance(context);
			}
			store = SettingsStore.getInstance(context);
			dbHelper = TrafficDao.getInstance(context);
			uidNSTG = new TrafficStatsCollector(context);
			trafficMonthList = new ArrayList<AppTraffic>();
			if(cal == null){
				cal = Calendar.getInstance();
			}
			cal.setTime(new Date(System.currentTimeMillis()));
			currentHour = cal.get(Calendar.HOUR_OF_DAY);
			
			NetUsage nu = manager.getUsage();
		    if(dbHelper.hasTraffic(System.currentTimeMillis())){
		    	long[] tt = dbHelper.getTraffic(System.currentTimeMillis());
		    	dbHelper.updateTraffic(new Date(nu.time), nu.traffic0+tt[0],nu.traffic1+tt[1], nu.traffic2+tt[2], nu.traffic3+tt[3]);
		    }else{
		    	dbHelper.insertTraffic(System.currentTimeMillis(), nu.traffic0, nu.traffic1, nu.traffic2, nu.traffic3);
		    }
			
		    if(store.isGprs()){
				trafficUidList = uidNSTG.getTrafficList();
				if(currentHour >= 6 && 22 >currentHour){
					//添加日流量记录
					trafficMonthList = dbHelper.updateUidTraffic(trafficUidList, false);
				}else{
					//添加夜间流量记录
					trafficMonthList = dbHelper.updateUidTraffic(trafficUidList, true);
				}
				//重置流量
				dbHelper.resetLastCounters(trafficUidList,true);
				//更新全月流量
				dbHelper.updateMonthTotals(trafficMonthList);
			}
		    store.setTrafficDateTime(System.currentTimeMillis());
		    
		}
		if(intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED)){
			Log.i("errorlog", "开机操作！！！！");
			// The counters restarted at 0: the first pass adds them to the stored day totals.
			NetWorkPrefs.getInstance(context);
			NetWorkPrefs.prefs.edit().putBoolean("app_boot_gprs", true).putBoolean("app_boot_wifi", true).commit();
	        context.startService(new Intent(context,PersistentService.class));
	        context.startService(new Intent(context,TrafficService.class));
		}
	}

}
