/*
 * Lets the user turn an over-limit traffic warning on or off and edit its two thresholds, a
 * monthly percentage and a daily amount, which are read from SettingsStore. onCreate reads the
 * stored switch and values, sets the switch label, enables or greys out both threshold rows, and
 * writes their summaries. Clicks on the switch text and on both rows all reach onClick, which
 * either flips the stored switch or opens a FactoryDialog for one threshold. Static accessors
 * expose private fields to other classes, and each dialog listener built here is handed this
 * activity.
 */
package com.evberia.traffic;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import com.evberia.traffic.support.CheckBoxPreference;

import org.json.JSONException;

import unnamed.CloudClient;
import unnamed.CancelClickListener;
import unnamed.DismissClickListener;
import unnamed.ExceedConfirmClickListener;
import unnamed.ExceedSaveClickListener;
import unnamed.ExceedSeekBarListener;
import unnamed.ExceedTextWatcher;
import unnamed.FactoryDialog;
import unnamed.FileSizeFormatter;
import unnamed.QueryResponseCallback;
import unnamed.SettingsStore;

public class SettingExceedActivity extends Activity implements View.OnClickListener{
	 private TextView closeSwitchText;
	 private boolean exceedOn;
	
	 private CheckBoxPreference warnLimitPreference;
	 private CheckBoxPreference dayUsePreference;
	 private int exceedTotal;
	 private SettingsStore settings;
	 /**
	  * Working copy of the percentage while the threshold dialog is open. setExceedTotal seeds it
	  * from the stored value, and outside code reaches it only through the static getter and
	  * setter.
	  */
	 private int pendingExceedTotal;
	 /**
	  * Daily warning amount in bytes, as read from SettingsStore; onCreate only formats it for the
	  * day-use summary.
	  */
	 private long dayWarnBytes;
	 
	 
	 public static int getPendingExceedTotal(SettingExceedActivity paramSettingExceedActivity) {
	    return paramSettingExceedActivity.pendingExceedTotal;
	 }
	 
	 public static void setPendingExceedTotal(SettingExceedActivity paramSettingExceedActivity,
				int paramPendingExceedTotal) {
		 paramSettingExceedActivity.pendingExceedTotal = paramPendingExceedTotal;
	 }
	 
    public static SettingsStore getSettings(SettingExceedActivity paramSettingExceedActivity) {
		    return paramSettingExceedActivity.settings;
	 }
	 
    public static CheckBoxPreference getWarnLimitPreference(SettingExceedActivity paramSettingExceedActivity) {
	    return paramSettingExceedActivity.warnLimitPreference;
	 }
	    
  /**
   * Picks the switch label from exceedOn: warm_close when true, warm_open when false. Call it
   * after every change to exceedOn so the label matches.
   */
  private void changeText() {
  	 if(exceedOn) {
  		  closeSwitchText.setText(R.string.warm_close);
  	 } else {
  		  closeSwitchText.setText(R.string.warm_open);
  	 }
  }
	
  private void checkAutoOrder() {
		 try {
		 CloudClient.getInstance(this);
  		 //调用联网查询流量
  		 CloudClient.queryUpdate(this,new QueryResponseCallback(this));
		 } catch(JSONException e) {
		  e.printStackTrace();
		 }      
	}
	 
   public static CheckBoxPreference getDayUsePreference(SettingExceedActivity paramSettingExceedActivity) {
		    return paramSettingExceedActivity.dayUsePreference;
		}
   
  /**
   * Makes both threshold rows unclickable and greyed. The switch text keeps its listener, so the
   * rows can be enabled again; exceedOpen undoes exactly these four calls.
   */
  private void exceedClose() {
		 dayUsePreference.setClickable(false);
		 warnLimitPreference.setClickable(false);
		 dayUsePreference.setDisabledTextColors();
		 warnLimitPreference.setDisabledTextColors();
	}
		
	private void exceedOpen() {
	  dayUsePreference.setClickable(true);
	  warnLimitPreference.setClickable(true);
	  warnLimitPreference.setEnabledTextColors();
 	  dayUsePreference.setEnabledTextColors();
	}
	
  private void setExceedTotal() {
	  FactoryDialog dialog = new FactoryDialog(this);
	  // Reloads the stored percentage each time the dialog opens, so whatever pendingExceedTotal
	  // held from an earlier dialog is discarded.
	  exceedTotal = settings.getTrafficExceedTotalPercent();
	  pendingExceedTotal = exceedTotal;
	  dialog.setContentLayout(R.layout.traffic_set_overmax); 	
	  SeekBar sb = (SeekBar) dialog.findViewById(R.id.seekBar1);
	  EditText et = (EditText) dialog.findViewById(R.id.edt_seekbar);
	  TextView tv = (TextView) dialog.findViewById(R.id.tv_seekbar1);
 	  tv.setText(R.string.overmax_msg);
	  // The seek bar spans 0 to 100 to fit a percentage. Both widgets get the value before their
	  // listeners are attached, so these initial setProgress and setText calls do not reach the
	  // listeners.
	  sb.setMax(100);
	  sb.setProgress(exceedTotal);
	  et.setText(String.valueOf(exceedTotal));
	  et.addTextChangedListener(new ExceedTextWatcher(this,sb,et));
	  sb.setOnSeekBarChangeListener(new ExceedSeekBarListener(this,et));
	  dialog.setTitle(R.string.month_use_shengyu);
	   Button ok = (Button) dialog.findViewById(R.id.btn_left);
	   Button cancel = (Button) dialog.findViewById(R.id.btn_middle);
	   dialog.show();
	   ok.setOnClickListener(new ExceedConfirmClickListener(this,dialog));
	   cancel.setOnClickListener(new DismissClickListener(this,dialog));
    }
	
  private void setTrafficDay(){
	   // The day-use dialog gets no preset value; ExceedSaveClickListener receives the et_value
	   // field and the dialog.
	   FactoryDialog dialog = new FactoryDialog(this,R.string.day_use_tip);
	   dialog.setContentLayout(R.layout.traffic_set_daywarn);  
	   Button ok = (Button) dialog.findViewById(R.id.btn_left);
	   Button cancel = (Button) dialog.findViewById(R.id.btn_middle);
	   EditText et = (EditText) dialog.findViewById(R.id.et_value);
	   dialog.show();
	   ok.setOnClickListener(new ExceedSaveClickListener(this,et,dialog));
	   cancel.setOnClickListener(new CancelClickListener(this,dialog));
  }   
	  
  @Override
  public void onClick(View v) {
	   switch(v.getId()) {
	       case R.id.close: 
	    	      // The flip starts from the stored flag, not from the exceedOn field, and commit
	    	      // writes it synchronously before the label and rows change. Example: a stored
	    	      // true writes false, sets exceedOn to false, shows warm_open and greys both
	    	      // rows.
	    	      exceedOn = settings.isTrafficExceedSwitch();	
	    	      settings.prefs.edit().putBoolean("traffic_exceed_switch", !exceedOn).commit();
	    	   	  exceedOn = !exceedOn;
	    	   	  changeText();
	    	   	  if(exceedOn) {
	    	  		  exceedOpen();
	    	  	  } else {
	    	  		  exceedClose();
	    	      }
	              break;
	       case R.id.warn_limit:
	    	      setExceedTotal();
	    		  break;
	       case R.id.day_use:
	    	  	  setTrafficDay();
	    	  	  break;
	   }
  }
	
  @Override
  protected void onCreate(Bundle savedInstanceState) {
	  super.onCreate(savedInstanceState);
	  setContentView(R.layout.setting_exceed); 
	  
	  closeSwitchText = (TextView) findViewById(R.id.close);
	  closeSwitchText.setOnClickListener(this);
  	  warnLimitPreference = (CheckBoxPreference)findViewById(R.id.warn_limit);
	  warnLimitPreference.check();
	  warnLimitPreference.setOnClickListener(this);
 	  dayUsePreference = (CheckBoxPreference)findViewById(R.id.day_use);
 	  dayUsePreference.check();
	  dayUsePreference.setOnClickListener(this);
	  
	  settings = SettingsStore.getInstance(this);
	
	  exceedOn = settings.isTrafficExceedSwitch();	
	  changeText();
  	  if(exceedOn) {
  		  exceedOpen();
  	  } else {
  		  exceedClose();
      }
		
	  // A stored 80 gives the summary "80%". The byte amount is turned into a readable size by
	  // FileSizeFormatter and inserted into the day_over_warn format string.
	  exceedTotal = settings.getTrafficExceedTotalPercent();
	  dayWarnBytes =  settings.getTrafficExceedDayUsed();
	  warnLimitPreference.setSummary(new StringBuilder().append(exceedTotal).append("%").toString());
	  dayUsePreference.setSummary(this.getString(R.string.day_over_warn, FileSizeFormatter.formatFileSize(getApplicationContext(), dayWarnBytes)));
  }  
}
