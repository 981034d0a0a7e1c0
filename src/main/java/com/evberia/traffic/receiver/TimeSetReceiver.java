/*
 * After a clock change, it makes sure today's month and day records exist for every app in the
 * current traffic list. If mobile data was marked active, it credits traffic to day or night
 * columns, resets the last counters and updates month totals. The day or night choice uses the
 * hour of the last stored traffic timestamp, not the new clock. The traffic time is then stamped
 * again.
 */
package com.evberia.traffic.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import unnamed.AppTraffic;
import unnamed.SettingsStore;
import unnamed.TrafficDao;
import unnamed.TrafficStatsCollector;
import unnamed.TrafficUidInfo;

public class TimeSetReceiver extends BroadcastReceiver{

	private SettingsStore store;

	private TrafficDao trafficDatabase;

	private Calendar cal ;

	private TrafficStatsCollector recordLoader;

	private List<TrafficUidInfo> trafficUidList; 

	private List<AppTraffic> trafficMonthList;

	private SimpleDateFormat dateFormat;

	private int currentHour;

	private String today;

	@Override
	public void onReceive(Context context, Intent intent) {

		if(cal == null){
			cal = Calendar.getInstance();
		}
		recordLoader = new TrafficStatsCollector(context);
		dateFormat = new SimpleDateFormat("yyyyMMdd");
		store = SettingsStore.getInstance(context);
		trafficDatabase = TrafficDao.getInstance(context);
		
		today = dateFormat.format(new Date(System.currentTimeMillis()));
		
		trafficMonthList = new ArrayList<AppTraffic>();
		trafficUidList = new ArrayList<TrafficUidInfo>();
		trafficUidList = recordLoader.getTrafficList();
		//判断当前月份的当前日期有没有表
		if(!trafficDatabase.hasMonthRecord(today)){
			trafficDatabase.initMonthRecords(trafficUidList);
		}
		
		if(!trafficDatabase.hasDayRecord(today)){
			trafficDatabase.insertZeroUidRecords(trafficUidList);
		}
		
		
		/**
		 * uid流量统计表
		 */
		if(store.isGprs()){

			// The hour comes from the last recorded moment, and falls back to now when none is
			// stored. For example, a stamp at 23 counts the traffic as night even if the new clock
			// reads noon.
			cal.setTime(new Date(store.prefs.getLong("traffic_date_time", System.currentTimeMillis())));
			currentHour = cal.get(Calendar.HOUR_OF_DAY);
			if(currentHour >= 6 && 22 >currentHour){
				//添加日流量记录
				trafficMonthList = trafficDatabase.updateUidTraffic(trafficUidList, false);
			}else{
				//添加夜间流量记录
				trafficMonthList = trafficDatabase.updateUidTraffic(trafficUidList, true);
			}
			//重置流量
			trafficDatabase.resetLastCounters(trafficUidList,false);
			//更新全月流量
			trafficDatabase.updateMonthTotals(trafficMonthList);
		}
		// The stamp is written on every time change, even when no traffic was credited.
		store.setTrafficDateTime(System.currentTimeMillis());
	}
}
