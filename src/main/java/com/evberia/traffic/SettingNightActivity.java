/*
 * Edits a night-time window, with start and end times stored as "HH:MM" text in SettingsStore,
 * plus a switch that enables it. onCreate shows both stored times as summaries, splits them into
 * hour and minute parts, and enables or greys the two rows based on the stored switch. onClick
 * either flips the switch or builds a new 24-hour TimePicker, presets it from the split parts, and
 * shows it in an AlertDialog whose buttons get listener objects holding this activity. Static
 * accessors expose the pickers, the time parts, the rows and the store.
 */
package com.evberia.traffic;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.TimePicker;

import com.evberia.traffic.support.CheckBoxPreference;

import unnamed.NightStartCancelListener;
import unnamed.NightDialogDismissListener;
import unnamed.NightStartConfirmListener;
import unnamed.NightTimeSetListener;
import unnamed.SettingsStore;

public class SettingNightActivity extends Activity implements View.OnClickListener {
	private TextView switchText;
	private CheckBoxPreference startPreference;
	private CheckBoxPreference closePreference;
	private TimePicker startPicker;
	private TimePicker closePicker;
	private SettingsStore settings;
	private boolean nightOn;
	/**
	 * Hour and minute strings from splitting the stored times on ":", so "22:30" gives {"22",
	 * "30"}. They are set in onCreate, and onClick parses index 0 and index 1. The stored text
	 * therefore needs two integer parts, or parseInt throws.
	 */
	private String[] startTime;
	private String[] closeTime;
	
	public static TimePicker getStartPicker(SettingNightActivity paramSettingNightActivity) {
	    return paramSettingNightActivity.startPicker;
	}
	
	public static String[] getStartTime(SettingNightActivity paramSettingNightActivity) {
	    return paramSettingNightActivity.startTime;
	}
	
	public static SettingsStore getSettings(SettingNightActivity paramSettingNightActivity) {
	    return paramSettingNightActivity.settings;
	}
	
    /**
     * Shows night_close_switch while nightOn is true and night_open_switch while it is false.
     */
    private void changeText() {
   	  if(nightOn) {
   		  switchText.setText(R.string.night_close_switch);
   	 	} else {
   		  switchText.setText(R.string.night_open_switch);
    	}      
	}

	 public static CheckBoxPreference getStartPreference(SettingNightActivity paramSettingNightActivity) {
		    return paramSettingNightActivity.startPreference;
		}

	public static TimePicker getClosePicker(SettingNightActivity paramSettingNightActivity) {
	    return paramSettingNightActivity.closePicker;
	}

	/**
	 * Greys out and disables both time preferences; nightOpen reverses it.
	 */
	private void nightClose() {
		startPreference.setClickable(false);
		closePreference.setClickable(false);
		startPreference.setDisabledTextColors();
		closePreference.setDisabledTextColors();
	}
	
	private void nightOpen() {
	    startPreference.setClickable(true);
	    closePreference.setClickable(true);
	    startPreference.setEnabledTextColors();
 	    closePreference.setEnabledTextColors();
	}

	 public static String[] getCloseTime(SettingNightActivity paramSettingNightActivity) {
		    return paramSettingNightActivity.closeTime;
		}

	public static CheckBoxPreference getClosePreference(SettingNightActivity paramSettingNightActivity) {
	    return paramSettingNightActivity.closePreference;
	}
	
	@Override
	public void onClick(View v) {
	   switch(v.getId()) {
	       case R.id.close: 
	    	      // Same toggle as the exceed screen: read the stored night_switch, write its
	    	      // inverse with a synchronous commit, then mirror the new value in nightOn, the
	    	      // rows and the label.
	    	      nightOn = settings.isNightSwitch();	
	    	      settings.prefs.edit().putBoolean("night_switch", !nightOn).commit();
	    	      nightOn = !nightOn;
	    		  if(nightOn) {
	    			   nightOpen();
	    		  } else {
	    			   nightClose();
	    		  }
            	  changeText();
	              break;
	       case R.id.night_start:
	    	      // A new picker is made on each click and replaces the field, so getStartPicker
	    	      // returns the one in the dialog now showing. Example: a start of "22:30" presets
	    	      // hour 22 and minute 30 in 24-hour view.
	    	      startPicker =new TimePicker(this);
	    	      startPicker.setIs24HourView(true);
           		  startPicker.setCurrentHour(Integer.parseInt(startTime[0]));
           		  startPicker.setCurrentMinute(Integer.parseInt(startTime[1]));
	    	      new AlertDialog.Builder(this)
		          .setTitle(R.string.night_close_setting_start) 
		          .setPositiveButton(android.R.string.ok, new NightStartConfirmListener(this))
	  	          .setNegativeButton(android.R.string.cancel, new NightStartCancelListener(this))
		         .setView(startPicker)
	  	         .show();
	    	      break;
	       case R.id.night_close:
	    		  // Same steps for the end time, using closeTime and its own confirm and dismiss
	    		  // listeners.
	    		  closePicker =new TimePicker(this);
	    	      closePicker.setIs24HourView(true);
      		  	  closePicker.setCurrentHour(Integer.parseInt(closeTime[0]));
      		  	  closePicker.setCurrentMinute(Integer.parseInt(closeTime[1]));
       		 	  new AlertDialog.Builder(this)
		          .setTitle(R.string.night_close_setting_close) 
		          .setPositiveButton(android.R.string.ok, new NightTimeSetListener(this))
	  	          .setNegativeButton(android.R.string.cancel, new NightDialogDismissListener(this))
		          .setView(closePicker)
	  	         .show();
	    	      break;
	  }

	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		  super.onCreate(savedInstanceState);
		  setContentView(R.layout.setting_night); 
		
		  settings = SettingsStore.getInstance(this);
		  switchText = (TextView) findViewById(R.id.close);
		  switchText.setOnClickListener(this);
		  
		  startPreference = (CheckBoxPreference)findViewById(R.id.night_start);
		  startPreference.setOnClickListener(this);
		  startPreference.setSummary(settings.getNightStart());
		  // The summary shows the raw stored string, while the split copy presets the picker; each
		  // line calls getNightStart on its own.
		  startTime = settings.getNightStart().split(":");
		  
  	      closePreference = (CheckBoxPreference)findViewById(R.id.night_close);
      	  closePreference.setOnClickListener(this);
		  closePreference.setSummary(settings.getNightClose());
    	  closeTime = settings.getNightClose().split(":");
  
 		  nightOn = settings.isNightSwitch();	
		  changeText();
	  	  if(nightOn) {
	  		  nightOpen();
	  	  } else {
	  		  nightClose();
	      }
	  }
}
