/*
 * Ranks the apps that used the most mobile data this month and, for a tapped row, shows a
 * day/night bar graph across the current month. onCreate prepares date strings, the month range,
 * the list and a progress dialog, then starts run on a background thread. run refreshes per-app
 * counters when on mobile data, reads the month's top ten from the traffic_uid_month table, builds
 * rank labels and the total, and signals DayAndNightHandler with message 2 (rows found) or 3
 * (none). The handler, click listeners and TrafficMonthLoader work on this activity's private
 * state through the static accessors.
 */
package com.evberia.traffic;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evberia.traffic.service.TrafficService;
import com.evberia.traffic.support.DnBandwidthGraph;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.AppListAdapter;
import unnamed.AppTraffic;
import unnamed.DayAndNightHandler;
import unnamed.DayNightClickListener;
import unnamed.AppItemClickListener;
import unnamed.SettingsStore;
import unnamed.TrafficDao;
import unnamed.TrafficMonthLoader;
import unnamed.TrafficStatsCollector;
import unnamed.TrafficUidInfo;

public class DayAndNightActivity extends Activity implements Runnable {
	/**
	 * installedApps holds the collector's per-app list. topApps holds the rows shown, and run
	 * replaces it with the month ranking.
	 */
	private List<TrafficUidInfo> installedApps;
	private List<AppTraffic> topApps;
	private TrafficDao dataManager;
	private TrafficStatsCollector loader;
	private ListView listView;

	private AppListAdapter adapter;
	private LayoutInflater inflater;
	private SharedPreferences preferences;
	private String dayString, hourString;
	private SimpleDateFormat dayFormat, hourFormat;
	/**
	 * Maps each ranked package name to a "topN" label, where N counts from 1.
	 */
	private Map<String, String> rankLabels;
	private Map<String, List<Long>> trafficSeries, usageSeries;
	private PackageManager packageManager;
	private ProgressDialog progDialog;
	private SettingsStore accountStore;
	/**
	 * Sum of gprs_total over the ranked rows, in the same units as that column.
	 */
	private long totalTraffic = 0;
	private int selectedPosition = 0;
	private GregorianCalendar startCalendar = new GregorianCalendar();
	private boolean dataLoaded;
	/**
	 * Day numbers from TrafficService.daysSince2000 for the first of the month and for now. They
	 * bound the x range of each bar graph.
	 */
	private int rangeStart;
	private int rangeEnd;
	private GregorianCalendar endCalendar = new GregorianCalendar();
	private Calendar calendar;
	/**
	 * Read once in onCreate, so a screen left open past a boundary hour keeps its first choice in
	 * run.
	 */
	private int hour = 0, minute = 0;
	private TextView moreText;
	private ProgressBar moreProgressBar;
	private View footerView;
	private Handler handler = new DayAndNightHandler(this);

	/**
	 * Static accessors that take the activity as a parameter. Helper classes such as the handler
	 * and the listeners use them to read and write fields that are otherwise private.
	 */
	public static List<AppTraffic> getTopApps(DayAndNightActivity paramDayAndNightActivity) {
		return paramDayAndNightActivity.topApps;
	}

	public static void setTopApps(DayAndNightActivity paramDayAndNightActivity, List<AppTraffic> topApps) {
		paramDayAndNightActivity.topApps = topApps;
	}

	public static LayoutInflater getInflater(DayAndNightActivity paramDayAndNightActivity) {
		return paramDayAndNightActivity.inflater;
	}

	public static PackageManager getPackageMgr(DayAndNightActivity paramDayAndNightActivity) {
		return paramDayAndNightActivity.packageManager;
	}

	public static Map<String, String> getRankLabels(DayAndNightActivity paramDayAndNightActivity) {
		return paramDayAndNightActivity.rankLabels;
	}

	public static long getTotalTraffic(DayAndNightActivity paramDayAndNightActivity) {
		return paramDayAndNightActivity.totalTraffic;
	}

	public static int getSelectedPosition(DayAndNightActivity paramDayAndNightActivity) {
		return paramDayAndNightActivity.selectedPosition;
	}

	public static void setSelectedPosition(DayAndNightActivity paramDayAndNightActivity, int selectedPosition) {
		paramDayAndNightActivity.selectedPosition = selectedPosition;
	}

	public static boolean isDataLoaded(DayAndNightActivity paramDayAndNightActivity) {
		return paramDayAndNightActivity.dataLoaded;
	}

	public static void markDataLoaded(DayAndNightActivity paramDayAndNightActivity) {
		paramDayAndNightActivity.dataLoaded = true;
	}

	public static ProgressBar getProgressBar(DayAndNightActivity paramDayAndNightActivity) {
		return paramDayAndNightActivity.moreProgressBar;
	}

	public static AppListAdapter getAdapter(DayAndNightActivity paramDayAndNightActivity) {
		return paramDayAndNightActivity.adapter;
	}

	public static void setAdapter(DayAndNightActivity paramDayAndNightActivity, AppListAdapter adapter) {
		paramDayAndNightActivity.adapter = adapter;
	}

	public static ListView getListView(DayAndNightActivity paramDayAndNightActivity) {
		return paramDayAndNightActivity.listView;
	}

	public static ProgressDialog getProgressDialog(DayAndNightActivity paramDayAndNightActivity) {
		return paramDayAndNightActivity.progDialog;
	}

	public static View getFooterView(DayAndNightActivity paramDayAndNightActivity) {
		return paramDayAndNightActivity.footerView;
	}

	public static int getHour(DayAndNightActivity paramDayAndNightActivity) {
		return paramDayAndNightActivity.hour;
	}

	public static SettingsStore getAccountStore(DayAndNightActivity paramDayAndNightActivity) {
		return paramDayAndNightActivity.accountStore;
	}

	public static List<TrafficUidInfo> getInstalledApps(DayAndNightActivity paramDayAndNightActivity) {
		return paramDayAndNightActivity.installedApps;
	}

	public static String getDayString(DayAndNightActivity paramDayAndNightActivity) {
		return paramDayAndNightActivity.dayString;
	}

	public static Handler getHandler(DayAndNightActivity paramDayAndNightActivity) {
		return paramDayAndNightActivity.handler;
	}

	/**
	 * Collapses a row's graph and resets its arrow. A null row is ignored.
	 */
	public static void hideBandwidthGraph(View row) {
		if (null != row) {
			row.findViewById(R.id.ll_band).setVisibility(View.GONE);
			row.findViewById(R.id.iv_flag_right).setBackgroundResource(R.drawable.data_lv_flag_right);
		}
	}

	/**
	 * Expands the graph for the app at position in topApps, so position must be a valid index into
	 * topApps. The day and night series are fetched by package name and today's yyyyMMdd string,
	 * then plotted over rangeStart..rangeEnd, and the arrow is flipped to point down.
	 */
	public static void showBandwidthGraph(DayAndNightActivity activity, View row, int position) {
		if (null != row) {
			LinearLayout graphContainer = (LinearLayout) row.findViewById(R.id.ll_band);
			graphContainer.setVisibility(View.VISIBLE);
			DnBandwidthGraph graph = (DnBandwidthGraph) graphContainer.findViewById(R.id.bandwidth_graph_mobile);
			List<Long> dayList = TrafficDao.getDailyTraffic(activity.topApps.get(position).packageName,
					activity.dayString);
			List<Long> nightList = TrafficDao.getDailyNightTraffic(activity.topApps.get(position).packageName,
					activity.dayString);
			graph.populateBars(activity.rangeStart, activity.rangeEnd, dayList, nightList);
			row.findViewById(R.id.iv_flag_right).setBackgroundResource(R.drawable.data_lv_flag_down);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.accurate_data);
		hourFormat = new SimpleDateFormat("yyyyMMddHH");
		// dayString uses the yyyyMMdd form. Its first six characters give the month key in run,
		// and the full string keys the daily graph lookups.
		dayFormat = new SimpleDateFormat("yyyyMMdd");
		hourString = hourFormat.format(new Date());
		dayString = dayFormat.format(new Date(System.currentTimeMillis()));
		packageManager = getPackageManager();
		rankLabels = new HashMap<String, String>();
		trafficSeries = new HashMap<String, List<Long>>();
		usageSeries = new HashMap<String, List<Long>>();
		dataManager = TrafficDao.getInstance(this);
		accountStore = SettingsStore.getInstance(this);
		if (null == loader) {
			loader = new TrafficStatsCollector(this);
		}

		if (calendar == null) {
			calendar = Calendar.getInstance();
		}
		calendar.setTime(new Date(System.currentTimeMillis()));
		topApps = new ArrayList<AppTraffic>();
		installedApps = new ArrayList<TrafficUidInfo>();
		hour = calendar.get(Calendar.HOUR_OF_DAY);
		minute = calendar.get(Calendar.MINUTE);

		inflater = LayoutInflater.from(this);
		preferences = PreferenceManager.getDefaultSharedPreferences(this);
		listView = (ListView) findViewById(R.id.lv_container);
		// Inflated here but only added to the list from run, when a full page of ten rows is
		// found.
		footerView = getLayoutInflater().inflate(R.layout.btn_view, null);
		moreText = (TextView) footerView.findViewById(R.id.more_text);
		moreProgressBar = (ProgressBar) footerView.findViewById(R.id.more_bar);
		listView.setFocusable(true);
		listView.setOnItemClickListener(new AppItemClickListener(DayAndNightActivity.this));
		// Moves the start to the first day of the current month, keeping the time of day.
		startCalendar.set(Calendar.DAY_OF_MONTH, 1);

		// If the first of the month would come after the end, the start steps back one month so
		// that the range does not run backwards.
		if (startCalendar.after(endCalendar)) {
			startCalendar.add(Calendar.MONTH, -1);
		}

		rangeStart = TrafficService.daysSince2000(startCalendar);
		rangeEnd = TrafficService.daysSince2000(endCalendar);

		// onPause also dismisses this dialog, so it does not stay up after the screen leaves the
		// foreground.
		progDialog = ProgressDialog.show(this, null, "正在加载数据...");
		progDialog.show();
		footerView.setOnClickListener(new DayNightClickListener(DayAndNightActivity.this));
		// Counter and database work runs on a separate thread. Results reach the UI through the
		// handler and runOnUiThread.
		new Thread(this).start();

	}

	@Override
	protected void onPause() {
		super.onPause();
		if (progDialog != null) {
			progDialog.dismiss();
		}
	}

	@Override
	public void run() {
		installedApps = loader.getTrafficList();
		if (accountStore.isGprs()) {
			// Hours 0–5 and 21–23 pass true to updateUidTraffic, and hours 6–20 pass false. For
			// example, hour 22 gives true. This only happens when the account store reports GPRS.
			if (hour >= 0 && hour < 6) {
				topApps = dataManager.updateUidTraffic(installedApps, true);
			} else if (hour >= 6 && hour < 21) {
				topApps = dataManager.updateUidTraffic(installedApps, false);
			} else if (hour >= 21 && hour < 24) {
				topApps = dataManager.updateUidTraffic(installedApps, true);
			}
			// Month totals are updated from the same refreshed list before the ranking query reads
			// the table.
			dataManager.updateMonthTotals(topApps);
		}
		// 查询本月流量最多的前十个应用
		List<AppTraffic> monthList = new ArrayList<AppTraffic>();
		// The first six characters of yyyyMMdd are the year and month, matching the month table's
		// date column.
		String month = dayString.substring(0, 6);
		// Selects this month's rows with gprs_total above 1024, largest first. The "limit 0,10" is
		// appended to the ORDER BY string, which SQLite accepts, capping the result at ten rows.
		Cursor cursor = TrafficDao.dbHelper.getReadableDatabase().query("traffic_uid_month", null,
				"date=? and gprs_total>1024", new String[] { month }, null, null, " gprs_total DESC limit 0,10");
		if (cursor != null && cursor.getCount() > 0) {
			while (cursor.moveToNext()) {
				AppTraffic appTraffic = new AppTraffic();
				appTraffic.packageName = cursor.getString(cursor.getColumnIndex("package_name"));
				appTraffic.gprsTotal = cursor.getLong(cursor.getColumnIndex("gprs_total"));
				monthList.add(appTraffic);
			}
		}
		cursor.close();
		// The rows shown always come from the month table, replacing whatever the counter refresh
		// returned.
		topApps = monthList;

		if (topApps.size() > 0) {
			for (int i = 0; i < topApps.size(); i++) {
				// For example, the third row gets "top3" and its gprs_total is added to
				// totalTraffic.
				rankLabels.put(topApps.get(i).packageName, "top" + (i + 1));
				totalTraffic += topApps.get(i).gprsTotal;
			}
			// Exactly ten rows means the page is full, so a "more" footer is offered, on the UI
			// thread and ahead of message 2, which sets the adapter. Fewer rows means everything
			// is already shown.
			if (topApps.size() == 10) {
				runOnUiThread(new Runnable() {
					public void run() {
						listView.addFooterView(footerView);
					}
				});
			}
			handler.sendEmptyMessage(2);
		} else {
			// Message 3 covers a month in which no app has more than 1024 in gprs_total.
			handler.sendEmptyMessage(3);
		}
	}

	/**
	 * Public task bound to this activity so code outside the class can run or post it.
	 */
	public Runnable loadTask = new TrafficMonthLoader(this);
}
