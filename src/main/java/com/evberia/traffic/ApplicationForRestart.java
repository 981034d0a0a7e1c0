/*
 * Runs once at process start: stores the application context for static access, installs the crash
 * handler and the logger, then deals with PersistentService. serviceStarted is a static flag. When
 * it is false, the service is started and the flag is set. When it is already true, up to 50
 * running services are scanned for PersistentService by class name.
 */
package com.evberia.traffic;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningServiceInfo;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.evberia.traffic.service.PersistentService;

import java.util.List;

import unnamed.CrashHandler;
import unnamed.Logger;

public class ApplicationForRestart extends mobile.security.common.SECApplication {

	/**
	 * Set in onCreate, so getAppContext returns null if called before the application is created.
	 */
	public static Context appContext;
	public static boolean serviceStarted = false;

	public static Context getAppContext() {
		return appContext;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		appContext = getApplicationContext();
		CrashHandler.getInstance().init(getApplicationContext());
		Logger.init(this);
		if (serviceStarted) {
			ActivityManager manager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
			List<RunningServiceInfo> runningServiceInfos = manager.getRunningServices(50);
			if (null != runningServiceInfos && runningServiceInfos.size() > 0) {
				for (RunningServiceInfo runningServiceInfo : runningServiceInfos) {
					String serviceClassName = runningServiceInfo.service.getClassName();
					if (serviceClassName.equals("com.evberia.traffic.service.PersistentService")) {
						serviceStarted = true;
					}
				}
			}
		} else {
			Intent service = new Intent();
			service.setClass(this, PersistentService.class);
			startService(service);
			serviceStarted = true;
		}
	}
}
