/*
 * Shows the non-order history records in a list. The view is built once in onCreateView, and each
 * onResume reloads every traffic_record row whose flag is not 3, then shows either the list or the
 * empty-message view.
 */
package unnamed;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.evberia.traffic.R;

import java.util.ArrayList;
import java.util.List;

public final class NightHistoryFragment extends Fragment {

	private List<NightRecord> records;
	private TrafficRecordDao recordDao;
	private View rootView;
	private ListView listView;
	private TextView emptyView;
	private TrafficHistoryAdapter adapter;

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.activity_history_night,null, false);
		listView = (ListView) rootView.findViewById(R.id.lv_list);
		emptyView = (TextView) rootView.findViewById(R.id.tv_none);
		recordDao = TrafficRecordDao.getInstance(getActivity());
		records = new ArrayList<NightRecord>();
		return rootView;
	}

	@Override
	public final void onResume() {
		super.onResume();
		// 读取所有非订购类记录
		List<NightRecord> list = new ArrayList<NightRecord>();
		// Rows with flag 3 are the ones OrderHistoryFragment lists. Each remaining row becomes a
		// NightRecord built from its date, flag and text columns.
		Cursor cursor = TrafficRecordDao.dbHelper.getReadableDatabase().query("traffic_record", null, "flag != ? ", new String[]{"3"}, null, null, null);
		if (cursor != null) {
			while (cursor.moveToNext()) {
				long time = cursor.getLong(cursor.getColumnIndex("date"));
				int type = cursor.getInt(cursor.getColumnIndex("flag"));
				String text = cursor.getString(cursor.getColumnIndex("text"));
				list.add(new NightRecord(time, type, text));
			}
		}
		records = list;
		// With no rows only the empty text is made visible. Otherwise a fresh adapter over the new
		// list is set on each resume.
		if (records.size() == 0) {
			emptyView.setVisibility(View.VISIBLE);
		}else {
			emptyView.setVisibility(View.GONE);
			adapter = new TrafficHistoryAdapter(getActivity(),records);
			listView.setAdapter(adapter);
		}
	}
}
