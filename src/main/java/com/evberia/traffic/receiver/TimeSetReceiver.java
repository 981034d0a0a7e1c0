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

	private TrafficDao dbHelper;

	private Calendar cal ;

	private TrafficStatsCollector uidNSTG; //UidNetStatsTotalGetter

	private List<TrafficUidInfo> trafficUidList; 

	private List<AppTraffic> trafficMonthList;

	private SimpleDateFormat dateF;

	private int currentHour;

	private String userNowDate;

	@Override
	public void onReceive(Context context, Intent intent) {

		if(cal == null){
			cal = Calendar.getInstance();
		}
		uidNSTG = new TrafficStatsCollector(context);
		dateF = new SimpleDateFormat("yyyyMMdd");
		store = SettingsStore.getInstance(context);
		dbHelper = TrafficDao.getInstance(context);
		
		userNowDate = dateF.format(new Date(System.currentTimeMillis()));
		
		trafficMonthList = new ArrayList<AppTraffic>();
		trafficUidList = new ArrayList<TrafficUidInfo>();
		trafficUidList = uidNSTG.getTrafficList();
		//判断当前月份的当前日期有没有表
		if(!dbHelper.hasMonthRecord(userNowDate)){
			dbHelper.initMonthRecords(trafficUidList);
		}
		
		if(!dbHelper.hasDayRecord(userNowDate)){
			dbHelper.insertZeroUidRecords(trafficUidList);
		}
		
		
		/**
		 * uid流量统计表
		 */
		if(store.isGprs()){

			cal.setTime(new Date(store.prefs.getLong("traffic_date_time", System.currentTimeMillis())));
			currentHour = cal.get(Calendar.HOUR_OF_DAY);
			if(currentHour >= 6 && 22 >currentHour){
				//添加日流量记录
				trafficMonthList = dbHelper.updateUidTraffic(trafficUidList, false);
			}else{
				//添加夜间流量记录
				trafficMonthList = dbHelper.updateUidTraffic(trafficUidList, true);
			}
			//重置流量
			dbHelper.resetLastCounters(trafficUidList,false);
			//更新全月流量
			dbHelper.updateMonthTotals(trafficMonthList);
		}
		store.setTrafficDateTime(System.currentTimeMillis());
	}
}
