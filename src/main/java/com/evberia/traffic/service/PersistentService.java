/*
 * Long-lived service that keeps the minute tick receiver and a shutdown receiver registered. Each
 * start builds a fresh TimeTickObserver, tries to unregister its receiver, and then registers it
 * for ACTION_TIME_TICK, which is delivered only to receivers registered at runtime. onDestroy
 * unregisters both receivers and starts the service again.
 */
package com.evberia.traffic.service;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import com.evberia.traffic.ApplicationForRestart;
import com.evberia.traffic.receiver.BootAndRebootReceiver;
import com.evberia.traffic.receiver.TimeTickObserver;

import unnamed.Logger;

public class PersistentService extends Service
{
    /**
     * Static, so one shutdown receiver object is shared by every instance of the service.
     */
    private static BootAndRebootReceiver bootReceiver = new BootAndRebootReceiver();
    private TimeTickObserver timeTickObserver;
    public PersistentService()
    {
    }

    public IBinder onBind(Intent intent)
    {
        return null;
    }

    public void onDestroy()
    {
        Logger.error("1", "PersistentService onDestroy");
        unregisterReceiver(timeTickObserver.timeTickReceiver);
        unregisterReceiver(bootReceiver);
        Intent intent = new Intent();
        intent.setClass(this, PersistentService.class);
        startService(intent);
        // The flag is set after the restart has been requested.
        ApplicationForRestart.serviceStarted = true;
    }

    public int onStartCommand(Intent intent, int flags, int startId)
    {
        setForeground(true);
        timeTickObserver = new TimeTickObserver(this);
        TimeTickObserver observer = timeTickObserver;
        try
        {
            // The observer was created just above, so its receiver is normally not registered yet,
            // and the resulting exception is swallowed.
            observer.context.unregisterReceiver(observer.timeTickReceiver);
        }
        catch(Exception exception)
        {
            // the receiver was not registered yet
        }
        IntentFilter tickFilter = new IntentFilter();
        tickFilter.addAction(Intent.ACTION_TIME_TICK);
        observer.context.registerReceiver(observer.timeTickReceiver, tickFilter);
        IntentFilter intentfilter = new IntentFilter();
        intentfilter.addAction(Intent.ACTION_SHUTDOWN);
        registerReceiver(bootReceiver, intentfilter);
        // The system recreates the service after killing it.
        return START_STICKY;
    }
}
