/*
 * Monitors traffic: it stores usage samples per day, tracks the billing cycle, and raises warning
 * dialogs when the monthly allowance runs low or daily use passes a limit. onCreate wires the
 * settings, the DAOs and NetWorkManager, registers a ServiceBridge listener with NetWorkManager,
 * and makes sure today's month and day records exist. recordTraffic adds each NetUsage sample to
 * today's stored totals and recomputes cycleOffset, the number of days until the adjust day.
 * checkWarnings uses that offset to decide whether to query the cloud for plan data, and compares
 * month and day usage with the warning thresholds. Static accessors let listener classes read or
 * reset the dialog, the settings and the countdown.
 */
package com.evberia.traffic.service;

import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.text.format.DateUtils;
import android.view.View;
import android.view.WindowManager;

import com.evberia.traffic.R;
import com.evberia.traffic.receiver.ScreenReceiver;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import mobile.security.service.NetWorkMonitorService;

import org.json.JSONException;

import unnamed.CloudClient;
import unnamed.Logger;
import unnamed.SecurityLogger;
import unnamed.NetUsage;
import unnamed.NetWorkManager;
import unnamed.NetworkUtil;
import unnamed.ServiceBridge;
import unnamed.SettingsStore;
import unnamed.TrafficConfirmListener;
import unnamed.TrafficDao;
import unnamed.TrafficDismissListener;
import unnamed.TrafficQueryCallback;
import unnamed.TrafficRecordDao;
import unnamed.TrafficStatsCollector;
import unnamed.TrafficUidInfo;
import unnamed.TrafficWarnDialog;

public class TrafficService extends NetWorkMonitorService
{

    public static String logTag = "TrafficService";
    /**
     * Midnight on 1 January 2000 in the default time zone, set in the static block; it is the base
     * for daysSince2000.
     */
    private static long epochStart;
    private NetworkUtil networkHelper;
    private NetWorkManager trafficMonitor;
    private SimpleDateFormat dateFormat;
    private TrafficWarnDialog warnDialog;
    private ScreenReceiver screenReceiver;
    private TrafficDao trafficDatabase;
    private TrafficStatsCollector recordLoader;
    private Calendar calendar;
    private CloudClient orderQuery;
    private SettingsStore settings;
    private String today;
    private int countdown = 30;
    /**
     * Days until the next adjust day. It is -1 until the first computeCycleOffset in onCreate and
     * 0 on the adjust day itself.
     */
    private int cycleOffset = -1;
    /**
     * 1-based month (January is 1), written by computeCycleOffset.
     */
    private int monthNow = 1;
    private int dayNow = 1;
    private long trafficSurplus;
    private int surplusPercent;

    public TrafficService()
    {
    }

    /**
     * Also refreshes monthNow and dayNow. Example: with adjust day 10 in a 30-day month, day 25
     * gives (30 - 25) + 10 = 15, day 4 gives 10 - 4 = 6, and day 10 gives 0.
     */
    private int computeCycleOffset()
    {
        int cycleOffset = 0;
        calendar.setTimeInMillis(System.currentTimeMillis());
        monthNow = calendar.get(Calendar.MONTH) + 1;
        int adjustDay = trafficMonitor.getAdjustDay();
        dayNow = calendar.get(Calendar.DAY_OF_MONTH);
        int maxDaysInMonth = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        if(dayNow != adjustDay)
        {
			if(dayNow > adjustDay)
			{
				cycleOffset = (maxDaysInMonth - dayNow) + adjustDay;
			}
			else if(dayNow < adjustDay)
			{
				cycleOffset = adjustDay - dayNow;
			}
        }
        return cycleOffset;
    }

    /**
     * Counts whole days from epochStart by integer division of the elapsed milliseconds, and a
     * null argument means now. For 2 January 2000 at 00:00 local time the result is 1.
     * checkWarnings passes the shared calendar, so its result reflects the time set by the last
     * computeCycleOffset.
     */
    public static int daysSince2000(Calendar calendar)
    {
        if(calendar == null)
            calendar = new GregorianCalendar();
        return (int)((calendar.getTimeInMillis() - epochStart) / DateUtils.DAY_IN_MILLIS);
    }

    public static int getMonthNow(TrafficService trafficservice)
    {
        return trafficservice.monthNow;
    }

    public static TrafficWarnDialog getWarnDialog(TrafficService trafficservice)
    {
        return trafficservice.warnDialog;
    }

    public static SettingsStore getSettings(TrafficService trafficservice)
    {
        return trafficservice.settings;
    }

    public static NetworkUtil getNetworkHelper(TrafficService trafficservice)
    {
        return trafficservice.networkHelper;
    }

    /**
     * The user confirmed closing data from the warning dialog; it is recorded as -1, data turned off.
     */
    public static void onGprsCloseConfirmed(TrafficService trafficservice)
    {
        TrafficRecordDao.getInstance(trafficservice);
        TrafficRecordDao.insertRecord(System.currentTimeMillis(), -1, "");
    }

    public static void clearWarnDialog(TrafficService trafficservice)
    {
        trafficservice.warnDialog = null;
    }

    public static void resetCountdown(TrafficService trafficservice)
    {
        // Puts the countdown back to its initial 30.
        trafficservice.countdown = 30;
    }

    private void requestTrafficData()
    {
        try
        {
            // A JSONException from building the query is only printed. TrafficQueryCallback is
            // handed the outcome.
            CloudClient.queryUpdate(this, new TrafficQueryCallback(this));
        }
        catch(JSONException jsonexception)
        {
            jsonexception.printStackTrace();
        }
    }

    /**
     * Replaces any showing warning dialog with a new one. isDay selects the daily text. Otherwise
     * the month text is used with the percent appended, so 8 becomes "8%", and a separate string
     * is used when the percent is 0 or below.
     */
    private void showWarningDialog(boolean isDay, int surplusPercent)
    {
        // A dialog that exists but is not showing is replaced without calling dismiss.
        if(warnDialog != null && warnDialog.isShowing())
        {
            warnDialog.dismiss();
            warnDialog = null;
        }
        warnDialog = new TrafficWarnDialog(getApplicationContext());
        warnDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        warnDialog.setCanceledOnTouchOutside(false);
        warnDialog.setLeftText(R.string.close_net);
        warnDialog.setMiddleText(R.string.goon_use);
        // This warning shows no countdown.
        warnDialog.setTimerVisibility(View.GONE);
        if(isDay)
            warnDialog.setContentText(getString(R.string.warn_dialog_day));
        else
        if(surplusPercent <= 0)
        	warnDialog.setContentText(getString(R.string.warn_dialog_month1, surplusPercent + "%"));
        else
            warnDialog.setContentText(getString(R.string.warn_dialog_month, surplusPercent + "%"));
        // The countdown is written as text even though the timer view is hidden above.
        warnDialog.setTimerText(String.valueOf(countdown));
        warnDialog.setLeftClickListener(new TrafficConfirmListener(this));
        warnDialog.setMiddleClickListener(new TrafficDismissListener(this));
        warnDialog.show();
    }

    /* 请求套餐流量更新，并在超过阈值时弹出预警对话框 */
    public final void checkWarnings(NetUsage netusage)
    {
        if(settings.isTrafficOrderSwitch())
        {
        	if(trafficMonitor.getTotalMonth()>0)
        	{
        		if(cycleOffset != 0)
        		{
		            // Queries only while more days remain until the adjust day than the configured
		            // closing value, and only if traffic_order_send does not already hold this
		            // month. For example, an offset of 15 with a closing value of 3 queries, while
		            // an offset of 2 does not.
		            if(cycleOffset > settings.getTrafficOrderClosingForMonth())
		            {
		                if(settings.prefs.getInt("traffic_order_send", 0) != monthNow)
		                {
		                    if(CloudClient.isNetworkConnected(getApplicationContext())) {
		                        requestTrafficData();
		                    }
		                }
		            }
        		}
        		
            }
        }
        /* 以下是失控预警: 主要涉及到 累计阈值百分比与累计阈值额度   */
        if(settings.isTrafficExceedSwitch())
        {
        	// The remaining allowance and its share of the total: a total of 1000 with 850 used
        	// gives a surplus of 150 and 15 percent. A total of 0 produces no monthly warning
        	// because of the total>0 test below.
        	trafficSurplus = trafficMonitor.getTotalMonth() - trafficMonitor.getGprsMonth();
            surplusPercent = (int)(((float)trafficSurplus / trafficMonitor.getTotalMonth()) * 100F);
            // The monthly warning shows once per month: the month is saved before the dialog
            // opens, so it is not repeated.
            if((monthNow != settings.prefs.getInt("traffic_exceed_month_show", 0)) 
            		&& surplusPercent <= settings.getTrafficExceedTotalPercent() 
            		&& trafficMonitor.getTotalMonth()>0 /* 对于有套餐的才有效 */)
            {
                settings.prefs.edit().putInt("traffic_exceed_month_show", monthNow).commit();
                showWarningDialog(false, surplusPercent);
            } else
            {
                // Reached only when no monthly warning is shown. A daily warning shows once per
                // day count from daysSince2000, when today's use exceeds the limit.
                if(netusage.dayUsed > settings.getTrafficExceedDayUsed() 
                		&& daysSince2000(calendar) != settings.prefs.getInt("traffic_exceed_day_show", 0))
                {
                    settings.prefs.edit().putInt("traffic_exceed_day_show", daysSince2000(calendar)).commit();
                    showWarningDialog(true, surplusPercent);
                }
            }
        }
    }

    /* 更新数据库流量 ，解析流量结构体当前联网流量值 */
    public final void recordTraffic(NetUsage netusage)
    {
        TrafficDao trafficdatabase = TrafficDao.getInstance(this);
        // When today's row exists, its four stored counters (index 0-3: mobile rx, mobile tx, wifi
        // rx, wifi tx) are added to the sample and written back. For example, a stored mobileRx of
        // 500 plus a sample of 20 stores 520.
        if(trafficdatabase.hasTraffic(System.currentTimeMillis()))
        {
            long[] storedTraffic = trafficdatabase.getTraffic(System.currentTimeMillis());
            trafficdatabase.updateTraffic(new Date(netusage.time), netusage.mobileRx + storedTraffic[0], netusage.mobileTx + storedTraffic[1], netusage.wifiRx + storedTraffic[2], netusage.wifiTx + storedTraffic[3]);
        }else
        {
            trafficdatabase.insertTraffic(System.currentTimeMillis(), netusage.mobileRx, netusage.mobileTx, netusage.wifiRx, netusage.wifiTx);
        }
        // 重新计算日期与周期日的offset
        cycleOffset = computeCycleOffset();
    } // end of recordTraffic

    public void onCreate()
    {
        networkHelper = new NetworkUtil(this); // 联网开关控制
        trafficDatabase = TrafficDao.getInstance(this);// 流量数据库控制
        settings = SettingsStore.getInstance(this); // 设置项控制
        recordLoader = new TrafficStatsCollector(this); // 普通应用流量
        trafficMonitor = NetWorkManager.getInstance(this);  // 联网控制流量变化回调
        trafficMonitor.registerListener(new ServiceBridge(this));
        // Day key in yyyyMMdd form, used for the month and day record checks below.
        dateFormat = new SimpleDateFormat("yyyyMMdd");
        SecurityLogger.init(this,true);
        today = dateFormat.format(new Date(System.currentTimeMillis()));
        calendar = Calendar.getInstance();
        // computeCycleOffset reads calendar and trafficMonitor, so it can run only after both are
        // set.
        cycleOffset = computeCycleOffset();
        orderQuery = CloudClient.getInstance(this);
        Logger.debug(logTag, "TrafficService onCreate");
        List<TrafficUidInfo> uidList = recordLoader.getTrafficList();
        // Each of the two inits runs only when its record for today is absent.
        if(!trafficDatabase.hasMonthRecord(today))
        {
            TrafficDao.initMonthRecords(uidList);
        }
        if(!trafficDatabase.hasDayRecord(today))
        {
            TrafficDao.insertMissingUidRecords(uidList);
        }
        // On a mobile network the last counters are reset and the gprs flag is set to true.
        if(networkHelper.getNetworkType() == ConnectivityManager.TYPE_MOBILE)
        {
            TrafficDao.resetLastCounters(uidList, false);
            settings.setGprs(true);
        } else
        {
            settings.setGprs(false);
        }


        if(settings.isTrafficOrderSwitch())
        {
            if(trafficMonitor.getTotalMonth()>0)
            {
                // At start the plan is queried whenever the switch is on and a total is set,
                // without the once-per-month and offset tests that checkWarnings applies.
                requestTrafficData();
            }
        }
        IntentFilter intentfilter = new IntentFilter();
        intentfilter.addAction(Intent.ACTION_SCREEN_ON);
        // The screen-on receiver is kept in a field so that onDestroy can unregister the same
        // object.
        registerReceiver(screenReceiver = new ScreenReceiver(), intentfilter);
        super.onCreate();
    }

    public void onDestroy()
    {
        Logger.debug(logTag, "TrafficService onDestroy");
        unregisterReceiver(screenReceiver);
        super.onDestroy();
    }

    static 
    {
        epochStart = (new GregorianCalendar(2000, Calendar.JANUARY, 1, 0, 0, 0)).getTimeInMillis();
    }
}
