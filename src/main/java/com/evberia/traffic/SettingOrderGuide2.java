/*
 * Second guide screen. It loads the stored surplus percentage into a seek bar and a text field,
 * and offers day radio buttons and four 2G package buttons. The seek bar and the text field each
 * get a listener, and the OK text view gets GuideShowDialogClickListener; each of these listener
 * objects holds this activity. Static accessors expose the radio buttons, seek bar, text field,
 * store, surplusValue and dialog to other classes. exitApp broadcasts the ExitApp action, then
 * finishes.
 */
package com.evberia.traffic;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import unnamed.FactoryDialog;
import unnamed.GuideShowDialogClickListener;
import unnamed.OrderSeekGuideListener;
import unnamed.SeekSyncTextWatcher;
import unnamed.SettingsStore;

public class SettingOrderGuide2  extends ExitBaseActivity implements View.OnClickListener{
        private RadioGroup radioGroup;
        private RadioButton day1Radio;
        private RadioButton day3Radio;
        private RadioButton day5Radio;
        private TextView okButton;
    	private SettingsStore settings;
        private SeekBar seekBar;
        /**
         * Both listeners are created in field initializers, during construction and before
         * onCreate. They hold this activity from the start, but the widget fields stay null until
         * onCreate assigns them.
         */
        SeekBar.OnSeekBarChangeListener seekBarListener =new OrderSeekGuideListener(this);
        View.OnClickListener okListener = new  GuideShowDialogClickListener(this);
        private RadioButton package1Radio;
        private RadioButton package2Radio;
        private RadioButton package3Radio;
        private RadioButton package4Radio;
        private String[] names2G;
        private int surplusValue;
        private EditText valueEdit;
  	    private FactoryDialog dialog;
  	    
  	    public static EditText getValueEdit(SettingOrderGuide2 paramSettingOrderGuide2) {
  		    return paramSettingOrderGuide2.valueEdit;
  	    }

   	    public static void setSurplusValue(SettingOrderGuide2 paramSettingOrderGuide2, int paramSurplusValue) {
  		    paramSettingOrderGuide2.surplusValue = paramSurplusValue;
   	    }

   	    public static void setDialog(SettingOrderGuide2 paramSettingOrderGuide2, FactoryDialog paramDialog) {
  		    paramSettingOrderGuide2.dialog = paramDialog;
  	    }

  	    public static int getSurplusValue(SettingOrderGuide2 paramSettingOrderGuide2) {
  		    return paramSettingOrderGuide2.surplusValue;
  	    }
  	    
   	    public static FactoryDialog getDialog(SettingOrderGuide2 paramSettingOrderGuide2) {
  		    return paramSettingOrderGuide2.dialog;
   	    }
  	    
   	    public static RadioButton getDay1Radio(SettingOrderGuide2 paramSettingOrderGuide2) {
		    return paramSettingOrderGuide2.day1Radio;
   	    }
  	    
   	    public static SettingsStore getSettings(SettingOrderGuide2 paramSettingOrderGuide2) {
		    return paramSettingOrderGuide2.settings;
   	    }
  	    
   	    public static RadioButton getDay3Radio(SettingOrderGuide2 paramSettingOrderGuide2) {
		    return paramSettingOrderGuide2.day3Radio;
   	    }
  	    public static RadioButton getPackage1Radio(SettingOrderGuide2 paramSettingOrderGuide2) {
		    return paramSettingOrderGuide2.package1Radio;
   	    } 	  
  	    public static RadioButton getPackage2Radio(SettingOrderGuide2 paramSettingOrderGuide2) {
		    return paramSettingOrderGuide2.package2Radio;
  	    }
 	    public static RadioButton getPackage3Radio(SettingOrderGuide2 paramSettingOrderGuide2) {
		    return paramSettingOrderGuide2.package3Radio;
 	    }  
  	    /**
  	     * Labels the four package buttons from package_2g, which needs at least four entries or
  	     * the indexing throws; the first button is checked by default.
  	     */
  	    private void init2GView(){
  	    	    names2G = getResources().getStringArray(R.array.package_2g);
 		        package1Radio.setText(names2G[0]);
 		        package2Radio.setText(names2G[1]);
 		        package3Radio.setText(names2G[2]);
 		        package4Radio.setText(names2G[3]);
  		        package1Radio.setChecked(true);
 	   }
  	   
  	   public static RadioButton getPackage4Radio(SettingOrderGuide2 paramSettingOrderGuide2) {
		    return paramSettingOrderGuide2.package4Radio;
 	   }
		    
  	   public static SeekBar getSeekBar(SettingOrderGuide2 paramSettingOrderGuide2) {
		    return paramSettingOrderGuide2.seekBar;
	   }
 	    
       public final void exitApp() {
        	Intent intent = new Intent();
    		intent.setAction("ExitApp");
    		sendBroadcast(intent);
     		super.finish();
       }
  	     
	  /**
	   * Empty: no view in this class registers the activity as its click listener, and OK uses
	   * okListener instead.
	   */
	  @Override
	  public void onClick(View v) {
     }
  
 	   @Override
 	   protected void onCreate(Bundle savedInstanceState) {
		  super.onCreate(savedInstanceState);
		  setContentView(R.layout.order_guide2);

		  okButton = (TextView)findViewById(R.id.ok);
		  seekBar = (SeekBar)findViewById(R.id.seekBar1);
		  radioGroup = (RadioGroup)findViewById(R.id.radion);
		  day1Radio = (RadioButton)findViewById(R.id.radion1);
		  day3Radio = (RadioButton)findViewById(R.id.radion3);
		  day5Radio = (RadioButton)findViewById(R.id.radion5);
		  package1Radio= (RadioButton)findViewById(R.id.radion_pacakge1);
		  package2Radio = (RadioButton)findViewById(R.id.radion_pacakge2);
		  package3Radio = (RadioButton)findViewById(R.id.radion_pacakge3);
		  package4Radio = (RadioButton)findViewById(R.id.radion_pacakge4);
  		  valueEdit = (EditText)findViewById(R.id.edt_seekbar);
  		  
  		  settings = SettingsStore.getInstance(this);
 		  // The stored value goes into the text and the progress before either listener is
 		  // attached, so neither fires during this setup. Example: a stored 30 shows "30" and sets
 		  // progress 30; the seek bar's maximum comes from the layout.
 		  surplusValue = settings.getTrafficOrderSurplusForMonth();
 		  valueEdit.setText(String.valueOf(surplusValue));
 		  seekBar.setProgress(surplusValue);
  	 	  seekBar.setOnSeekBarChangeListener(seekBarListener);
  	 	  // Must run after the package radio lookups above, since it sets their text and checked
  	 	  // state.
  	 	  init2GView();
 		  okButton.setOnClickListener(okListener);
		  valueEdit.addTextChangedListener(new SeekSyncTextWatcher(this));
	}
}
