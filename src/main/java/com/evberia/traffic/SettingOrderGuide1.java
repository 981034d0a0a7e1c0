/*
 * Fetches a package list through CloudClient while a progress dialog is shown, then submits the
 * user's choices. onCreate creates the empty lists and calls getOrderedPackage, which passes
 * GprsListCallback this activity; static setters expose the names, check states, adapter and order
 * code. GuideNextClickListener is bound to the next button, and saveOrderedPackage runs the submit
 * step, which sends selectedPackages with GuideSubmitCallback. Both network steps check
 * connectivity first and show a toast when offline.
 */
package com.evberia.traffic;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import org.json.JSONException;

import unnamed.CheckboxListAdapter;
import unnamed.CloudClient;
import unnamed.GprsListCallback;
import unnamed.GuideNextClickListener;
import unnamed.GuideSubmitCallback;
import unnamed.SettingsStore;

public class SettingOrderGuide1 extends ExitBaseActivity{
      private SettingsStore settings;
      /**
       * Stays empty until it is set through setOrderCode.
       */
      private String orderCode = "";
      private ArrayList<String> packageNames; 
      private boolean[] checkedStates;
      /**
       * Created once in onCreate and passed to queryMessages as it is; getSelectedPackages returns
       * this same list object.
       */
      private ArrayList<String> selectedPackages;
      private TextView nextButton;
      private CheckboxListAdapter packageAdapter;
      private CloudClient orderApi;
	  private ListView packageList;
 	  private ProgressDialog progressDialog;

	  public static void setPackageAdapter(SettingOrderGuide1 paramSettingOrderGuide1,
				CheckboxListAdapter paramPackageAdapter) {
	    paramSettingOrderGuide1.packageAdapter = paramPackageAdapter;
	  }
     
	  public static void setOrderCode(SettingOrderGuide1 paramSettingOrderGuide1, String paramOrderCode) {
		    paramSettingOrderGuide1.orderCode = paramOrderCode;
	  }
	  
	  public static void setPackageNames(SettingOrderGuide1 paramSettingOrderGuide1,
			  ArrayList paramPackageNames) {
		    paramSettingOrderGuide1.packageNames = paramPackageNames;
      }
	  
    public static void setCheckedStates(SettingOrderGuide1 paramSettingOrderGuide1, boolean[] paramCheckedStates) {
		    paramSettingOrderGuide1.checkedStates = paramCheckedStates;
      }
    
    public static boolean[] getCheckedStates(SettingOrderGuide1 paramSettingOrderGuide1) {
	        return paramSettingOrderGuide1.checkedStates;
    }
    
    public static ArrayList getSelectedPackages(SettingOrderGuide1 paramSettingOrderGuide1) {
      return paramSettingOrderGuide1.selectedPackages;
    }
    
    public static ArrayList getPackageNames(SettingOrderGuide1 paramSettingOrderGuide1) {
	    return paramSettingOrderGuide1.packageNames;
    }

    public static String getOrderCode(SettingOrderGuide1 paramSettingOrderGuide1) {
        return paramSettingOrderGuide1.orderCode;
    }

    public static void saveOrderedPackage(SettingOrderGuide1 paramSettingOrderGuide1) {
	    paramSettingOrderGuide1.setOrderedPackage();
    }
 
    public static ProgressDialog getProgressDialog(SettingOrderGuide1 paramSettingOrderGuide1) {
		    return paramSettingOrderGuide1.progressDialog;
    }
    
    public static ListView getPackageList(SettingOrderGuide1 paramSettingOrderGuide1) {
		    return paramSettingOrderGuide1.packageList;
    }

    private void getOrderedPackage() {
 		try {
 		if(CloudClient.isNetworkConnected(this.getApplicationContext())){
		    // A new progress dialog is made on each call, and it cannot be cancelled by the user.
		    // getProgressDialog exposes the current instance so other code can close it.
		    progressDialog = new ProgressDialog(SettingOrderGuide1.this);
    		progressDialog.setMessage(getString(R.string.package_type_get));
    		progressDialog.setCancelable(false);
    		progressDialog.show();
   		    orderApi.queryStatus(this,new GprsListCallback(this));
  		} else {
  			Toast.makeText(this.getApplicationContext(), R.string.http_not_connect, Toast.LENGTH_SHORT).show();
  			// With no network, the fetch step ends the whole flow: exitApp broadcasts ExitApp and
  			// finishes this screen. The submit step only finishes this screen.
  			exitApp();
  		  }
 		} catch (JSONException e) {
 			 e.printStackTrace();
 		}
    } 
    
    public static CheckboxListAdapter getPackageAdapter(SettingOrderGuide1 paramSettingOrderGuide1) {
	    return paramSettingOrderGuide1.packageAdapter;
    }

    public static SettingsStore getSettings(SettingOrderGuide1 paramSettingOrderGuide1) {
	    return paramSettingOrderGuide1.settings;
    }
    
    private void setOrderedPackage() {
     try {
    	 if(CloudClient.isNetworkConnected(this.getApplicationContext())) { 	 
    		 progressDialog = new ProgressDialog(SettingOrderGuide1.this);
    		 progressDialog.setMessage(getString(R.string.package_type_set));
    		 progressDialog.setCancelable(false);
    		 progressDialog.show();
    		 orderApi.queryMessages(SettingOrderGuide1.this,this.selectedPackages,new GuideSubmitCallback(this));
  	     } else {
  	    	 Toast.makeText(SettingOrderGuide1.this.getApplicationContext(), R.string.http_not_connect, Toast.LENGTH_SHORT).show();
  	    	 finish();
  	     }
        } catch (JSONException e) {
            e.printStackTrace();
        }
     }

     public final void exitApp() {
         Intent intent = new Intent();
 	     intent.setAction("ExitApp");
 	     sendBroadcast(intent);
 	     super.finish();
     }
    
   @Override
   protected void onActivityResult(int requestCode, int resultCode, Intent data) {
       super.onActivityResult(requestCode, resultCode, data);
       // Branches on resultCode, not requestCode. A result of 1 from any started activity runs the
       // fetch again, and every other result, including RESULT_OK (-1) and RESULT_CANCELED (0),
       // closes this screen.
       switch(resultCode) {
           case 1:
             	  getOrderedPackage();
       		      break;
       	   default:
       		      finish();
        }
      }

   @Override
   protected void onCreate(Bundle savedInstanceState) {
	  super.onCreate(savedInstanceState);
	  setContentView(R.layout.order_guide1);
	  
	  packageList = (ListView)findViewById(R.id.list);
	  nextButton = (TextView)findViewById(R.id.next);
      // orderApi must be set before getOrderedPackage runs below, because the fetch calls
      // queryStatus on it.
      orderApi = CloudClient.getInstance(this);
      settings = SettingsStore.getInstance(this);
      selectedPackages = new ArrayList<String>();
	  packageNames = new ArrayList<String>();
	  nextButton.setOnClickListener(new GuideNextClickListener(this));
	  getOrderedPackage();//打开包月列表
   }
}
