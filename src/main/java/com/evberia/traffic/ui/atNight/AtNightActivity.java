/*
 * Loads stored night records through TrafficRecordDao and shows them in a list via
 * TrafficHistoryAdapter, closing with a short toast when there are none.
 */
package com.evberia.traffic.ui.atNight;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.Toast;

import com.evberia.traffic.R;
import com.evberia.traffic.support.TitleBar;

import java.util.ArrayList;
import java.util.List;

import unnamed.NightRecord;
import unnamed.TrafficHistoryAdapter;
import unnamed.TrafficRecordDao;

public class AtNightActivity extends Activity {
    private TitleBar titleBar;
	private ListView recordList;
	private TrafficHistoryAdapter adapter;
	private TrafficRecordDao recordManager;
	List<NightRecord> records;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.atnight_layout_main);
		
		records = new ArrayList<NightRecord>();
		
		recordManager = TrafficRecordDao.getInstance(this);
		records = TrafficRecordDao.queryRecords();
		// finish() does not return from onCreate, so with an empty list the adapter is still
		// attached before the activity closes.
		if (records.size() == 0) {
            Toast.makeText(getApplicationContext(),  R.string.record_error, Toast.LENGTH_SHORT).show();
            finish();
        }
		titleBar = (TitleBar) findViewById(R.id.tb);
		
		
		recordList = (ListView) findViewById(R.id.lv_list); 
		// The adapter receives the list returned by queryRecords, not the empty list created
		// above.
		adapter = new TrafficHistoryAdapter(this, records);
        recordList.setAdapter(adapter);
	}
}
