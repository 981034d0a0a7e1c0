/*
 * Builds a per-app traffic snapshot from the cumulative byte counters TrafficStats reports. It
 * walks the installed packages, keeps those requesting the INTERNET permission, and reads send and
 * receive totals once per distinct uid. Each record is tagged with today's date in yyyyMMdd form.
 * Every call reads afresh; nothing is kept between calls.
 */
package unnamed;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.TrafficStats;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public final class TrafficStatsCollector {
    private Context context;
    private SimpleDateFormat dateFormat;

    /**
     * Instantiates a new TrafficStatsCollector
     * 
     * @param context
     *            to get PackageManager
     */
    public TrafficStatsCollector(Context context) {
        super();
        this.context = context;
        dateFormat = new SimpleDateFormat("yyyyMMdd");
    }

    /**
     * Get traffic totals for all Internet-able applications
     * 
     * @return List of TrafficUidInfo object
     */
    public final List<TrafficUidInfo> getTrafficList() {
        List<TrafficUidInfo> trafficList = new ArrayList<TrafficUidInfo>();
        // Several packages can share one uid, and TrafficStats counts per uid, so only the first
        // package seen for a uid gets a record; this avoids counting the same bytes twice.
        List<Integer> seenUids = new ArrayList<Integer>();
        // The date is taken once, so every record from one call carries the same day even across
        // midnight.
        String date = dateFormat.format(new Date(System.currentTimeMillis()));
        List<PackageInfo> pkgInfos = context.getPackageManager().getInstalledPackages(
                PackageManager.GET_PERMISSIONS | PackageManager.GET_UNINSTALLED_PACKAGES);

        for (PackageInfo info : pkgInfos) {
            String[] permissions = info.requestedPermissions;
            if (permissions != null && permissions.length > 0) {
                for (String perm : permissions) {
                    if (Manifest.permission.INTERNET.equals(perm)) {
                        int uid = info.applicationInfo.uid;
                        if (!seenUids.contains(uid)) {
                            seenUids.add(uid);
                        } else {
                            continue;
                        }

                        long tx = TrafficStats.getUidTxBytes(uid);
                        long rx = TrafficStats.getUidRxBytes(uid);
                        // An unsupported send count drops the app, while an unsupported receive
                        // count is stored as 0, so every record holds a real send total.
                        if (TrafficStats.UNSUPPORTED == tx) {
                            continue;
                        }
                        if (TrafficStats.UNSUPPORTED == rx) {
                            rx = 0L;
                        }
                        trafficList.add(new TrafficUidInfo(info.packageName, date, tx, rx));
                    }
                }
            }
        }
        return trafficList;
    }
}
