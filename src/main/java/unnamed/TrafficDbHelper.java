/*
 * Opens the app's single SQLite file, Traffic.db at schema version 2, through one shared helper
 * instance. On first open it creates four tables: per-app daily counters, per-app monthly totals,
 * device-wide daily counters and history records.
 */
package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

//此类继承SQLiteOpenHelper
public final class TrafficDbHelper extends SQLiteOpenHelper {
	private static TrafficDbHelper instance;
	private TrafficDbHelper(Context context) {
		this(context,"Traffic.db");
	}
	private TrafficDbHelper(Context context,String name) {
		super(context, name, null, 2);
	}
	
	/**
	 * 取得实例
	 * @param context
	 * @return
	 */
	public static TrafficDbHelper getInstance(Context context) {
		// The first caller's context is kept, and later contexts are ignored.
		if (instance == null) {
			instance = new TrafficDbHelper(context);
		}
		return instance;
	}

	// 数据库建表的语句
	@Override
	public final void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE traffic_uid (_id INTEGER PRIMARY KEY," +
				"package_name  varchar(20),night_rx long,night_tx long,daytime_tx long,daytime_rx long,last_tx long,last_rx long,date varchar(20));");
		db.execSQL("CREATE TABLE traffic_uid_month (_id INTEGER PRIMARY KEY,package_name  varchar(20),date varchar(20),gprs_total long);");
		db.execSQL("CREATE TABLE traffic (_id INTEGER PRIMARY KEY autoincrement,date varchar(20),gprsTx long,gprsRx long,wifiTx long,wifiRx long);");
		db.execSQL("CREATE TABLE traffic_record (_id INTEGER PRIMARY KEY autoincrement,date long,flag integer,text varchar(20));");
	}

	@Override
	public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
	
	
}
