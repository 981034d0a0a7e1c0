/*
 * Shows and edits order settings kept in SettingsStore: a remaining-traffic percentage, a day
 * interval and a 2G package type, plus a read-only list built from the traffic_order_select entry.
 * onCreate reads each value into a row summary and fills the disabled list. Each row click in
 * onClick opens a FactoryDialog, and the confirm, cancel and item listeners receive this activity;
 * its fields are exposed through the static accessors. The save_choice row turns the order switch
 * off in the store and closes the screen.
 */
package com.evberia.traffic;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;

import com.evberia.traffic.support.CheckBoxPreference;
import com.evberia.traffic.support.TitleBar;

import unnamed.CloseDialogListener;
import unnamed.DayCancelListener;
import unnamed.DayConfirmListener;
import unnamed.DayOptionClickListener;
import unnamed.FactoryDialog;
import unnamed.OrderCancelListener;
import unnamed.OrderConfirmListener;
import unnamed.OrderItemClickListener;
import unnamed.OrderSeekBarListener;
import unnamed.ProductListAdapter;
import unnamed.ProgressTextWatcher;
import unnamed.SettingsStore;

public class SettingOrderActivity extends Activity  implements View.OnClickListener{
	private TitleBar titleBar;
	private CheckBoxPreference surplusPreference;
	private CheckBoxPreference dayPreference;
	private CheckBoxPreference packageTypePreference;
    private LinearLayout saveButton;
	private SettingsStore settings;
	/**
	 * The initial 1 is overwritten from the store in onCreate, and again each time the day dialog
	 * opens.
	 */
	private int dayChoice  = 1;//记录用户的日期选项
	private int surplusTotal;
	private String[] orderSelections;
	private ProductListAdapter orderAdapter;
	private ListView orderList;
	private FactoryDialog packageDialog;
	private int packageIndex;
	/**
	 * Null until onCreate loads package_2g; selectPackageDialog loads the array again before
	 * showing it.
	 */
	private String[] packageNames =null;
	/**
	 * Working copy of the percentage for the open dialog. setSurplusTotal seeds it from
	 * surplusTotal, and outside code reaches it through the static getter and setter.
	 */
	private int surplusTotalTemp;
	
	public static int getSurplusTotalTemp(SettingOrderActivity paramSettingOrderActivity) {
	  return paramSettingOrderActivity.surplusTotalTemp;
	}
	
	public static void setSurplusTotalTemp(SettingOrderActivity paramSettingOrderActivity, int paramSurplusTotalTemp) {
	  paramSettingOrderActivity.surplusTotalTemp = paramSurplusTotalTemp;
	}
	
	public static SettingsStore getSettings(SettingOrderActivity paramSettingOrderActivity) {
	  return paramSettingOrderActivity.settings;
	}
	
	public static void setDayChoice(SettingOrderActivity paramSettingOrderActivity,
			int paramDayChoice) {
		paramSettingOrderActivity.dayChoice = paramDayChoice;
	}
	
	public static CheckBoxPreference getSurplusPreference(SettingOrderActivity paramSettingOrderActivity) {
	    return paramSettingOrderActivity.surplusPreference;
	}

	public static int getDayChoice(SettingOrderActivity paramSettingOrderActivity) {
		return paramSettingOrderActivity.dayChoice;
	}

	public static CheckBoxPreference getDayPreference(SettingOrderActivity paramSettingOrderActivity) {
	    return paramSettingOrderActivity.dayPreference;
	}
	
	public static CheckBoxPreference getPackageTypePreference(SettingOrderActivity paramSettingOrderActivity) {
	    return paramSettingOrderActivity.packageTypePreference;
	}
	
	public static String[] getPackageNames(SettingOrderActivity paramSettingOrderActivity) {
	    return paramSettingOrderActivity.packageNames;
	}
	
	public static FactoryDialog getPackageDialog(SettingOrderActivity paramSettingOrderActivity) {
	    return paramSettingOrderActivity.packageDialog;
	}
	
	/**
	 * Single-choice list of 2G package names. INVALID_POSITION means nothing is preselected, and only
	 * the middle button is visible, labelled as cancel.
	 */
	private void selectPackageDialog() {
		  packageDialog = new FactoryDialog(this,R.string.package_type);
	      packageNames = getResources().getStringArray(R.array.package_2g);
	      packageDialog.showSingleChoice(this.packageNames,AdapterView.INVALID_POSITION,new OrderItemClickListener(this));
	      packageDialog.setMiddleButtonText("取消");
	      packageDialog.setButtonVisible(R.id.btn_left,false);
 	      packageDialog.setButtonVisible(R.id.btn_middle,true);
 	      packageDialog.setButtonVisible(R.id.btn_right,false);
  	      // btn_middle is the only visible button. Its listener receives this activity rather than
  	      // the dialog; the dialog stays reachable through getPackageDialog, because packageDialog
  	      // holds it.
  	      packageDialog.setButtonClickListener(R.id.btn_middle,new CloseDialogListener(this));
	      packageDialog.show();
  }
	
private void setSurplusTotal() {
	  // Same layout and 0 to 100 range as the exceed threshold dialog. The values are applied
	  // before the listeners are attached, so the initial setProgress and setText calls do not
	  // trigger them.
	  surplusTotal = settings.getTrafficOrderSurplusForMonth();
      FactoryDialog dialog = new FactoryDialog(this);
      surplusTotalTemp = surplusTotal;
      
	  dialog.setContentLayout(R.layout.traffic_set_overmax); 	
	  SeekBar sb = (SeekBar) dialog.findViewById(R.id.seekBar1);
	  EditText et = (EditText) dialog.findViewById(R.id.edt_seekbar);
	  sb.setMax(100);
	  sb.setProgress(surplusTotal);
	  et.setText(String.valueOf(surplusTotal));
	  et.addTextChangedListener(new ProgressTextWatcher(this,sb,et));
	  sb.setOnSeekBarChangeListener(new OrderSeekBarListener(this,et));
	  dialog.setTitle(R.string.month_use_shengyu);
	  Button ok = (Button) dialog.findViewById(R.id.btn_left);
	  Button cancel = (Button) dialog.findViewById(R.id.btn_middle);
	  dialog.show();
	  ok.setOnClickListener(new OrderConfirmListener(this,dialog));
	  cancel.setOnClickListener(new OrderCancelListener(this,dialog));
    }
	
private void selectDayDialog(){
	dayChoice = settings.getTrafficOrderClosingForMonth();
	// Maps the stored day count to a row of close_day: 1 selects row 0, 3 selects row 1, and any
	// other value, such as 5 or 7, selects row 2. close_day therefore needs at least three entries
	// in that order. The starting value of 1 is always overwritten before it is read.
	int selectedIndex = 1;
	   
	final String closeDay[] = getResources().getStringArray(R.array.close_day);
	FactoryDialog dialog= new FactoryDialog(this);
	dialog.setContentLayout(R.layout.set_month_day);
	if(dayChoice == 1) {
		selectedIndex = 0;
	} else if(dayChoice == 3) {
		selectedIndex = 1;
	} else {
		selectedIndex = 2;
	}
	dialog.showSingleChoice(closeDay,selectedIndex,new DayOptionClickListener(this,closeDay));
	dialog.setTitle(R.string.space_day);					   
	Button ok = (Button) dialog.findViewById(R.id.btn_left);
	Button cancel = (Button) dialog.findViewById(R.id.btn_middle);
	dialog.show();
	ok.setOnClickListener(new DayConfirmListener(this,dialog));
	cancel.setOnClickListener(new DayCancelListener(this,dialog));
}

@Override
public void onClick(View v) {
     switch(v.getId()) {
         case R.id.save_choice: 
        	  // Saving only turns the order switch off in the store and closes the screen; it
        	  // writes none of the row values itself.
        	  settings.setTrafficOrderSwitch(false);
 	          finish();
             break;
         case R.id.surplus:
      	      setSurplusTotal();
      		  break;
         case R.id.day:
      	  	  selectDayDialog();
      	  	  break;
         case R.id.package_type: 
    	      selectPackageDialog();
      	  	  break;
     }
}

@Override
protected void onCreate(Bundle savedInstanceState) {
	  super.onCreate(savedInstanceState);
	  setContentView(R.layout.setting_order);
	  
	  orderList = (ListView)findViewById(R.id.list);
	  saveButton = (LinearLayout)findViewById(R.id.save_choice);
	  
	  surplusPreference = (CheckBoxPreference)findViewById(R.id.surplus);
	  dayPreference = (CheckBoxPreference)findViewById(R.id.day);
	  packageTypePreference = (CheckBoxPreference)findViewById(R.id.package_type);
	  
	  titleBar = (TitleBar)findViewById(R.id.tb);
      titleBar.setCustomActionShown(false);
	  
	  saveButton.setOnClickListener(this);
	  surplusPreference.setOnClickListener(this);
	  dayPreference.setOnClickListener(this);
	  packageTypePreference.setOnClickListener(this);
	  
	  settings = SettingsStore.getInstance(this);
	  dayChoice = settings.getTrafficOrderClosingForMonth();
	  surplusTotal = settings.getTrafficOrderSurplusForMonth();
	  surplusPreference.setSummary(new StringBuilder().append(surplusTotal).append("%").toString());
	  dayPreference.setSummary(new StringBuilder().append(dayChoice).append("天").toString());
	  packageNames = getResources().getStringArray(R.array.package_2g);
	  packageIndex = settings.getTrafficOrderCategory();
	  // A stored -1 is shown as the first package name. Any other stored value must be a valid
	  // index into package_2g, or the lookup below throws.
	  if(packageIndex == -1) {
		  packageIndex = 0;
	  }
	  packageTypePreference.setSummary(packageNames[packageIndex]);
	  
	  // The stored selections are one string split on a literal "|", escaped because split takes a
	  // regex. "a|b" gives two entries, while an empty or missing value gives one empty entry, not
	  // an empty array.
	  orderSelections = settings.prefs.getString("traffic_order_select", "").split("\\|");
	  orderAdapter = new ProductListAdapter(this, orderSelections);
	  // The list is disabled, so it only displays the entries.
	  orderList.setEnabled(false);
	  orderList.setAdapter(orderAdapter);
}
}
