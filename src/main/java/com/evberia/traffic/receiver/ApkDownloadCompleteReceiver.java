/*
 * Handles the download-complete broadcast. It looks the download up by id and, if it succeeded,
 * checks that the local URI contains "CutcTrafficAndroid" and ends in "apk" or "APK". If so, it
 * launches the package installer on that file in a new task.
 */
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
	        // A missing extra gives id 0 for the query.
	        long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0);
	        DownloadManager.Query query = new DownloadManager.Query();
	        query.setFilterById(downloadId);
	        Cursor cursor = dm.query(query);
	        // An empty cursor launches nothing; the cursor is closed in both cases.
	        if(cursor.moveToFirst()){
	            int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
	            if(DownloadManager.STATUS_SUCCESSFUL == status){
	            	String localUri = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
	            	// The suffix check is case-exact, so a name ending in "Apk" is not installed.
	            	if(localUri.indexOf("CutcTrafficAndroid") != -1 && (localUri.endsWith("apk") || localUri.endsWith("APK"))){
	            		
	            		Intent inst = new Intent(Intent.ACTION_VIEW);
	            		// A receiver's context is not an activity, so starting one from it needs
	            		// FLAG_ACTIVITY_NEW_TASK.
	            		inst.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	            		inst.setDataAndType(Uri.parse(localUri),"application/vnd.android.package-archive");
	            		ctx.startActivity(inst);
	            	}
	            }
	        }
	        cursor.close();
	    }
	}

}
