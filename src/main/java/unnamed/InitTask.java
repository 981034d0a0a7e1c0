package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.evberia.traffic.service.TrafficService;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public final class InitTask extends AsyncTask{
	
	private TrafficDao store;
	private TrafficStatsCollector loader;
	private SettingsStore prefs;
	private List<TrafficUidInfo> trafficList;
	private Context context;
	private Calendar calendar;
	
	public InitTask(Context context2) {
		context = context2;
		store = TrafficDao.getInstance(context2);
		loader = new TrafficStatsCollector(context2);
		trafficList = new ArrayList<TrafficUidInfo>();
		prefs = SettingsStore.getInstance(context2);
		calendar = Calendar.getInstance();
		calendar.setTime(new Date(System.currentTimeMillis()));
	}

	/* (non-Javadoc)
	 * @see android.os.AsyncTask#doInBackground(Params[])
	 */
	@Override
	protected final Object doInBackground(Object... arg0) {
		trafficList = loader.getTrafficList();
		TrafficDao.insertZeroUidRecords(trafficList);
		TrafficDao.initMonthRecords(trafficList);
		prefs.setMonth(calendar.get(Calendar.MONTH));
		prefs.prefs.edit().putBoolean("is_init", true).commit();
		return null;
	}

	/* (non-Javadoc)
	 * @see android.os.AsyncTask#onPostExecute(Object)
	 */
	@Override
	protected final void onPostExecute(Object result) {
		context.startService(new Intent(context, TrafficService.class));
		super.onPostExecute((String)result);
	}


}
