/*
 * Keeps traffic bookkeeping and the night data switch on schedule by reacting to the system's
 * once-a-minute time tick. The outer class holds a context and one receiver built in its
 * constructor, and PersistentService registers that receiver for ACTION_TIME_TICK. On each tick
 * the receiver starts PersistentService if it is not among the running services. At 00:00, 06:00
 * and 21:00 it rolls the day and month traffic records through TrafficDao, using the per-app list
 * from TrafficStatsCollector. When the night switch is on, it compares the current minute with the
 * configured night start and close times, stores a night type, and starts NightService.
 */
package com.evberia.traffic.receiver;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.format.DateUtils;

import com.evberia.traffic.service.NightService;
import com.evberia.traffic.service.PersistentService;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import unnamed.AppTraffic;
import unnamed.Logger;
import unnamed.NetworkUtil;
import unnamed.SettingsStore;
import unnamed.TrafficDao;
import unnamed.TrafficStatsCollector;

public final class TimeTickObserver
{

    /**
     * Context given to the constructor; PersistentService registers and unregisters
     * timeTickReceiver through it.
     */
    public Context context;

    public TimeTickReceiver timeTickReceiver;

    public TimeTickObserver(Context context)
    {
        this.context = context;
        // Each observer has exactly one receiver, so the object that was registered is the same
        // one that can later be unregistered.
        timeTickReceiver = new TimeTickReceiver(this);
    }

    /**
     * Most fields are refreshed on every tick. recordLoader and calendar are created on the first
     * tick and then reused.
     */
    public class TimeTickReceiver extends BroadcastReceiver
    {

        private Context context;
        private String startTime;
        private String endTime;
        private String[] startTimeParts;
        private String[] endTimeParts;
        private boolean gprsOpen;
        private Calendar calendar;
        private TrafficDao trafficDatabase;
        private TrafficStatsCollector recordLoader;
        private List<AppTraffic> records;
        private SettingsStore settings;
        private NetworkUtil networkHelper;

        private int threshold;
        /**
         * Hour (0-23) and minute of the current tick, rewritten at the start of each onReceive.
         */
        private int hour;
        private int minute;


        final TimeTickObserver observer;

        public TimeTickReceiver(TimeTickObserver observer)
        {
            super();
            threshold = 30;
            hour = 0;
            minute = 0;
            this.observer = observer;
        }

        @Override
        public void onReceive(Context context, Intent intent)
        {
            // The system sends the tick once per minute, so each exact hour-and-minute test below
            // can match on only one tick.
            if(intent.getAction().equals(Intent.ACTION_TIME_TICK))
            {
                boolean serviceRunning = false;
                this.context = context;
                trafficDatabase = TrafficDao.getInstance(context);
                networkHelper = new NetworkUtil(context);
                settings = SettingsStore.getInstance(context);
                if(recordLoader == null)
                {
                    recordLoader = new TrafficStatsCollector(context);
                }
                if(calendar == null)
                    calendar = Calendar.getInstance();
                // The calendar is reused across ticks, so it must be reset to the current time
                // before hour and minute are read.
                calendar.setTime(new Date(System.currentTimeMillis()));
                records = new ArrayList<AppTraffic>();
                hour = calendar.get(Calendar.HOUR_OF_DAY);
                minute = calendar.get(Calendar.MINUTE);
                ActivityManager activitymanager = (ActivityManager)context.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);

                // The running services are matched by full class name. A missing PersistentService
                // is started again here.
                for(Iterator<ActivityManager.RunningServiceInfo> iterator = activitymanager.getRunningServices(Integer.MAX_VALUE).iterator(); iterator.hasNext();)
                {
                    ActivityManager.RunningServiceInfo runningserviceinfo = iterator.next();
                    if("com.evberia.traffic.service.PersistentService".equals(runningserviceinfo.service.getClassName()))
                    {
                        serviceRunning = true;
                    }
                }

                if(!serviceRunning)
                {
                    context.startService(new Intent(context, PersistentService.class));
                }

                Logger.error("1", (new StringBuilder("hour:")).append(hour).append("  minute:").append(minute).toString());
                // Calendar.MONTH is 0-based (January is 0). The saved month is compared with it,
                // so the month records are initialised only on the first midnight of a new month,
                // and the day records follow on every midnight.
                if(hour == 0 && minute == 0)// init 流量初始化
                {
                    Logger.debug("data", "\u65E5\u671F\u6539\u53D8 \u521D\u59CB\u5316\u4E00\u5929\u7684\u6D41\u91CF");
                    if(settings.prefs.getInt("month", 0) != calendar.get(Calendar.MONTH))
                    {
                        TrafficDao.initMonthRecords(recordLoader.getTrafficList());
                        settings.setMonth(calendar.get(Calendar.MONTH));
                    }
                    TrafficDao.insertMissingUidRecords(recordLoader.getTrafficList());
                    // The traffic timestamp is pushed one minute ahead of the tick that wrote it.
                    settings.setTrafficDateTime(System.currentTimeMillis() + DateUtils.MINUTE_IN_MILLIS);
                } else
                if(hour == 6 && minute == 0)
                {
                    Logger.debug("data", "06\u70B9,\u66F4\u65B0\u591C\u95F4\u6D41\u91CF");
                    // true here at 06:00 and false at 21:00 select the two daily periods. The
                    // records returned by updateUidTraffic are then passed to updateMonthTotals.
                    records = TrafficDao.updateUidTraffic(recordLoader.getTrafficList(), true);
                    TrafficDao.updateMonthTotals(records);
                    settings.setTrafficDateTime(System.currentTimeMillis() + DateUtils.MINUTE_IN_MILLIS);
                } else
                if(hour == 21 && minute == 0)
                {
                    Logger.debug("data", "21\u70B9\u66F4\u65B0\u65E5\u95F4\u6D41\u91CF");
                    records = TrafficDao.updateUidTraffic(recordLoader.getTrafficList(), false);
                    TrafficDao.updateMonthTotals(records);
                    settings.setTrafficDateTime(System.currentTimeMillis() + DateUtils.MINUTE_IN_MILLIS);
                }
                if(settings.isNightSwitch())
                {
                    // The night switch only acts when airplane mode is off and the SIM is not absent.
                    int airplaneMode = Settings.System.getInt(context.getContentResolver(), Settings.System.AIRPLANE_MODE_ON, 0);
                    TelephonyManager telephonymanager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
                    if(airplaneMode != 1 && telephonymanager.getSimState() != TelephonyManager.SIM_STATE_ABSENT)
                    {
                        // Whether mobile data is on now. The start action needs it on and the
                        // close action needs it off, so a tick that would change nothing starts no
                        // service.
                        gprsOpen = networkHelper.isMobileDataEnabled(false);
                        startTime = settings.getNightStart();
                        endTime = settings.getNightClose();
                        // Times are stored as "H:M" and each part is parsed as an int, so "23:05"
                        // matches hour 23 and minute 5. A stored value must have this form, or the
                        // split or parse throws here.
                        startTimeParts = startTime.split(":");
                        endTimeParts = endTime.split(":");
                        if(hour == Integer.parseInt(startTimeParts[0]) && minute == Integer.parseInt(startTimeParts[1]) && gprsOpen)
                        {
                            // NightService reads the stored night type in onStartCommand, so it
                            // must be written before the start. Type 0 leads that service to turn
                            // data off.
                            settings.setNightTypeNow(0);
                            Intent nightIntent = new Intent();
                            nightIntent.setClass(this.context, NightService.class);
                            this.context.startService(nightIntent);
                        }
                        if(hour == Integer.parseInt(endTimeParts[0]) && minute == Integer.parseInt(endTimeParts[1]) && !gprsOpen)
                        {
                            // Type 1 leads NightService to turn data back on at the close time.
                            settings.setNightTypeNow(1);
                            Intent nightIntent = new Intent();
                            nightIntent.setClass(this.context, NightService.class);
                            this.context.startService(nightIntent);
                        }
                    }
                }


            }
        }
    }
}
