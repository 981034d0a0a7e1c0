/*
 * Keeps running daily and monthly byte totals for mobile and Wi-Fi traffic by comparing the
 * current device counters with the raw readings stored on the previous run. Each run takes the
 * counters from TrafficStats, or from TrafficManager when TrafficStats reports mobile counters as
 * unsupported. It turns the difference since the last reading into new daily totals, adds the same
 * difference to the monthly totals, and saves both through NetWorkPrefs. Raw baselines and working
 * values live in NetWorkMonitorService and are reached only through its static accessors. On a day
 * change or a normal pass it sends a NetUsage snapshot to NetWorkMonitorService.usageListener.
 * Every run ends by storing the adjust date and rescheduling monitorService.monitorTask on the
 * service handler.
 */
package unnamed;

import android.net.TrafficStats;

import java.text.SimpleDateFormat;
import java.util.Date;

import mobile.security.nativemanager.TrafficManager;
import mobile.security.service.NetWorkMonitorService;

/**
 * Runnable that, on each run, reads the device byte counters, folds them into daily and monthly
 * mobile and Wi-Fi totals stored through NetWorkPrefs, and passes snapshots to usageListener. It
 * then saves this run's time as the adjust date and reposts monitorService.monitorTask. It takes
 * no locks, and all state is read and written through NetWorkMonitorService accessors.
 */
public final class TrafficUpdateTask implements Runnable {

    /**
     * Service whose accessors hold every baseline and working value this task reads and writes.
     * Its handler and monitorTask are used at the end of run to schedule the next pass.
     */
    final NetWorkMonitorService monitorService;

    /**
     * Keeps only the service reference and does no other setup. All counter state lives in the
     * service, so this object holds nothing that changes between runs.
     */
    public TrafficUpdateTask(NetWorkMonitorService monitorService) {
        this.monitorService = monitorService;
    }

    /**
     * One full pass: stamp the time, then either set first-run baselines or update the mobile and
     * Wi-Fi totals, then handle a day change or the closing day, and finally save the adjust date
     * and reschedule. The accessors are called in a fixed order. Most working values are
     * overwritten partway through, so a value read after its setter is no longer the raw counter.
     */
    @Override
    public final void run() {
        // The listener is appended only for diagnostics. A null listener is allowed, and each
        // later callback is guarded by its own null check.
        SecurityLogger.debug("NetWorkMonitorService",
                (new StringBuilder("runnable start "))
                        .append(NetWorkMonitorService.usageListener).toString());
        // Read only for the log line below. The day totals used in the arithmetic are loaded again
        // further down through the service setters.
        long wifiUsedDay = NetWorkPrefs.getWifiUsedDay();
        SecurityLogger.debug("NetWorkMonitorService",
                (new StringBuilder("wifi今天使用:")).append(wifiUsedDay)
                        .append(" wifi本月使用")
                        .append(NetWorkPrefs.prefs.getLong("network_wifi_month", 0L))
                        .toString());
        // TrafficStats reports -1 when the counters are unsupported; fall back to the native counters then
        if (TrafficStats.getMobileTxBytes() == TrafficStats.UNSUPPORTED)
            SecurityLogger.debug(
                    "NetWorkMonitorService",
                    (new StringBuilder("共接收="))
                            .append(TrafficManager.getTotalRxBytes())
                            .append(" 手机接收=")
                            .append(TrafficManager.getMobileRxBytes())
                            .append(" 共发送")
                            .append(TrafficManager.getTotalTxBytes())
                            .append("  手机发送=")
                            .append(TrafficManager.getMobileTxBytes())
                            .toString());
        else
            SecurityLogger.debug(
                    "NetWorkMonitorService",
                    (new StringBuilder("共接收="))
                            .append(TrafficStats.getTotalRxBytes())
                            .append(" 手机接收=")
                            .append(TrafficStats.getMobileRxBytes())
                            .append(" 共发送")
                            .append(TrafficStats.getTotalTxBytes())
                            .append("  手机发送=")
                            .append(TrafficStats.getMobileTxBytes()).toString());
        // The time is taken once and stored. The day number and the adjust date saved at the end
        // both come from this same instant, so one pass can never compare two different days.
        NetWorkMonitorService.setLastUpdateDate(monitorService, new Date(
                System.currentTimeMillis()));
        // parseInt needs the day format to produce only digits, or NumberFormatException leaves
        // run before the next pass is posted. The result is compared with the previous day and
        // with the closing day further down.
        NetWorkMonitorService
                .setDayOfMonth(
                        monitorService,
                        Integer.parseInt(NetWorkMonitorService.getDayFormat(monitorService).format(NetWorkMonitorService.getLastUpdateDate(monitorService))));
        SimpleDateFormat dayFormat = NetWorkMonitorService.getDayFormat(monitorService);
        // The previous day number comes from the adjust date saved by the last run, using the same
        // format. On the very first run the adjust date is whatever NetWorkPrefs returns when none
        // is stored.
        NetWorkMonitorService.setPrevDayOfMonth(
                monitorService,
                Integer.parseInt(dayFormat.format(
                        Long.valueOf(NetWorkPrefs.getAdjustDate()))));
        // First run, or network_initialized was cleared: no usable baselines exist yet. This pass
        // only zeroes the day totals and records the raw counters, and does no delta, snapshot or
        // monthly work.
        if (!NetWorkPrefs.prefs.getBoolean("network_initialized", false)) {
            // All six daily prefs start at zero, so the first real delta on the next pass adds
            // onto an empty day. The monthly prefs are left as they are.
            NetWorkPrefs.setGprsUsedDay(0L);
            NetWorkPrefs.setGprsUsedDayRx(0L);
            NetWorkPrefs.setGprsUsedDayTx(0L);
            NetWorkPrefs.setWifiUsedDay(0L);
            NetWorkPrefs.setWifiUsedDayRx(0L);
            NetWorkPrefs.setWifiUsedDayTx(0L);
            // The same source is used for every counter in this branch, so the Wi-Fi and mobile
            // baselines come from one counter set and stay comparable.
            if (TrafficStats.getMobileTxBytes() == TrafficStats.UNSUPPORTED) {
                // The Wi-Fi baseline is the total counter minus the mobile counter, which is the
                // same difference later passes read for Wi-Fi. For example, total 9,000 and mobile
                // 2,000 store 7,000.
                NetWorkMonitorService.setMonthRxBytes(monitorService, TrafficManager
                        .getTotalRxBytes()
                        - TrafficManager.getMobileRxBytes());
                NetWorkMonitorService.setMonthTxBytes(monitorService, TrafficManager
                        .getTotalTxBytes()
                        - TrafficManager.getMobileTxBytes());
                // The raw mobile counter becomes the mobile baseline that the next pass subtracts
                // from its own reading.
                NetWorkMonitorService.setSessionRxBytes(monitorService,
                        TrafficManager.getMobileRxBytes());
                NetWorkMonitorService.setSessionTxBytes(monitorService,
                        TrafficManager.getMobileTxBytes());
                // Logged at error level so the starting baselines appear in the log whatever debug
                // level is set.
                SecurityLogger.error(
                        "NetWorkMonitorService",
                        (new StringBuilder("初始化时 TrafficManager ： lastdevwifiRx =  "))
                                .append(NetWorkMonitorService.getMonthRxBytes(monitorService))
                                .append(",lastdevwifiTx = ")
                                .append(NetWorkMonitorService.getMonthTxBytes(monitorService))
                                .append(",lastdevgprsRx = ")
                                .append(NetWorkMonitorService.getSessionRxBytes(monitorService))
                                .append(",lastdevgprsTx = ")
                                .append(NetWorkMonitorService.getSessionTxBytes(monitorService))
                                .toString());
            } else {
                // Same baseline setup as the TrafficManager branch above, with TrafficStats as the
                // source.
                NetWorkMonitorService.setMonthRxBytes(monitorService, TrafficStats
                        .getTotalRxBytes()
                        - TrafficStats.getMobileRxBytes());
                NetWorkMonitorService.setMonthTxBytes(monitorService, TrafficStats
                        .getTotalTxBytes()
                        - TrafficStats.getMobileTxBytes());
                NetWorkMonitorService.setSessionRxBytes(monitorService,
                        TrafficStats.getMobileRxBytes());
                NetWorkMonitorService.setSessionTxBytes(monitorService,
                        TrafficStats.getMobileTxBytes());
                SecurityLogger.error(
                        "NetWorkMonitorService",
                        (new StringBuilder(
                                "初始化时 TrafficStats ： lastdevwifiRx =  "))
                                .append(NetWorkMonitorService.getMonthRxBytes(monitorService))
                                .append(",lastdevwifiTx = ")
                                .append(NetWorkMonitorService.getMonthTxBytes(monitorService))
                                .append(",lastdevgprsRx = ")
                                .append(NetWorkMonitorService.getSessionRxBytes(monitorService))
                                .append(",lastdevgprsTx = ")
                                .append(NetWorkMonitorService.getSessionTxBytes(monitorService))
                                .toString());
            }
            // The flag is written only after the baselines are set. If it were set first, a
            // failure in between would let later passes run with no baselines.
            NetWorkPrefs.prefs.edit().putBoolean("network_initialized", true)
                    .commit();
        } else {
            // Day holds the mobile daily totals stored before this pass. Later steps add the new
            // delta to it, and the monthly update subtracts it again to get only this pass's
            // increase.
            NetWorkMonitorService.setDayRxBytes(
                    monitorService,
                    NetWorkPrefs.getGprsUsedDayRx());
            NetWorkMonitorService.setDayTxBytes(
                    monitorService,
                    NetWorkPrefs.getGprsUsedDayTx());
            // Tick plays the same role for Wi-Fi: the daily Wi-Fi totals as stored before this
            // pass.
            NetWorkMonitorService.setTickRxBytes(
                    monitorService,
                    NetWorkPrefs.getWifiUsedDayRx());
            NetWorkMonitorService.setTickTxBytes(
                    monitorService,
                    NetWorkPrefs.getWifiUsedDayTx());
            // Mobile totals are updated only while mobile data is connected. Otherwise the stored
            // daily values are reused unchanged further down.
            if (HttpUtil.isMobileConnected(monitorService.getApplicationContext())) {
                // Base starts as the raw mobile counter. The branches below turn it into the new
                // daily mobile total.
                if (TrafficStats.getMobileTxBytes() == TrafficStats.UNSUPPORTED) {
                    NetWorkMonitorService.setBaseTxBytes(monitorService,
                            TrafficManager.getMobileTxBytes());
                    NetWorkMonitorService.setBaseRxBytes(monitorService,
                            TrafficManager.getMobileRxBytes());
                } else {
                    NetWorkMonitorService.setBaseTxBytes(monitorService,
                            TrafficStats.getMobileTxBytes());
                    NetWorkMonitorService.setBaseRxBytes(monitorService,
                            TrafficStats.getMobileRxBytes());
                }
                // Logs the raw mobile reading before any branch changes Base.
                SecurityLogger.error(
                        "NetWorkMonitorService",
                        (new StringBuilder("本地系统获取 --gprs发送:"))
                                .append(NetWorkMonitorService.getBaseTxBytes(monitorService))
                                .append("gprs接收:")
                                .append(NetWorkMonitorService.getBaseRxBytes(monitorService))
                                .toString());
                // isInitialized is cleared at the end of every run, so this branch runs only on a
                // pass where the flag was set again after the previous run finished.
                if (NetWorkMonitorService.isInitialized(monitorService)) {
                    // Without the boot flag the daily total stays as stored. Only the baseline
                    // moves to the current counter, so traffic before this moment is not counted
                    // twice.
                    if (!NetWorkPrefs.prefs.getBoolean("app_boot_gprs", false)) {
                        SecurityLogger.error("NetWorkMonitorService", "gprs不是开机");
                        // Session takes the raw counter while Base still holds it. The order
                        // matters, because the next lines overwrite Base.
                        NetWorkMonitorService.setSessionTxBytes(monitorService,
                                NetWorkMonitorService.getBaseTxBytes(monitorService));
                        NetWorkMonitorService.setSessionRxBytes(monitorService,
                                NetWorkMonitorService.getBaseRxBytes(monitorService));
                        // Base becomes the stored daily total, so this pass adds nothing to the
                        // day or the month (Base minus Day is zero).
                        NetWorkMonitorService.setBaseTxBytes(monitorService,
                                NetWorkMonitorService.getDayTxBytes(monitorService));
                        NetWorkMonitorService.setBaseRxBytes(monitorService,
                                NetWorkMonitorService.getDayRxBytes(monitorService));
                    } else {
                        // With the boot flag set, the whole current counter counts as new use on
                        // top of the stored daily total.
                        SecurityLogger.error("NetWorkMonitorService", "gprs开机");
                        NetWorkMonitorService.setSessionTxBytes(monitorService,
                                NetWorkMonitorService.getBaseTxBytes(monitorService));
                        NetWorkMonitorService.setSessionRxBytes(monitorService,
                                NetWorkMonitorService.getBaseRxBytes(monitorService));
                        // Example: stored daily Tx 3,000 and raw counter 800 give Base 3,800 and
                        // Session 800, so the month grows by 800.
                        NetWorkMonitorService.setBaseTxBytes(
                                monitorService,
                                NetWorkPrefs.getGprsUsedDayTx()
                                        + NetWorkMonitorService.getBaseTxBytes(monitorService));
                        NetWorkMonitorService.setBaseRxBytes(
                                monitorService,
                                NetWorkPrefs.getGprsUsedDayRx()
                                        + NetWorkMonitorService.getBaseRxBytes(monitorService));
                        // Called only on this boot path, after both sums are formed.
                        NetWorkPrefs.resetBootFlags();
                    }
                    SecurityLogger.error(
                            "NetWorkMonitorService",
                            (new StringBuilder(" 服务刚启动 gprs发送:"))
                                    .append(NetWorkMonitorService.getBaseTxBytes(monitorService))
                                    .append("gprs接收:")
                                    .append(NetWorkMonitorService.getBaseRxBytes(monitorService))
                                    .append("  lastgprsTx=")
                                    .append(NetWorkMonitorService.getDayTxBytes(monitorService))
                                    .append(" lastgprsRx=")
                                    .append(NetWorkMonitorService.getDayRxBytes(monitorService))
                                    .toString());
                } else if (NetWorkMonitorService.getBaseTxBytes(monitorService) <= 0L) {
                    // A raw mobile Tx counter of zero or less is treated as a counter reset.
                    SecurityLogger.error("NetWorkMonitorService",
                            "gprs清0");
                    // network_gprs_clean is recorded in the prefs for readers outside this task.
                    // This task never reads it back.
                    NetWorkPrefs.prefs.edit()
                            .putBoolean("network_gprs_clean", true).commit();
                    // Base, the non-positive raw reading, is added to the stored day total. With a
                    // raw value of 0 the day total is unchanged.
                    NetWorkMonitorService.setBaseTxBytes(
                            monitorService,
                            NetWorkMonitorService.getBaseTxBytes(monitorService)
                                    + NetWorkMonitorService.getDayTxBytes(monitorService));
                    NetWorkMonitorService.setBaseRxBytes(
                            monitorService,
                            NetWorkMonitorService.getBaseRxBytes(monitorService)
                                    + NetWorkMonitorService.getDayRxBytes(monitorService));
                    // Session is set to zero, so the next pass that has a positive counter and no
                    // isInitialized flag takes the baseline case below instead of computing a
                    // delta against the reset counter.
                    NetWorkMonitorService.setSessionRxBytes(monitorService, 0L);
                    NetWorkMonitorService.setSessionTxBytes(monitorService, 0L);
                } else {
                    // The raw readings are copied before Base is rewritten. They become the
                    // Session baselines at the end of this case.
                    long rawGprsRx = NetWorkMonitorService
                            .getBaseRxBytes(monitorService);
                    long rawGprsTx = NetWorkMonitorService
                            .getBaseTxBytes(monitorService);
                    // Logs the raw reading next to both stored baselines, which is the data the
                    // delta below is built from.
                    SecurityLogger.error(
                            "NetWorkMonitorService",
                            (new StringBuilder("gprsRx="))
                                    .append(NetWorkMonitorService.getBaseRxBytes(monitorService))
                                    .append(" gprsTx=")
                                    .append(NetWorkMonitorService.getBaseTxBytes(monitorService))
                                    .append(" 上次存储的总共的lastdevgprsRx=")
                                    .append(NetWorkMonitorService.getSessionRxBytes(monitorService))
                                    .append(" lastdevgprsTx=")
                                    .append(NetWorkMonitorService.getSessionTxBytes(monitorService))
                                    .append(" 上次存储的lastgprsRx")
                                    .append(NetWorkMonitorService.getDayRxBytes(monitorService))
                                    .append(" lastgprsTx=")
                                    .append(NetWorkMonitorService.getDayTxBytes(monitorService))
                                    .toString());
                    // No previous raw baseline exists (Session Tx is zero or less). This pass
                    // records one and leaves the daily total unchanged.
                    if (NetWorkMonitorService.getSessionTxBytes(monitorService) <= 0L) {
                        // Session takes the raw values first, then Base falls back to the stored
                        // day totals, the same order as the non-boot initialized case.
                        NetWorkMonitorService.setSessionRxBytes(monitorService,
                                NetWorkMonitorService.getBaseRxBytes(monitorService));
                        NetWorkMonitorService.setSessionTxBytes(monitorService,
                                NetWorkMonitorService.getBaseTxBytes(monitorService));
                        NetWorkMonitorService.setBaseRxBytes(monitorService,
                                NetWorkMonitorService.getDayRxBytes(monitorService));
                        NetWorkMonitorService.setBaseTxBytes(monitorService,
                                NetWorkMonitorService.getDayTxBytes(monitorService));
                        SecurityLogger.error(
                                "NetWorkMonitorService",
                                (new StringBuilder("---  gprsTx :"))
                                        .append(NetWorkMonitorService.getBaseTxBytes(monitorService))
                                        .append("gprs接收:")
                                        .append(NetWorkMonitorService.getBaseRxBytes(monitorService))
                                        .append("  lastgprsTx=")
                                        .append(NetWorkMonitorService.getDayTxBytes(monitorService))
                                        .append(" lastgprsRx=")
                                        .append(NetWorkMonitorService.getDayRxBytes(monitorService))
                                        .toString());
                    } else {
                        // The sign of the new daily Rx total decides which formula updates both Rx
                        // and Tx. Example: raw 5,600, Session 5,000 and Day 1,000 give 1,600, so
                        // the delta path is taken.
                        if (NetWorkMonitorService.getBaseRxBytes(monitorService)
                                - NetWorkMonitorService.getSessionRxBytes(monitorService)
                                + NetWorkMonitorService.getDayRxBytes(monitorService) >= 0L) {
                            // While gprs_state_change is set, this pass counts no delta. The flag
                            // is cleared so only one pass skips.
                            if (NetWorkPrefs.prefs.getBoolean(
                                    "gprs_state_change", false)) {
                                // Day was loaded from these same prefs at the start of this pass,
                                // so Base equals Day and the monthly increase is zero.
                                NetWorkMonitorService
                                        .setBaseTxBytes(
                                                monitorService,
                                                NetWorkPrefs.getGprsUsedDayTx());
                                NetWorkMonitorService
                                        .setBaseRxBytes(
                                                monitorService,
                                                NetWorkPrefs.getGprsUsedDayRx());
                                // Commit is synchronous, so the cleared flag is stored before the
                                // next pass reads it.
                                NetWorkPrefs.prefs.edit()
                                        .putBoolean("gprs_state_change", false)
                                        .commit();
                                SecurityLogger.error("NetWorkMonitorService", "getWIFIStateChange");
                            } else {
                                // The increase since the last reading is added to the stored day
                                // total. With the numbers above: 5,600 − 5,000 + 1,000 = 1,600, so
                                // the month grows by 600.
                                NetWorkMonitorService
                                        .setBaseRxBytes(
                                                monitorService,
                                                NetWorkMonitorService.getBaseRxBytes(monitorService)
                                                        - NetWorkMonitorService
                                                .getSessionRxBytes(monitorService)
                                                        + NetWorkMonitorService
                                                        .getDayRxBytes(monitorService));
                                NetWorkMonitorService
                                        .setBaseTxBytes(
                                                monitorService,
                                                NetWorkMonitorService.getBaseTxBytes(monitorService)
                                                        - NetWorkMonitorService
                                                .getSessionTxBytes(monitorService)
                                                        + NetWorkMonitorService
                                                        .getDayTxBytes(monitorService));
                                SecurityLogger.error(
                                        "NetWorkMonitorService",
                                        (new StringBuilder("减去后 gprsTx :"))
                                                .append(NetWorkMonitorService.getBaseTxBytes(monitorService))
                                                .append("gprs接收:")
                                                .append(NetWorkMonitorService.getBaseRxBytes(monitorService))
                                                .append("  lastgprsTx=")
                                                .append(NetWorkMonitorService.getDayTxBytes(monitorService))
                                                .append(" lastgprsRx=")
                                                .append(NetWorkMonitorService.getDayRxBytes(monitorService))
                                                .toString());
                            }
                        } else {
                            // A negative result means the raw counter is now below the old
                            // baseline, for example after a counter reset. The whole raw value is
                            // then treated as new use: raw 200 with Day 1,000 gives 1,200.
                            NetWorkMonitorService
                                    .setBaseRxBytes(
                                            monitorService,
                                            NetWorkMonitorService.getBaseRxBytes(monitorService)
                                                    + NetWorkMonitorService
                                                    .getDayRxBytes(monitorService));
                            NetWorkMonitorService
                                    .setBaseTxBytes(
                                            monitorService,
                                            NetWorkMonitorService.getBaseTxBytes(monitorService)
                                                    + NetWorkMonitorService
                                                    .getDayTxBytes(monitorService));
                            SecurityLogger.error(
                                    "NetWorkMonitorService",
                                    (new StringBuilder("相加后   gprsTx :"))
                                            .append(NetWorkMonitorService.getBaseTxBytes(monitorService))
                                            .append("gprs接收:")
                                            .append(NetWorkMonitorService.getBaseRxBytes(monitorService))
                                            .append("  lastgprsTx=")
                                            .append(NetWorkMonitorService.getDayTxBytes(monitorService))
                                            .append(" lastgprsRx=")
                                            .append(NetWorkMonitorService.getDayRxBytes(monitorService))
                                            .toString());
                        }
                        // Every delta path ends by storing this pass's raw readings as the
                        // baseline for the next delta.
                        NetWorkMonitorService.setSessionRxBytes(monitorService,
                                rawGprsRx);
                        NetWorkMonitorService.setSessionTxBytes(monitorService,
                                rawGprsTx);
                        SecurityLogger.error(
                                "NetWorkMonitorService",
                                (new StringBuilder("直接复制  gprsTx :"))
                                        .append(NetWorkMonitorService.getBaseTxBytes(monitorService))
                                        .append("gprs接收:")
                                        .append(NetWorkMonitorService.getBaseRxBytes(monitorService))
                                        .append("  lastgprsTx=")
                                        .append(NetWorkMonitorService.getDayTxBytes(monitorService))
                                        .append(" lastgprsRx=")
                                        .append(NetWorkMonitorService.getDayRxBytes(monitorService))
                                        .toString());
                    }
                }
                // Logs the final daily mobile figures that are about to be saved.
                SecurityLogger.error(
                        "NetWorkMonitorService",
                        (new StringBuilder("gprs 总共:"))
                                .append(NetWorkMonitorService.getBaseRxBytes(monitorService)
                                        + NetWorkMonitorService.getBaseTxBytes(monitorService))
                                .append(" gprs发送:")
                                .append(NetWorkMonitorService.getBaseTxBytes(monitorService))
                                .append(" gprs接收:")
                                .append(NetWorkMonitorService.getBaseRxBytes(monitorService))
                                .toString());
                // Base now holds the new daily totals. They are saved per direction and summed
                // below.
                NetWorkPrefs.setGprsUsedDayRx(
                        NetWorkMonitorService.getBaseRxBytes(monitorService));
                NetWorkPrefs.setGprsUsedDayTx(
                        NetWorkMonitorService.getBaseTxBytes(monitorService));
                NetWorkPrefs
                        .setGprsUsedDay(NetWorkMonitorService.getBaseRxBytes(monitorService)
                                + NetWorkMonitorService.getBaseTxBytes(monitorService));
                // Only this pass's increase, Base minus Day for each direction, is added to the
                // month. Example: Base 1,600/400 and Day 1,000/300 add 700. The rule leaves the
                // month unchanged whenever Base equals Day.
                NetWorkPrefs.setGprsMonth(
                        NetWorkPrefs.getGprsMonth()
                                + NetWorkMonitorService.getBaseRxBytes(monitorService)
                                + NetWorkMonitorService.getBaseTxBytes(monitorService)
                                - NetWorkMonitorService.getDayRxBytes(monitorService)
                                - NetWorkMonitorService.getDayTxBytes(monitorService));
            } else {
                SecurityLogger.error(
                        "NetWorkMonitorService",
                        (new StringBuilder("gprs 总共:"))
                                .append(NetWorkMonitorService.getLastRxBytes(monitorService)
                                        + NetWorkMonitorService.getLastTxBytes(monitorService))
                                .append(" gprs发送:")
                                .append(NetWorkMonitorService.getLastTxBytes(monitorService))
                                .append(" gprs接收:")
                                .append(NetWorkMonitorService.getLastRxBytes(monitorService))
                                .toString());
                // Mobile is disconnected, so Base holds the stored daily totals. The snapshots
                // below then still carry valid mobile figures, and the month is not changed.
                NetWorkMonitorService.setBaseTxBytes(
                        monitorService,
                        NetWorkPrefs.getGprsUsedDayTx());
                NetWorkMonitorService.setBaseRxBytes(
                        monitorService,
                        NetWorkPrefs.getGprsUsedDayRx());
            }
            // The Wi-Fi section mirrors the mobile one. Last plays the role of Base, Month holds
            // the raw baseline, and Tick holds the stored day totals.
            if (HttpUtil.isWifiConnected(monitorService.getApplicationContext())) {
                // The Wi-Fi raw reading is the total counter minus the mobile counter, the same
                // difference the first-run baseline used.
                if (TrafficStats.getMobileTxBytes() == TrafficStats.UNSUPPORTED) {
                    NetWorkMonitorService.setLastTxBytes(monitorService,
                            TrafficManager.getTotalTxBytes()
                                    - TrafficManager.getMobileTxBytes());
                    NetWorkMonitorService.setLastRxBytes(monitorService,
                            TrafficManager.getTotalRxBytes()
                                    - TrafficManager.getMobileRxBytes());
                } else {
                    NetWorkMonitorService.setLastTxBytes(monitorService,
                            TrafficStats.getTotalTxBytes()
                                    - TrafficStats.getMobileTxBytes());
                    NetWorkMonitorService.setLastRxBytes(monitorService,
                            TrafficStats.getTotalRxBytes()
                                    - TrafficStats.getMobileRxBytes());
                }
                // Logs the raw Wi-Fi difference before any branch rewrites Last.
                SecurityLogger.error(
                        "NetWorkMonitorService",
                        (new StringBuilder("本地系统获取 --wifi发送:"))
                                .append(NetWorkMonitorService.getLastTxBytes(monitorService))
                                .append("wifi接收:")
                                .append(NetWorkMonitorService.getLastRxBytes(monitorService))
                                .toString());
                if (NetWorkMonitorService.isInitialized(monitorService)) {
                    // Without the boot flag, the session baseline comes from the current figures
                    // and the values passed to setLast*Bytes are the stored Tick daily totals.
                    if (!NetWorkPrefs.prefs.getBoolean("app_boot_wifi", false)) {
                        SecurityLogger.error("NetWorkMonitorService", "wifi 不是开机");
                        // Month must take the raw reading before Last is overwritten with the
                        // stored daily totals. Swapping these steps would store the daily total as
                        // the baseline.
                        NetWorkMonitorService.setMonthTxBytes(monitorService,
                                NetWorkMonitorService.getLastTxBytes(monitorService));
                        NetWorkMonitorService.setMonthRxBytes(monitorService,
                                NetWorkMonitorService.getLastRxBytes(monitorService));
                        NetWorkMonitorService.setLastTxBytes(monitorService,
                                NetWorkMonitorService.getTickTxBytes(monitorService));
                        NetWorkMonitorService.setLastRxBytes(monitorService,
                                NetWorkMonitorService.getTickRxBytes(monitorService));
                    } else {
                        SecurityLogger.error("NetWorkMonitorService", "wifi开机");
                        // Boot case: the raw Wi-Fi difference counts as new use on top of the
                        // stored daily Wi-Fi totals.
                        NetWorkMonitorService.setMonthTxBytes(monitorService,
                                NetWorkMonitorService.getLastTxBytes(monitorService));
                        NetWorkMonitorService.setMonthRxBytes(monitorService,
                                NetWorkMonitorService.getLastRxBytes(monitorService));
                        // Example: stored daily Rx 2,000 and raw 500 give Last Rx 2,500 and Month
                        // Rx 500, so the Wi-Fi month grows by 500.
                        NetWorkMonitorService
                                .setLastRxBytes(
                                        monitorService,
                                        NetWorkPrefs.getWifiUsedDayRx()
                                                + NetWorkMonitorService
                                                .getLastRxBytes(monitorService));
                        NetWorkMonitorService
                                .setLastTxBytes(
                                        monitorService,
                                        NetWorkPrefs.getWifiUsedDayTx()
                                                + NetWorkMonitorService
                                                .getLastTxBytes(monitorService));
                        // Called only on this boot path, after the Wi-Fi sums are formed.
                        NetWorkPrefs.resetBootFlags();
                    }
                    SecurityLogger.error(
                            "NetWorkMonitorService",
                            (new StringBuilder(" 服务刚启动 wifi发送:"))
                                    .append(NetWorkMonitorService.getLastTxBytes(monitorService))
                                    .append("wifi接收:")
                                    .append(NetWorkMonitorService.getLastRxBytes(monitorService))
                                    .append("  lastwifiTx=")
                                    .append(NetWorkMonitorService.getTickTxBytes(monitorService))
                                    .append(" lastwifiRx=")
                                    .append(NetWorkMonitorService.getTickRxBytes(monitorService))
                                    .toString());
                } else if (NetWorkMonitorService.getLastTxBytes(monitorService) <= 0L) {
                    // A raw Wi-Fi Tx of zero or less is handled as a reset. Unlike the mobile
                    // path, no pref flag is written here.
                    SecurityLogger.error("NetWorkMonitorService",
                            "wifi清0");
                    // The non-positive raw value is added to the stored day totals. With raw 0 the
                    // daily Wi-Fi totals stay as they were.
                    NetWorkMonitorService.setLastTxBytes(
                            monitorService,
                            NetWorkMonitorService.getLastTxBytes(monitorService)
                                    + NetWorkMonitorService.getTickTxBytes(monitorService));
                    NetWorkMonitorService.setLastRxBytes(
                            monitorService,
                            NetWorkMonitorService.getLastRxBytes(monitorService)
                                    + NetWorkMonitorService.getTickRxBytes(monitorService));
                    // Zeroing the raw baselines makes the next pass with a positive reading take
                    // the baseline case, because Month Tx is no longer above zero.
                    NetWorkMonitorService.setMonthRxBytes(monitorService, 0L);
                    NetWorkMonitorService.setMonthTxBytes(monitorService, 0L);
                } else {
                    // The raw readings are saved before Last is rewritten, so they can become the
                    // new Month baselines.
                    long rawWifiRx = NetWorkMonitorService
                            .getLastRxBytes(monitorService);
                    long rawWifiTx = NetWorkMonitorService
                            .getLastTxBytes(monitorService);
                    SecurityLogger.error(
                            "NetWorkMonitorService",
                            (new StringBuilder("wifiRx="))
                                    .append(NetWorkMonitorService.getLastRxBytes(monitorService))
                                    .append(" wifiTx=")
                                    .append(NetWorkMonitorService.getLastTxBytes(monitorService))
                                    .append(" 上次存储的总共的lastdevwifiRx=")
                                    .append(NetWorkMonitorService.getMonthRxBytes(monitorService))
                                    .append(" lastdevwifiTx=")
                                    .append(NetWorkMonitorService.getMonthTxBytes(monitorService))
                                    .append(" 上次存储的lastwifiRx")
                                    .append(NetWorkMonitorService.getTickRxBytes(monitorService))
                                    .append(" lastwifiTx=")
                                    .append(NetWorkMonitorService.getTickTxBytes(monitorService))
                                    .toString());
                    // A positive previous raw Tx reading means a baseline exists and a delta can
                    // be computed. Otherwise the else branch only records a baseline.
                    if (NetWorkMonitorService.getMonthTxBytes(monitorService) > 0L) {
                        // As on the mobile side, only the Rx result picks the formula for both
                        // directions. Example: raw 8,000, baseline 7,500 and Tick 2,000 give 2,500
                        // ≥ 0.
                        if (NetWorkMonitorService.getLastRxBytes(monitorService)
                                - NetWorkMonitorService.getMonthRxBytes(monitorService)
                                + NetWorkMonitorService.getTickRxBytes(monitorService) >= 0L) {
                            // While wifi_state_change is set, one pass adds no delta. Last is
                            // reset to the stored daily values and the flag is cleared.
                            if (NetWorkPrefs.prefs.getBoolean(
                                    "wifi_state_change", false)) {
                                NetWorkMonitorService
                                        .setLastRxBytes(
                                                monitorService,
                                                NetWorkPrefs.getWifiUsedDayRx());
                                NetWorkMonitorService
                                        .setLastTxBytes(
                                                monitorService,
                                                NetWorkPrefs.getWifiUsedDayTx());
                                NetWorkPrefs.prefs.edit()
                                        .putBoolean("wifi_state_change", false)
                                        .commit();
                            } else {
                                // The increase since the last reading is added to the day total.
                                // With the numbers above: 8,000 − 7,500 + 2,000 = 2,500, and the
                                // month grows by 500.
                                NetWorkMonitorService
                                        .setLastRxBytes(
                                                monitorService,
                                                NetWorkMonitorService.getLastRxBytes(monitorService)
                                                        - NetWorkMonitorService
                                                .getMonthRxBytes(monitorService)
                                                        + NetWorkMonitorService
                                                        .getTickRxBytes(monitorService));
                                NetWorkMonitorService
                                        .setLastTxBytes(
                                                monitorService,
                                                NetWorkMonitorService.getLastTxBytes(monitorService)
                                                        - NetWorkMonitorService
                                                .getMonthTxBytes(monitorService)
                                                        + NetWorkMonitorService
                                                        .getTickTxBytes(monitorService));
                            }
                        } else {
                            // The raw reading is below the old baseline, so it counts entirely as
                            // new use. Example: raw 300 with Tick 2,000 gives 2,300.
                            NetWorkMonitorService
                                    .setLastRxBytes(
                                            monitorService,
                                            NetWorkMonitorService.getLastRxBytes(monitorService)
                                                    + NetWorkMonitorService
                                                    .getTickRxBytes(monitorService));
                            NetWorkMonitorService
                                    .setLastTxBytes(
                                            monitorService,
                                            NetWorkMonitorService.getLastTxBytes(monitorService)
                                                    + NetWorkMonitorService
                                                    .getTickTxBytes(monitorService));
                        }
                        // The raw readings saved above become the baselines for the next pass.
                        NetWorkMonitorService.setMonthRxBytes(monitorService,
                                rawWifiRx);
                        NetWorkMonitorService.setMonthTxBytes(monitorService,
                                rawWifiTx);
                    } else {
                        // No baseline yet: record the raw reading and keep the stored day totals,
                        // so this pass adds nothing to the month.
                        NetWorkMonitorService.setMonthRxBytes(monitorService,
                                NetWorkMonitorService.getLastRxBytes(monitorService));
                        NetWorkMonitorService.setMonthTxBytes(monitorService,
                                NetWorkMonitorService.getLastTxBytes(monitorService));
                        NetWorkMonitorService.setLastRxBytes(
                                monitorService,
                                NetWorkMonitorService.getTickRxBytes(monitorService));
                        NetWorkMonitorService.setLastTxBytes(
                                monitorService,
                                NetWorkMonitorService.getTickTxBytes(monitorService));
                    }
                }
                // Logs the final daily Wi-Fi figures before they are saved.
                SecurityLogger.error(
                        "NetWorkMonitorService",
                        (new StringBuilder("wifi 总共:"))
                                .append(NetWorkMonitorService.getLastRxBytes(monitorService)
                                        + NetWorkMonitorService.getLastTxBytes(monitorService))
                                .append(" wifi发送:")
                                .append(NetWorkMonitorService.getLastTxBytes(monitorService))
                                .append(" wifi接收:")
                                .append(NetWorkMonitorService.getLastRxBytes(monitorService))
                                .toString());
                // The new daily Wi-Fi totals are saved per direction, then summed for the combined
                // daily value.
                NetWorkPrefs
                        .setWifiUsedDayRx(
                                NetWorkMonitorService.getLastRxBytes(monitorService));
                NetWorkPrefs
                        .setWifiUsedDayTx(
                                NetWorkMonitorService.getLastTxBytes(monitorService));
                NetWorkPrefs
                        .setWifiUsedDay(NetWorkMonitorService.getLastRxBytes(monitorService)
                                + NetWorkMonitorService.getLastTxBytes(monitorService));
                // Only Last minus Tick for each direction is added. Example: Last 2,500/900 and
                // Tick 2,000/800 add 600 to the Wi-Fi month.
                NetWorkPrefs.setWifiMonth(
                        NetWorkPrefs.getWifiMonth()
                                + NetWorkMonitorService.getLastRxBytes(monitorService)
                                + NetWorkMonitorService.getLastTxBytes(monitorService)
                                - NetWorkMonitorService.getTickRxBytes(monitorService)
                                - NetWorkMonitorService.getTickTxBytes(monitorService));
            } else {
                // Wi-Fi is disconnected, so Last holds the stored daily totals. The snapshots get
                // correct figures and the month stays untouched.
                NetWorkMonitorService
                        .setLastRxBytes(
                                monitorService,
                                NetWorkPrefs.getWifiUsedDayRx());
                NetWorkMonitorService
                        .setLastTxBytes(
                                monitorService,
                                NetWorkPrefs.getWifiUsedDayTx());
                SecurityLogger.error(
                        "NetWorkMonitorService",
                        (new StringBuilder("wifi 总共:"))
                                .append(NetWorkMonitorService.getLastRxBytes(monitorService)
                                        + NetWorkMonitorService.getLastTxBytes(monitorService))
                                .append(" wifi发送:")
                                .append(NetWorkMonitorService.getLastTxBytes(monitorService))
                                .append(" wifi接收:")
                                .append(NetWorkMonitorService.getLastRxBytes(monitorService))
                                .toString());
            }
            // The day has changed since the last stored adjust date
            if (NetWorkMonitorService.getDayOfMonth(monitorService) != NetWorkMonitorService
                    .getPrevDayOfMonth(monitorService)) {
                // Logs the day's final totals before they are sent and reset.
                SecurityLogger.error(
                        "NetWorkMonitorService",
                        (new StringBuilder("日期变化---GPRS总量:"))
                                .append(NetWorkMonitorService.getBaseRxBytes(monitorService)
                                        + NetWorkMonitorService.getBaseTxBytes(monitorService))
                                .append(" GPRS接收:")
                                .append(NetWorkMonitorService.getBaseRxBytes(monitorService))
                                .append(" GPRS发送:")
                                .append(NetWorkMonitorService.getBaseTxBytes(monitorService))
                                .append(" wifi 总共:")
                                .append(NetWorkMonitorService.getLastRxBytes(monitorService)
                                        + NetWorkMonitorService.getLastTxBytes(monitorService))
                                .append(" wifi发送:")
                                .append(NetWorkMonitorService.getLastTxBytes(monitorService))
                                .append(" wifi接收:")
                                .append(NetWorkMonitorService.getLastRxBytes(monitorService))
                                .toString());
                // Without a listener no snapshot is built, but the daily reset below still runs.
                if (NetWorkMonitorService.usageListener != null) {
                    // The snapshot is stamped with the previous run's adjust date, because the
                    // totals belong to the day now ending. Field order: mobile total, Rx, Tx, then
                    // Wi-Fi total, Rx, Tx.
                    NetWorkMonitorService.setPrevSnapshot(
                            monitorService,
                            new NetUsage(
                                    NetWorkPrefs.getAdjustDate(),
                                    NetWorkMonitorService.getBaseRxBytes(monitorService)
                                            + NetWorkMonitorService
                                            .getBaseTxBytes(monitorService),
                                    NetWorkMonitorService.getBaseRxBytes(monitorService),
                                    NetWorkMonitorService.getBaseTxBytes(monitorService),
                                    NetWorkMonitorService.getLastRxBytes(monitorService)
                                            + NetWorkMonitorService
                                            .getLastTxBytes(monitorService),
                                    NetWorkMonitorService.getLastRxBytes(monitorService),
                                    NetWorkMonitorService.getLastTxBytes(monitorService)));
                    // The finished day is reported through onUsageReceived. Ordinary passes use
                    // onUsageChanged instead.
                    NetWorkMonitorService.usageListener
                            .onUsageReceived(NetWorkMonitorService
                                    .getPrevSnapshot(monitorService));
                }
                // Both monthly values are written back unchanged. The monthly increase for this
                // pass was already added before this point.
                NetWorkPrefs.setWifiMonth(NetWorkPrefs.getWifiMonth());
                NetWorkPrefs.setGprsMonth(NetWorkPrefs.getGprsMonth());
                // The daily totals are zeroed, so the next pass's Day and Tick start at zero.
                // Baselines are not touched, so deltas continue from the current counters.
                NetWorkPrefs.setGprsUsedDay(0L);
                NetWorkPrefs.setGprsUsedDayTx(0L);
                NetWorkPrefs.setGprsUsedDayRx(0L);
                NetWorkPrefs.setWifiUsedDay(0L);
                NetWorkPrefs.setWifiUsedDayRx(0L);
                NetWorkPrefs.setWifiUsedDayTx(0L);
            } else {
                // Same day: the current totals are stored as the service's current snapshot, built
                // with the same field order as on a day change.
                NetWorkMonitorService.setCurSnapshot(
                        monitorService,
                        new NetUsage(
                                NetWorkPrefs.getAdjustDate(),
                                NetWorkMonitorService.getBaseRxBytes(monitorService)
                                        + NetWorkMonitorService.getBaseTxBytes(monitorService),
                                NetWorkMonitorService.getBaseRxBytes(monitorService),
                                NetWorkMonitorService.getBaseTxBytes(monitorService),
                                NetWorkMonitorService.getLastRxBytes(monitorService)
                                        + NetWorkMonitorService.getLastTxBytes(monitorService),
                                NetWorkMonitorService.getLastRxBytes(monitorService),
                                NetWorkMonitorService.getLastTxBytes(monitorService)));
                // The snapshot is stored on the service even when no listener is set. Only the
                // callback needs the null check.
                if (NetWorkMonitorService.usageListener != null)
                    NetWorkMonitorService.usageListener
                            .onUsageChanged(NetWorkMonitorService
                                    .getCurSnapshot(monitorService));
            }
            // Monthly closing day: reset the month and day counters once, on the pass where the
            // day turns to the closing day, so the rest of that day's use counts into the new month
            if (NetWorkMonitorService.getDayOfMonth(monitorService) == NetWorkMonitorService
                    .getClosingDayForMonth(monitorService)
                    && NetWorkMonitorService.getDayOfMonth(monitorService) != NetWorkMonitorService
                    .getPrevDayOfMonth(monitorService)) {
                // The monthly totals are zeroed after this pass's increase was added. That
                // increase, and the day totals already zeroed on this day change, are therefore
                // dropped together. Example: closing day 5 with previous day 4 resets once; the
                // next run sees previous day 5 and skips this.
                NetWorkPrefs.setWifiMonth(0L);
                NetWorkPrefs.setGprsMonth(0L);
                NetWorkPrefs.setGprsUsedDay(0L);
                NetWorkPrefs.setGprsUsedDayTx(0L);
                NetWorkPrefs.setGprsUsedDayRx(0L);
                NetWorkPrefs.setWifiUsedDay(0L);
                NetWorkPrefs.setWifiUsedDayRx(0L);
                NetWorkPrefs.setWifiUsedDayTx(0L);
            }
        }
        // The time stamped at the start of run becomes the adjust date. The next pass reads it to
        // find its previous day number.
        long adjustDate = NetWorkMonitorService.getLastUpdateDate(
                monitorService).getTime();
        // Commit writes the adjust date to storage before rescheduling, so the next pass reads
        // this run's date.
        NetWorkPrefs.prefs.edit()
                .putLong("network_adjust_date", adjustDate).commit();
        // Clears the flag that the isInitialized branches above depend on, so those branches are
        // skipped on later passes unless it is set again.
        NetWorkMonitorService.clearInitialized(monitorService);
        // Any pending post of monitorTask is removed first, so only one scheduled run stays queued
        // after the post below.
        NetWorkMonitorService.getHandler(monitorService).removeCallbacks(
                monitorService.monitorTask);
        // The interval is kept in seconds and multiplied by 1,000 because postDelayed takes
        // milliseconds. For example, 60 gives a 60,000 ms delay.
        NetWorkMonitorService.getHandler(monitorService).postDelayed(
                monitorService.monitorTask, NetWorkMonitorService
                        .getIntervalSeconds(monitorService) * 1000);
    }
}
