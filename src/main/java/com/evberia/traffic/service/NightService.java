/*
 * Switches mobile data off or on for the night schedule. When the screen is off it switches at
 * once and posts a notification; when the screen is on it first shows a confirmation dialog with a
 * countdown. onStartCommand takes a partial wake lock, then reads the night type stored by the
 * tick receiver: 0 targets data off, 1 targets data on, and any other value only schedules a stop.
 * The dialog listeners, countdown task and handlers are separate classes that reach this service's
 * private state through the static accessors. onDestroy resets the night type to -1 and releases
 * the timer and the wake lock.
 */
package com.evberia.traffic.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.PowerManager;
import android.view.View;
import android.view.WindowManager;

import com.evberia.traffic.R;

import java.util.Timer;
import java.util.TimerTask;

import unnamed.CountdownTask;
import unnamed.Logger;
import unnamed.NetworkUtil;
import unnamed.NightConfirmListener;
import unnamed.NightCountdownHandler;
import unnamed.NightDismissListener;
import unnamed.SettingsStore;
import unnamed.StopServiceHandler;
import unnamed.TrafficRecordDao;
import unnamed.TrafficWarnDialog;

public class NightService extends Service
{
    private NetworkUtil networkHelper;
    Handler stopHandler;
    private SettingsStore settings;
    private TrafficRecordDao recordDao;
    private Timer timer;
    private TimerTask timerTask;
    private PowerManager powerManager;
    private PowerManager.WakeLock wakeLock;
    private boolean screenOn;
    private boolean gprsOpen;
    /**
     * Seconds left in the dialog countdown. It starts at 30 and is changed from outside through
     * setCountdown.
     */
    private int countdown = 30;
    private TrafficWarnDialog dialog;
    /**
     * Time of the last notification. The starting value of 0 lets the first successful switch
     * notify at once.
     */
    private long lastNotifyTime;

    public NightService()
    {
        lastNotifyTime = 0L;
        stopHandler = new StopServiceHandler(this);
        countdownHandler = new NightCountdownHandler(this);
    }

    public static int getCountdown(NightService nightservice)
    {
        return nightservice.countdown;
    }

    private void switchDataAndNotify()
    {
        // A result of 0 from setMobileDataEnabled counts as success. Any other result skips the
        // record and the notice and only schedules the stop.
        if(networkHelper.setMobileDataEnabled(getApplicationContext(), gprsOpen) == 0)
        {
		// Records and notices are limited to one per 35 seconds. A successful switch within 35000
		// ms of the last notice still changes data but writes no record and shows no notice.
		if(System.currentTimeMillis() - lastNotifyTime > 35000L)	
            {
                lastNotifyTime = System.currentTimeMillis();
                if(gprsOpen)
                    TrafficRecordDao.insertRecord(System.currentTimeMillis(), 2, "");
                else
                    TrafficRecordDao.insertRecord(System.currentTimeMillis(), 1, "");
                Logger.error("1", "\u901A\u77E5\u663E\u793A");
                CharSequence title = getString(R.string.app_name_title);
                CharSequence content;
                int notificationId;
                if(gprsOpen)
                {
                    content = getString(R.string.night_notifi_open_content);
                    // Id 0 is used for on and 1 for off, so an on notice and an off notice can
                    // coexist, while a repeat of the same kind replaces the earlier one.
                    notificationId = 0;
                } else
                {
                    content = getString(R.string.night_notifi_close_content);
                    notificationId = 1;
                }
                NotificationManager notificationmanager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
                Notification notification = new Notification(R.drawable.ic_launcher, title, System.currentTimeMillis());
                // The notice clears when it is tapped.
                notification.flags = Notification.FLAG_AUTO_CANCEL | notification.flags;
                Intent intent = new Intent();
                // NEW_TASK is required when starting from a non-activity context.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                PendingIntent pendingintent = PendingIntent.getActivity(getApplicationContext(), 0, intent, 0);
                notification.setLatestEventInfo(getApplicationContext(), title, content, pendingintent);
                notification.contentIntent = pendingintent;
                notificationmanager.notify(notificationId, notification);
                // The stop is posted after the notice has been handed to the notification manager.
                scheduleStop();
            }
        } else
        {
            scheduleStop();
        }
    }

    public static void setCountdown(NightService nightservice, int countdown)
    {
        nightservice.countdown = countdown;
    }

    /**
     * Builds and shows the dialog only while dialog is null; a later call while it exists only
     * updates gprsOpen. open is the state that data will be switched to.
     */
    private void showDialog(boolean open)
    {
        Logger.error("1", (new StringBuilder("\u81EA\u52A8\u5F00\u5173\u6D41\u91CF\u5BF9\u8BDD\u6846 ====")).append(open).toString());
        // gprsOpen is set even when the dialog already exists, so the listeners act on the most
        // recently requested state.
        gprsOpen = open;
        if(dialog == null)
        {
            dialog = new TrafficWarnDialog(getApplicationContext());
            // TYPE_SYSTEM_ALERT lets a service show a dialog without an activity.
            dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
            dialog.setCanceledOnTouchOutside(false);
            if(gprsOpen)
            {
                dialog.setContentText(getString(R.string.night_open_gprs_msg));
                // The countdown, 30 seconds by default, is formatted into the timer text.
                dialog.setTimerText(getString(R.string.night_open_gprs_msg1, countdown));
                dialog.setLeftText(R.string.night_open_gprs_btnok);
                dialog.setMiddleText(R.string.night_open_gprs_btncancel);
            } else
            {
                dialog.setContentText(getString(R.string.night_close_gprs_msg));
                dialog.setTimerText(getString(R.string.night_close_gprs_msg1, countdown));
                dialog.setLeftText(R.string.night_close_gprs_btnok);
                dialog.setMiddleText(R.string.night_close_gprs_btncancel);
            }
            dialog.setTimerVisibility(View.VISIBLE);
            dialog.setLeftClickListener(new NightConfirmListener(this));
            dialog.setMiddleClickListener(new NightDismissListener(this));
            dialog.show();
            Logger.error("1", "mTimerdialog show");
            // A daemon timer runs CountdownTask immediately and then every 1000 ms. onDestroy
            // cancels it.
            timer = new Timer(true);
            timerTask = new CountdownTask(this);
            timer.schedule(timerTask, 0L, 1000L);
        }
    }

    public static TrafficWarnDialog getDialog(NightService nightservice)
    {
        return nightservice.dialog;
    }

    private void scheduleStop()
    {
        // Posts empty message 0 to stopHandler one second from now; the reaction to it is defined
        // in StopServiceHandler.
        stopHandler.sendEmptyMessageDelayed(0, 1000L);
    }

    public static boolean isGprsOpen(NightService nightservice)
    {
        return nightservice.gprsOpen;
    }

    public static Timer getTimer(NightService nightservice)
    {
        return nightservice.timer;
    }

    public static void switchDataAndNotify(NightService nightservice)
    {
        nightservice.switchDataAndNotify();
    }

    /**
     * The user confirmed the switch in the dialog: -2 records data turned on and -1 data turned off,
     * apart from the 2/1 of the timed-out switch.
     */
    public static void onGprsSwitchConfirmed(NightService nightservice)
    {
        if(nightservice.gprsOpen)
            TrafficRecordDao.insertRecord(System.currentTimeMillis(), -2, "");
        else
            TrafficRecordDao.insertRecord(System.currentTimeMillis(), -1, "");
    }

    public static void clearDialog(NightService nightservice)
    {
        nightservice.dialog = null;
    }

    public static void scheduleStop(NightService nightservice)
    {
        nightservice.scheduleStop();
    }

    public static NetworkUtil getNetworkHelper(NightService nightservice)
    {
        return nightservice.networkHelper;
    }

    public IBinder onBind(Intent intent)
    {
        return null;
    }

    public Handler countdownHandler;

    public void onCreate()
    {
        super.onCreate();
        Logger.error("1", "onCreate");
        powerManager = (PowerManager)getSystemService(Context.POWER_SERVICE);
        settings = SettingsStore.getInstance(this);
        recordDao = TrafficRecordDao.getInstance(this);
        networkHelper = new NetworkUtil(this);
    }

    public void onDestroy()
    {
        // Resetting the type to -1 means a start without a fresh tick falls to the default branch
        // and only schedules a stop.
        settings.setNightTypeNow(-1);
        if(timer != null)
            timer.cancel();
        if(wakeLock != null)
        {
            Logger.error("1", "CPU\u91CA\u653E");
            wakeLock.release();
            wakeLock = null;
        }
        Logger.error("1", "\u591C\u95F4\u5173\u95ED\u6D41\u91CF\u670D\u52A1 onDestroy");
        super.onDestroy();
    }

    public int onStartCommand(Intent intent, int flags, int startId)
    {
        // The screen state at start decides between asking the user and switching silently.
        screenOn = powerManager.isScreenOn();
        if(wakeLock == null)
        {
            // A partial wake lock keeps the CPU running while the screen is off. It is acquired once
            // per instance and released only in onDestroy.
            wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, getClass().getCanonicalName());
            if(wakeLock != null)
            {
                Logger.error("1", (new StringBuilder("CPU\u5524\u9192 \u5F53\u524D\u72B6\u6001:")).append(wakeLock.isHeld()).toString());
                wakeLock.acquire();
            }
        }
        // TimeTickObserver stores this type just before it starts the service.
        switch(settings.prefs.getInt("night_type_now", -1))
        {
        case 0:
            gprsOpen = false;
            if(screenOn)
                showDialog(gprsOpen);
            else
            {
                // The night traffic type is stored as 0 before switching here, while case 1 stores
                // 1 only after switching.
                settings.setNightTrafficType(0);
                switchDataAndNotify();
            }
            break;

        case 1:
            gprsOpen = true;
            if(screenOn)
                showDialog(gprsOpen);
            else
            {
                switchDataAndNotify();
                settings.setNightTrafficType(1);
            }
            break;

        default:
            scheduleStop();
            break;
        }
        return super.onStartCommand(intent, flags, startId);
    }
}
