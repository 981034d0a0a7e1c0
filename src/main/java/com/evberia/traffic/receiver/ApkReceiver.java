/*
 * Keeps the per-package traffic tables in step with installs and uninstalls. On a fresh install it
 * inserts a traffic_uid row holding today's yyyyMMdd date and the counters of a new
 * TrafficUidInfo, plus a traffic_uid_month row with gprs_total 0 and the yyyyMM month. On a full
 * removal it deletes that package's rows from both tables. Updates, which carry EXTRA_REPLACING,
 * are skipped in both branches.
 */
package com.evberia.traffic.receiver;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;

import java.text.SimpleDateFormat;
import java.util.Date;

import unnamed.Logger;
import unnamed.TrafficDao;
import unnamed.TrafficUidInfo;

public class ApkReceiver extends BroadcastReceiver {

	private SimpleDateFormat dateFormat;
	private TrafficDao trafficDatabase;
	@Override
	public void onReceive(Context context, Intent intent) {
		// An update removes and adds the package with EXTRA_REPLACING; its rows are kept as they are.
		if(intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED) && !intent.getBooleanExtra(Intent.EXTRA_REPLACING, false)){

			// TrafficDao.getInstance is called before the static TrafficDao.dbHelper is read
			// below.
			trafficDatabase = TrafficDao.getInstance(context);
			SQLiteDatabase db;
			
			dateFormat = new SimpleDateFormat("yyyyMMdd");
			TrafficUidInfo tui = new TrafficUidInfo();
			// The data URI has the form "package:<name>", and its scheme-specific part is the bare
			// package name.
			tui.packageName = intent.getData().getSchemeSpecificPart();
			tui.date = dateFormat.format(new Date(System.currentTimeMillis()));
			
			db = TrafficDao.dbHelper.getWritableDatabase();
			ContentValues cv = new ContentValues();
			cv.put("package_name", tui.packageName);
			cv.put("date",tui.date);
			// The counter values are whatever a freshly built TrafficUidInfo holds.
			cv.put("daytime_rx", tui.dayTimeRx);
			cv.put("daytime_tx", tui.dayTimeTx);
			cv.put("night_rx", tui.nightRx);
			cv.put("night_tx", tui.nightTx);
			cv.put("last_rx", tui.lastRx);
			cv.put("last_tx", tui.lastTx);
			db.insert("traffic_uid", null, cv);
			
			db = TrafficDao.dbHelper.getWritableDatabase();
			Logger.debug("data","初始化月份应用流量");
			cv = new ContentValues();
			cv.put("gprs_total", 0);
			cv.put("package_name",tui.packageName);
			// The month key is the first six characters of the yyyyMMdd day string, that is
			// yyyyMM.
			cv.put("date", tui.date.substring(0,6));
			db.insert("traffic_uid_month",null,cv);
			
		}
		if(intent.getAction().equals(Intent.ACTION_PACKAGE_REMOVED) && !intent.getBooleanExtra(Intent.EXTRA_REPLACING, false)){
			
			SQLiteDatabase db;
			
			trafficDatabase = TrafficDao.getInstance(context);
			
			TrafficUidInfo tui = new TrafficUidInfo();
			tui.packageName = intent.getData().getSchemeSpecificPart();
			
			//移除月份表数据
			db = TrafficDao.dbHelper.getWritableDatabase();
			// Deletion is by package name only, so every day and month row of that package is
			// removed.
			db.delete("traffic_uid_month", "package_name=?",new String[]{tui.packageName});
			
			//移除日份表数据
			db = TrafficDao.dbHelper.getWritableDatabase();
			db.delete("traffic_uid", "package_name=?",new String[]{tui.packageName});
			
		}
	}

}
