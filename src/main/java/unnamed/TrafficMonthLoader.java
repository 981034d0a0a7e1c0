/*
 * Runs a refresh of per-app mobile traffic for DayAndNightActivity and then loads the month's
 * ranking. It reads and replaces the activity's state through its static accessors: when the
 * account uses GPRS, it first updates per-app traffic as night or day according to the current
 * hour, then queries traffic_uid_month for the month, deletes records with negative totals, and
 * rebuilds the activity's top-app list and rank labels. The outcome is sent to the activity's
 * handler as message 4 when apps exist, or 3 when none do.
 */
package unnamed;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.evberia.traffic.DayAndNightActivity;

import java.util.ArrayList;

public final class TrafficMonthLoader implements Runnable
{
    /**
     * The activity whose fields this task reads and replaces; its static accessors take it as the
     * first argument.
     */
    final DayAndNightActivity activity;

    public TrafficMonthLoader(DayAndNightActivity activity)
    {
        this.activity = activity;
    }
    public final void run()
    {
        // The selected position is set to the current hour and chooses the night or day update
        // below.
        DayAndNightActivity.setSelectedPosition(activity, DayAndNightActivity.getHour(activity));
            if (DayAndNightActivity.getAccountStore(activity).isGprs())
            {
                // 0-6点与21-24点按夜间统计，6-21点按日间统计
                if (DayAndNightActivity.getSelectedPosition(activity) >= 0 && DayAndNightActivity.getSelectedPosition(activity) < 6)
                {
                    DayAndNightActivity.setTopApps(activity, TrafficDao.updateUidTraffic(DayAndNightActivity.getInstalledApps(activity), true));
                } else if (DayAndNightActivity.getSelectedPosition(activity) >= 6 && DayAndNightActivity.getSelectedPosition(activity) < 21)
                {
                    DayAndNightActivity.setTopApps(activity, TrafficDao.updateUidTraffic(DayAndNightActivity.getInstalledApps(activity), false));
                } else if (DayAndNightActivity.getSelectedPosition(activity) >= 21 && DayAndNightActivity.getSelectedPosition(activity) < 24)
                {
                    DayAndNightActivity.setTopApps(activity, TrafficDao.updateUidTraffic(DayAndNightActivity.getInstalledApps(activity), true));
                }

                // Month totals are updated from the list just stored; for an hour outside 0 to 23
                // no branch runs and the earlier top-apps list is used.
                TrafficDao.updateMonthTotals(DayAndNightActivity.getTopApps(activity));
            }

            String day = DayAndNightActivity.getDayString(activity);
            ArrayList<AppTraffic> monthApps = new ArrayList<AppTraffic>();
            // The first six characters of the day string form the month key for the query and
            // deletes, so the day string needs at least six characters or substring throws.
            String month = day.substring(0, 6);
            SQLiteDatabase readableDatabase = TrafficDao.dbHelper.getReadableDatabase();
            // Rows arrive sorted by gprs_total descending, so list order is rank order.
            Cursor cursor = readableDatabase.query("traffic_uid_month", null, "date=?", new String[]{month}, null, null, " gprs_total DESC");
            if (cursor != null && cursor.getCount() > 0)
            {
                while (true)
                {
                    // Starting before the first row, moveToNext visits every row once and returns
                    // false after the last.
                    if (!cursor.moveToNext())
                    {
                        break;
                    }

                    AppTraffic appTraffic = new AppTraffic();
                    appTraffic.packageName = cursor.getString(cursor.getColumnIndex("package_name"));
                    appTraffic.gprsTotal = cursor.getLong(cursor.getColumnIndex("gprs_total"));

                    if (appTraffic.gprsTotal < 0L)
                    {
                        // 流量为负视为异常数据，删除该应用本月的记录
                        Logger.error("1", "month name=" + appTraffic.packageName + "   gprs_total=" + appTraffic.gprsTotal);
                        // gprsTotal and date are set only to build the delete arguments; this
                        // object is never added to the ranking.
                        appTraffic.gprsTotal = 0L;
                        appTraffic.date = day;
                        SQLiteDatabase writableDatabase = TrafficDao.dbHelper.getWritableDatabase();
                        // The like pattern is the month prefix plus %, removing this app's month
                        // row and all its daily traffic_uid rows for that month.
                        writableDatabase.delete("traffic_uid_month", "package_name=? and date like ?",
                                new String[]{appTraffic.packageName,
                                appTraffic.date.substring(0, 6) + "%"});
                        writableDatabase.delete("traffic_uid", "package_name=? and date like ?",
                                new String[]{appTraffic.packageName,
                                appTraffic.date.substring(0, 6) + "%"});
                    } else if (appTraffic.gprsTotal > 0L)
                    {
                        // Zero totals fall through both branches and are neither ranked nor
                        // deleted.
                        monthApps.add(appTraffic);
                    }
                }
            }

            // The month list replaces whatever the day or night update stored earlier.
            DayAndNightActivity.setTopApps(activity, monthApps);
            DayAndNightActivity.getRankLabels(activity).clear();
            if (DayAndNightActivity.getTopApps(activity).size() > 0)
            {
                for (int i = 0; i < DayAndNightActivity.getTopApps(activity).size(); i++)
                {
                    // Labels are 1-based: the app with the largest total gets "top1", the next
                    // "top2".
                    DayAndNightActivity.getRankLabels(activity).put(DayAndNightActivity.getTopApps(activity).get(i).packageName, "top" + (i + 1));
                }

                // 4 signals a non-empty ranking and 3 an empty one; the handler decides what each
                // triggers.
                DayAndNightActivity.getHandler(activity).sendEmptyMessage(4);
            } else
            {
                DayAndNightActivity.getHandler(activity).sendEmptyMessage(3);
            }
    }
}
