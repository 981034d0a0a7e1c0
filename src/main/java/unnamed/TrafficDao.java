/*
 * Reads and writes traffic counters in SQLite through the shared TrafficDbHelper. Per-app rows in
 * traffic_uid are keyed by package name and an eight-digit yyyyMMdd date, and hold day and night
 * byte counts plus the last raw tx/rx readings; updateUidTraffic adds the gap between a new
 * reading and that stored baseline to the day or night columns. traffic_uid_month keeps one
 * gprs_total per package and yyyyMM month, which updateMonthTotals recomputes from the daily rows.
 * The traffic table holds device-wide mobile and Wi-Fi counts per day. The static methods use the
 * static dbHelper, which only the constructor sets, so getInstance must run before any of them.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public final class TrafficDao {
	public static TrafficDbHelper dbHelper;
	 
	private static TrafficDao instance;
	/**
	 * Formats times as yyyyMMdd, the day key used in the traffic table.
	 */
	private SimpleDateFormat dateFormat;

	public static final String TABLE_TRAFFIC = "traffic";
	public static final String TABLE_TRAFFIC_UID = "traffic_uid";
	public static final String TABLE_TRAFFIC_UID_MONTH = "traffic_uid_month";
	public static final String COL_DATE = "date";
	public static final String COL_GPRS_TX = "gprsTx";
	public static final String COL_GPRS_RX = "gprsRx";
	public static final String COL_WIFI_TX = "wifiTx";
	public static final String COL_WIFI_RX = "wifiRx";
	private static final String COL_UID_DAYTIME_RX = "daytime_rx";
	private static final String COL_UID_DAYTIME_TX = "daytime_tx";
	private static final String COL_UID_NIGHT_RX = "night_rx";
	private static final String COL_UID_NIGHT_TX = "night_tx";
	private static final String COL_UID_LAST_RX = "last_rx";
	private static final String COL_UID_LAST_TX = "last_tx";
	private static final String COL_UID_PACKAGE_NAME = "package_name";
	private static final String COL_UID_DATE = "date";

	//	dbHelper是数据库的帮助类TrafficDbHelper的实例
	private TrafficDao(Context context) {
		dbHelper = TrafficDbHelper.getInstance(context);
		dateFormat = new SimpleDateFormat("yyyyMMdd");
	}

	/**
	 * 取得实例
	 * @param context
	 * @return
	 */
	public static TrafficDao getInstance(Context context) {
		// The first call creates the instance and sets dbHelper. Later calls return that instance
		// whatever context they pass.
		if (instance == null) {
			instance = new TrafficDao(context);
		}
		return instance;
	}
	/**
	 * 获取一个月的每day 流量 列表
	 * @param packageName 应用包
	 * @param date
	 * @return
	 */
	public static List<Long> getDailyTraffic(String packageName,String date){
		SQLiteDatabase database = dbHelper.getReadableDatabase();
		int firstDay = 1;
		List<Long> list = new ArrayList<Long>();
		// Matches every row of the package in the same month. date.substring(0,6) is the yyyyMM
		// prefix, so the date argument needs at least six characters.
		Cursor cursor = database.query(TABLE_TRAFFIC_UID, null, COL_UID_PACKAGE_NAME+"=? and "+COL_UID_DATE+" like ?", new String[]{packageName,date.substring(0,6)+"%"}, null, null, null);
		if (cursor != null && cursor.getCount()>0) {
			cursor.moveToFirst();
			Logger.error("1", "date="+cursor.getString(cursor.getColumnIndex(COL_UID_DATE))+"   "+cursor.getCount());
			try {
				// The seventh and eighth characters of the first row's date are its day of month.
				// If that row is day 5, four zeros are added so that day 5 lands at index 4. A
				// parse failure falls back to day 1, which means no padding.
				firstDay = Integer.parseInt(cursor.getString(cursor.getColumnIndex(COL_UID_DATE)).substring(6,8));
			} catch (Exception e) {
				firstDay = 1;
				e.printStackTrace();
			}
			for (int i=0;i<firstDay-1;i++) {
				list.add(0L);
			}
			// Each row then adds its daytime tx+rx in cursor order. Days missing after the first
			// row get no placeholder, so later indexes match days only when every day has a row.
			list.add(cursor.getLong(cursor.getColumnIndex(COL_UID_DAYTIME_TX)) + cursor.getLong(cursor.getColumnIndex(COL_UID_DAYTIME_RX)));
			while (cursor.moveToNext()) {
				list.add(cursor.getLong(cursor.getColumnIndex(COL_UID_DAYTIME_TX)) + cursor.getLong(cursor.getColumnIndex(COL_UID_DAYTIME_RX)));
				Logger.error("1", "---"+list.get(list.size()-1));
			}
		}
		closeCursor(cursor);
		// The list is empty when the package has no rows that month.
		return list;
	}
	/**
	 * 更新表流量，并返回更新值: 总值
	 * @param todayUidInfos
	 * @param isNight
	 */
	public static List<AppTraffic> updateUidTraffic(List<TrafficUidInfo> todayUidInfos, boolean isNight) {
		SQLiteDatabase database = dbHelper.getWritableDatabase();
		List<AppTraffic> updateList = new ArrayList<AppTraffic>();
		for (TrafficUidInfo uidInfo: todayUidInfos) {
			// Only the stored baseline columns are read, and the match is on the exact package and
			// date.
			Cursor cursor = database.query(TABLE_TRAFFIC_UID, new String[]{COL_UID_LAST_TX,COL_UID_LAST_RX,COL_UID_PACKAGE_NAME,COL_UID_DATE}, COL_UID_PACKAGE_NAME+"=? and "+COL_UID_DATE+"=?", new String[] {uidInfo.packageName,uidInfo.date}, null, null, null);
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				// The delta is the new raw reading minus the stored one; for example, a stored
				// last_rx of 1000 and a reading of 1500 give 500.
				long rxDelta = uidInfo.lastRx - cursor.getLong(cursor.getColumnIndex(COL_UID_LAST_RX));
				// A drop of more than one is taken as a counter reset: the delta becomes 0 and the
				// baselines of every info in the list are overwritten with their current readings.
				if (rxDelta < -1) {
					rxDelta = 0;
					Logger.error("1", "rx 负数:"+uidInfo.toString());
					resetLastCounters(todayUidInfos, false);
				}
				long txDelta = uidInfo.lastTx - cursor.getLong(cursor.getColumnIndex(COL_UID_LAST_TX));
				if (txDelta < -1) {
					txDelta = 0;
					Logger.error("1", "tx 负数:"+uidInfo.toString());
					resetLastCounters(todayUidInfos, false);
				}
				// Only packages already stored that day produce an entry, and it carries the rx
				// plus tx delta.
				updateList.add(new AppTraffic(uidInfo.packageName, uidInfo.date, (rxDelta + txDelta)));
			}else {
				// A first sighting stores the info's own counters, with its current readings as
				// the baseline.
				ContentValues contentValues = new ContentValues();
				contentValues.put(COL_UID_PACKAGE_NAME, uidInfo.packageName);
				contentValues.put(COL_UID_DATE, uidInfo.date);
				contentValues.put(COL_UID_DAYTIME_RX, uidInfo.dayTimeRx);
				contentValues.put(COL_UID_DAYTIME_TX, uidInfo.dayTimeTx);
				contentValues.put(COL_UID_NIGHT_RX, uidInfo.nightRx);
				contentValues.put(COL_UID_NIGHT_TX, uidInfo.nightTx);
				contentValues.put(COL_UID_LAST_RX, uidInfo.lastRx);
				contentValues.put(COL_UID_LAST_TX, uidInfo.lastTx);
				database.insert(TABLE_TRAFFIC_UID, null, contentValues);
			}
			closeCursor(cursor);
			String whereClause = " where "+ COL_UID_PACKAGE_NAME+"='"+uidInfo.packageName+"' and "+COL_UID_DATE+"='"+uidInfo.date+"'";
			// Both branches add the new reading minus the stored last value to either the night or
			// the daytime columns, then save the reading as the new baseline. For a row inserted
			// just above, or after a reset, baseline and reading are equal, so nothing is added.
			if (isNight) {
				//激活夜间计费
				database.execSQL("update " + TABLE_TRAFFIC_UID + " set "+ COL_UID_NIGHT_TX +"=(select "+ COL_UID_NIGHT_TX+" from " + TABLE_TRAFFIC_UID+ whereClause+")+"+uidInfo.lastTx+"-(select "+ COL_UID_LAST_TX+" from " + TABLE_TRAFFIC_UID+ whereClause+"),"+
										       COL_UID_NIGHT_RX +"=(select "+ COL_UID_NIGHT_RX+" from " + TABLE_TRAFFIC_UID+ whereClause+")+"+uidInfo.lastRx+"-(select "+ COL_UID_LAST_RX+" from " + TABLE_TRAFFIC_UID + whereClause+"),"+
										       COL_UID_LAST_TX +"="+uidInfo.lastTx+","+
										       COL_UID_LAST_RX +"="+uidInfo.lastRx+
										       whereClause);
			}else {
				//全天计费
				database.execSQL("update " + TABLE_TRAFFIC_UID + " set "+ COL_UID_DAYTIME_TX +"=(select "+ COL_UID_DAYTIME_TX+" from " + TABLE_TRAFFIC_UID+ whereClause+")+"+uidInfo.lastTx+"-(select "+ COL_UID_LAST_TX+" from " + TABLE_TRAFFIC_UID + whereClause+"),"+
    										     COL_UID_DAYTIME_RX +"=(select "+ COL_UID_DAYTIME_RX+" from " + TABLE_TRAFFIC_UID+ whereClause+")+"+uidInfo.lastRx+"-(select "+ COL_UID_LAST_RX+" from " + TABLE_TRAFFIC_UID + whereClause+"),"+
    										     COL_UID_LAST_TX +"="+uidInfo.lastTx+","+
    										     COL_UID_LAST_RX +"="+uidInfo.lastRx+
    										     whereClause);
			}
		}
		return updateList;
	}
	/**
	 * 关闭游标
	 * @param cursor
	 */
	private static void closeCursor(Cursor cursor){
		if (cursor != null) {
			cursor.close();
		}
	}
	/**
	 * 插入丢失UID记录
	 * @param infos
	 */
	public static void insertMissingUidRecords(List<TrafficUidInfo> infos) {
		SQLiteDatabase database = dbHelper.getWritableDatabase();
		for (TrafficUidInfo uidInfo: infos) {
			Cursor cursor = database.query(TABLE_TRAFFIC_UID, null, COL_UID_PACKAGE_NAME+"=? and "+COL_UID_DATE+"=?", new String[] {uidInfo.packageName,uidInfo.date}, null, null, null);
			// Inserts only when the package has no row for that date. A null cursor skips the
			// info.
			if (cursor != null && cursor.getCount() == 0) {
				ContentValues contentValues = new ContentValues();
				contentValues.put(COL_UID_PACKAGE_NAME, uidInfo.packageName);
				contentValues.put(COL_UID_DATE, uidInfo.date);
				contentValues.put(COL_UID_DAYTIME_RX, uidInfo.dayTimeRx);
				contentValues.put(COL_UID_DAYTIME_TX, uidInfo.dayTimeTx);
				contentValues.put(COL_UID_NIGHT_RX, uidInfo.nightRx);
				contentValues.put(COL_UID_NIGHT_TX, uidInfo.nightTx);
				contentValues.put(COL_UID_LAST_RX, uidInfo.lastRx);
				contentValues.put(COL_UID_LAST_TX, uidInfo.lastTx);
				database.insert(TABLE_TRAFFIC_UID, null, contentValues);
			}
			closeCursor(cursor);
		}
	}
	/**
	 * 查询是否有月记录
	 * @param date
	 * @return
	 */
	public static boolean hasMonthRecord(String date) {
		boolean has = false;
		SQLiteDatabase database = dbHelper.getReadableDatabase();
		// True if any package has a month row for the yyyyMM prefix of date.
		Cursor cursor = database.query(TABLE_TRAFFIC_UID_MONTH, null, COL_DATE+" = ?", new String[]{date.substring(0, 6)}, null, null, null);
		has = (cursor!= null && cursor.getCount() > 0);
		closeCursor(cursor);
		return has;
	}
	/**
	 * 获取一个月的每day 夜间流量 列表
	 * @param packageName 应用包
	 * @param date
	 * @return
	 */
	public static List<Long> getDailyNightTraffic(String packageName,String date){
		SQLiteDatabase database = dbHelper.getReadableDatabase();
		int firstDay = 1;
		List<Long> list = new ArrayList<Long>();
		// Same month scan and zero padding as getDailyTraffic, but each entry is night tx+rx.
		Cursor cursor = database.query(TABLE_TRAFFIC_UID, null, COL_UID_PACKAGE_NAME+"=? and "+COL_UID_DATE+" like ?", new String[]{packageName,date.substring(0,6)+"%"}, null, null, null);
		if (cursor != null && cursor.getCount()>0) {
			cursor.moveToFirst();
			try {
				firstDay = Integer.parseInt(cursor.getString(cursor.getColumnIndex(COL_UID_DATE)).substring(6,8));
			} catch (Exception e) {
				firstDay = 1;
				e.printStackTrace();
			}
			for (int i=0;i<firstDay-1;i++) {
				list.add(0L);
			}
			list.add(cursor.getLong(cursor.getColumnIndex(COL_UID_NIGHT_TX)) + cursor.getLong(cursor.getColumnIndex(COL_UID_NIGHT_RX)));
			while (cursor.moveToNext()) {
				list.add(cursor.getLong(cursor.getColumnIndex(COL_UID_NIGHT_TX)) + cursor.getLong(cursor.getColumnIndex(COL_UID_NIGHT_RX)));
			}
		}
		closeCursor(cursor);
		return list;
	}
	/**
	 * 添加未存储的UID
	 * @param infos
	 */
	public static void insertZeroUidRecords(List<TrafficUidInfo> infos) {
		SQLiteDatabase database = dbHelper.getWritableDatabase();
		for (TrafficUidInfo uidInfo: infos) {
			// Inserts without looking for an existing row. Day and night counters start at 0 and
			// the current readings become the baseline, so only later growth is counted.
			ContentValues contentValues = new ContentValues();
			contentValues.put(COL_UID_PACKAGE_NAME, uidInfo.packageName);
			contentValues.put(COL_UID_DATE, uidInfo.date);
			contentValues.put(COL_UID_DAYTIME_RX, 0);
			contentValues.put(COL_UID_DAYTIME_TX, 0);
			contentValues.put(COL_UID_NIGHT_RX, 0);
			contentValues.put(COL_UID_NIGHT_TX, 0);
			contentValues.put(COL_UID_LAST_RX, uidInfo.lastRx);
			contentValues.put(COL_UID_LAST_TX, uidInfo.lastTx);
			database.insert(TABLE_TRAFFIC_UID, null, contentValues);
		}
	}
	/**
	 * 清除统计数据, 更新到最新流量
	 * @param todayUidInfos
	 * @param toZero
	 */
	public static void resetLastCounters(List<TrafficUidInfo> todayUidInfos, boolean toZero) {
		SQLiteDatabase database = dbHelper.getWritableDatabase();
		for (TrafficUidInfo uidInfo: todayUidInfos) {
    		// 置0
    		if (toZero) {
    			uidInfo.lastRx = 0;
    			uidInfo.lastTx = 0;
			}
			// Only the baseline columns change; day and night totals stay as they are.
			database.execSQL("update "+TABLE_TRAFFIC_UID+" set "+COL_UID_LAST_TX+"="+uidInfo.lastTx+","+COL_UID_LAST_RX+"="+uidInfo.lastRx+" where "+COL_UID_PACKAGE_NAME+"='"+uidInfo.packageName+"'" +" and "+COL_UID_DATE+" = '"+uidInfo.date+"'");
		}
	}
	/**
	 * 查询是否有天记录
	 * @param date
	 * @return
	 */
	public static boolean hasDayRecord(String date) {
		boolean has = false;
		SQLiteDatabase database = dbHelper.getReadableDatabase();
		// True when any package has a row for this exact yyyyMMdd date.
		Cursor cursor = database.query(TABLE_TRAFFIC_UID, null, COL_DATE+"=?", new String[] {date}, null, null, null);
		has = (cursor!= null && cursor.getCount() > 0);
		closeCursor(cursor);
		return has;
	}
	/**
	 * 初始化月表
	 * 如果没有记录就插入一条当前时段+UID的初始化数据
	 * @param todayUidInfos
	 */
	public static void initMonthRecords(List<TrafficUidInfo> todayUidInfos) {
		SQLiteDatabase database = dbHelper.getWritableDatabase();
		//初始化当前应用流量
		Logger.debug("data", "初始化月份应用流量");
		for (TrafficUidInfo uidInfo: todayUidInfos) {
			// Month rows use the yyyyMM prefix of the info's date as their key.
			String month = uidInfo.date.substring(0, 6);
			Cursor cursor = database.query(TABLE_TRAFFIC_UID_MONTH, null, COL_DATE+"=? and "+COL_UID_PACKAGE_NAME+"=?", new String[]{month,uidInfo.packageName}, null, null, null);
			// A missing month row for this package is created with gprs_total 0.
			if (cursor.getCount() == 0) {
				ContentValues contentValues = new ContentValues();
				contentValues.put("gprs_total",0);
				contentValues.put(COL_UID_PACKAGE_NAME, uidInfo.packageName);
				contentValues.put(COL_DATE, month);
				database.insert(TABLE_TRAFFIC_UID_MONTH, null, contentValues);
			}
			closeCursor(cursor);
		}
	}
	/**
	 * 把total字段更新为daytime_tx/rx+night_tx/rx
	 */
	public static void updateMonthTotals(List<AppTraffic> updateList) {
		SQLiteDatabase database = dbHelper.getWritableDatabase();
		// 按月份汇总所有应用， 并存入月份记录, 更新当前现有记录
		for (AppTraffic appTraffic: updateList) {
			// Month rows are matched by package and by a yyyyMM prefix pattern on their date.
			Cursor cursor = database.query(TABLE_TRAFFIC_UID_MONTH, null, COL_UID_PACKAGE_NAME+"=? and "+COL_UID_DATE+" like ?", new String[]{appTraffic.packageName,appTraffic.date.substring(0, 6)+"%"}, null, null, null);
			if (cursor != null && cursor.getCount()>0) {
				// gprs_total becomes the sum of all four counters over the package's daily rows in
				// that month; for example, two days totalling 100 and 250 give 350. Rewriting the
				// whole sum keeps repeated calls from counting twice.
				database.execSQL("update " + TABLE_TRAFFIC_UID_MONTH + " set gprs_total=(select sum("+COL_UID_NIGHT_RX+"+"+COL_UID_NIGHT_TX+"+"+COL_UID_DAYTIME_TX+"+"+COL_UID_DAYTIME_RX+") as total from "+TABLE_TRAFFIC_UID+" where "+COL_UID_PACKAGE_NAME+"='"+appTraffic.packageName+"' and "+COL_UID_DATE+" like '"+appTraffic.date.substring(0, 6)+"%') where "+COL_UID_PACKAGE_NAME+"='"+appTraffic.packageName+"' and "+COL_DATE+"='"+appTraffic.date.substring(0, 6)+"'");
			}else{
				// Without a month row, one is inserted with total 0, and its sum is filled in on a
				// later call.
				ContentValues contentValues = new ContentValues();
				contentValues.put("gprs_total",0);
				contentValues.put(COL_UID_PACKAGE_NAME, appTraffic.packageName);
				contentValues.put(COL_DATE, appTraffic.date.substring(0, 6));
				database.insert(TABLE_TRAFFIC_UID_MONTH, null, contentValues);
			}
			closeCursor(cursor);
		}
	}
	/**
	 * 获取指定时刻的流量记录
	 * @param time 指定时刻
	 * @return [0] gprsTx
	 * 		[1] gprsRx
	 * 		[2] wifiTx
	 * 		[3] wifiRx
	 */
	public final long[] getTraffic(long time) {
		SQLiteDatabase database = dbHelper.getReadableDatabase();
		// The time in milliseconds is reduced to its yyyyMMdd day, so any moment of a day reads
		// that day's row.
		String date = dateFormat.format(time);
		// Stays all zeros when the day has no row; otherwise the first matching row fills it.
		long[] trafficTable = new long[4];
		Cursor cursor = database.query(TABLE_TRAFFIC, null, COL_DATE + "=?", new String[] { date }, null, null, null);
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			trafficTable[0] = cursor.getLong(cursor.getColumnIndex(COL_GPRS_TX));
			trafficTable[1] = cursor.getLong(cursor.getColumnIndex(COL_GPRS_RX));
			trafficTable[2] = cursor.getLong(cursor.getColumnIndex(COL_WIFI_TX));
			trafficTable[3] = cursor.getLong(cursor.getColumnIndex(COL_WIFI_RX));
		}
		if (cursor != null) {
			cursor.close();
		}
		if (database != null) {
			database.close();
		}
		return trafficTable;
	}
	/**
	 * 判定是否有指定时刻的流量记录
	 * @param time
	 * @return true            有
	 *         false        无
	 */
	public final boolean hasTraffic(long time) {
		boolean ret = false;
		// True when at least one traffic row has the day of this time.
		Cursor cursor = dbHelper.getReadableDatabase().rawQuery("select * from " + TABLE_TRAFFIC + " where " + COL_DATE + "='" + dateFormat.format(time) + "'", null);
		if (cursor != null && cursor.getCount() != 0) {
			ret = true;
		}
		if (cursor != null) {
			cursor.close();
		}
		return ret;
	}
	/**
	 * 插入指定时刻的流量记录
	 * @param time
	 * @param gprsTx
	 * @param gprsRx
	 * @param wifiRx
	 * @param wifiTx
	 */
	public final void insertTraffic(long time, long gprsTx, long gprsRx, long wifiRx, long wifiTx) {
		// The Wi-Fi arguments come rx before tx, the reverse of the GPRS pair, but each value is
		// still written to its own column by name.
		SQLiteDatabase database = dbHelper.getWritableDatabase();
		String date = dateFormat.format(time);
		ContentValues values = new ContentValues();
		values.put(COL_DATE, date);
		values.put(COL_GPRS_TX, gprsTx);
		values.put(COL_GPRS_RX, gprsRx);
		values.put(COL_WIFI_TX, wifiTx);
		values.put(COL_WIFI_RX, wifiRx);
		if (database != null) {
			database.insert(TABLE_TRAFFIC, null, values);
		}
		database.close();
	}
//更新当前流量
	public final void updateTraffic(Date time, long gprsTx, long gprsRx,
			long wifiRx, long wifiTx) {
		// Overwrites all four counters of the day's row with the given totals rather than adding
		// to them.
		String date = dateFormat.format(time);
		SQLiteDatabase database = dbHelper.getWritableDatabase();
		database.execSQL("UPDATE traffic SET " + COL_GPRS_TX + "=" + gprsTx
				+ "," + COL_GPRS_RX + "=" + gprsRx + "," + COL_WIFI_TX + "="
				+ wifiTx + "," + COL_WIFI_RX + "=" + wifiRx + " WHERE "
				+ COL_DATE + "=" + date);
		if (database != null) {
			database.close();
		}
	}

}
