package com.evberia.traffic.receiver;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

public class ApkDownloadCompleteReceiver extends BroadcastReceiver{

	@Override
	public void onReceive(Context ctx, Intent intent) {
		
		DownloadManager dm = (DownloadManager) ctx.getSystemService(Context.DOWNLOAD_SERVICE);
	    String action = intent.getAction();
	    if(DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(action)){
	        long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0);
	        DownloadManager.Query query = new DownloadManager.Query();
	        query.setFilterById(downloadId);
	        Cursor c = dm.query(query);
	        if(c.moveToFirst()){
	            int status = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
	            if(DownloadManager.STATUS_SUCCESSFUL == status){
	            	String loc = c.getString(c.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
	            	if(loc.indexOf("CutcTrafficAndroid") != -1 && (loc.endsWith("apk") || loc.endsWith("APK"))){
	            		
	            		Intent inst = new Intent(Intent.ACTION_VIEW);
	            		inst.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	            		inst.setDataAndType(Uri.parse(loc),"application/vnd.android.package-archive");
	            		ctx.startActivity(inst);
	            	}
	            }
	        }
	        c.close();
	    }
	}

}
