/*
 * Runs first-time setup off the main thread. It collects the current per-app traffic, writes
 * zero-uid and month records for it through TrafficDao, stores the current month and sets is_init
 * in the settings. After that, it starts TrafficService on the main thread.
 */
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
	
	private TrafficDao trafficDatabase;
	private TrafficStatsCollector loader;
	private SettingsStore settings;
	private List<TrafficUidInfo> trafficList;
	private Context context;
	private Calendar calendar;
	
	public InitTask(Context context) {
		this.context = context;
		trafficDatabase = TrafficDao.getInstance(context);
		loader = new TrafficStatsCollector(context);
		trafficList = new ArrayList<TrafficUidInfo>();
		settings = SettingsStore.getInstance(context);
		// The month is taken when the task is constructed, not when it runs.
		calendar = Calendar.getInstance();
		calendar.setTime(new Date(System.currentTimeMillis()));
	}

	/* (non-Javadoc)
	 * @see android.os.AsyncTask#doInBackground(Params[])
	 */
	@Override
	protected final Object doInBackground(Object... params) {
		trafficList = loader.getTrafficList();
		TrafficDao.insertZeroUidRecords(trafficList);
		TrafficDao.initMonthRecords(trafficList);
		settings.setMonth(calendar.get(Calendar.MONTH));
		// is_init is written only after the records and the month are stored.
		settings.prefs.edit().putBoolean("is_init", true).commit();
		return null;
	}

	/* (non-Javadoc)
	 * @see android.os.AsyncTask#onPostExecute(Object)
	 */
	@Override
	protected final void onPostExecute(Object result) {
		// Runs only after doInBackground has returned, so the service starts once setup is stored.
		context.startService(new Intent(context, TrafficService.class));
		super.onPostExecute(result);
	}


}
