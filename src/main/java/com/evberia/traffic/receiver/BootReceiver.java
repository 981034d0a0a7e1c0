/*
 * On shutdown, it adds NetWorkManager's current usage to today's stored totals, or inserts a new
 * row if none exists. If mobile data is marked active, it also credits per-app traffic to day or
 * night columns by the current hour, resets the last counters and updates month totals. Finally it
 * stamps the traffic time. On boot completed, it sets both app_boot flags in NetWorkPrefs and
 * starts PersistentService and TrafficService.
 */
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
	
	private TrafficStatsCollector recordLoader;
	
	private List<TrafficUidInfo> trafficUidList; 
	
	private TrafficDao trafficDatabase;
	
	private List<AppTraffic> trafficMonthList;
	
	private Calendar cal ;
	
	private int currentHour = 0;
	
	@Override
	public void onReceive(Context context, Intent intent) {

		if(intent.getAction().equals(Intent.ACTION_SHUTDOWN)){
			// manager and cal are kept across calls on the same receiver instance, while the other
			// helpers are fetched again on every shutdown.
			if(manager == null){
				manager = NetWorkManager.getInstance(context);
			}
			store = SettingsStore.getInstance(context);
			trafficDatabase = TrafficDao.getInstance(context);
			recordLoader = new TrafficStatsCollector(context);
			trafficMonthList = new ArrayList<AppTraffic>();
			if(cal == null){
				cal = Calendar.getInstance();
			}
			cal.setTime(new Date(System.currentTimeMillis()));
			currentHour = cal.get(Calendar.HOUR_OF_DAY);
			
			NetUsage usage = manager.getUsage();
		    if(trafficDatabase.hasTraffic(System.currentTimeMillis())){
		    	long[] storedTraffic = trafficDatabase.getTraffic(System.currentTimeMillis());
		    	// storedTraffic holds mobile rx, mobile tx, wifi rx and wifi tx at indices 0 to 3.
		    	// For example, a stored mobile rx of 100 plus a current 30 writes 130.
		    	trafficDatabase.updateTraffic(new Date(usage.time), usage.mobileRx+storedTraffic[0],usage.mobileTx+storedTraffic[1], usage.wifiRx+storedTraffic[2], usage.wifiTx+storedTraffic[3]);
		    }else{
		    	trafficDatabase.insertTraffic(System.currentTimeMillis(), usage.mobileRx, usage.mobileTx, usage.wifiRx, usage.wifiTx);
		    }
			
		    if(store.isGprs()){
				trafficUidList = recordLoader.getTrafficList();
				// Hours 6 to 21 count as day and the rest as night, so hour 21 is day while 22 and
				// 5 are night.
				if(currentHour >= 6 && 22 >currentHour){
					//添加日流量记录
					trafficMonthList = trafficDatabase.updateUidTraffic(trafficUidList, false);
				}else{
					//添加夜间流量记录
					trafficMonthList = trafficDatabase.updateUidTraffic(trafficUidList, true);
				}
				//重置流量
				trafficDatabase.resetLastCounters(trafficUidList,true);
				//更新全月流量
				trafficDatabase.updateMonthTotals(trafficMonthList);
			}
		    // The time is stamped on every shutdown, whether or not per-app traffic was recorded.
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
