/*
 * A started service that owns the traffic counters and snapshots used by TrafficUpdateTask.
 * onCreate loads billing settings, preferences and a main-thread Handler. Each onStart posts the
 * task to that handler, and onDestroy removes pending posts before asking NetWorkManager to start
 * monitoring again with the shared listener. The static get/set pairs take the service instance
 * explicitly and give code that holds it, such as the task built in the constructor, direct access
 * to single fields. onCreate must run before onStart or onDestroy, because both use the handler it
 * creates.
 */
package mobile.security.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

import java.text.SimpleDateFormat;
import java.util.Date;

import unnamed.BillingConfig;
import unnamed.ConfigManager;
import unnamed.SecurityLogger;
import unnamed.NetUsage;
import unnamed.NetUsageListener;
import unnamed.NetWorkManager;
import unnamed.NetWorkPrefs;
import unnamed.TrafficUpdateTask;

public class NetWorkMonitorService extends Service {
    public static NetUsageListener usageListener;
    
    /**
     * The pattern "dd" formats the day of the month as two digits; for example, the 5th gives
     * "05".
     */
    private SimpleDateFormat dayFormat;
    private NetUsage prevSnapshot;
    private NetUsage curSnapshot;
    private Date lastUpdateDate;
    private int dayOfMonth;
    private int prevDayOfMonth;
    private BillingConfig config;
    private NetWorkPrefs networkPrefs;
    
    private Handler handler;
    /**
     * False until onCreate finishes its setup; clearInitialized sets it back to false.
     */
    private boolean initialized;
    /**
     * Byte counters grouped as base, last, tick, session, day and month, each in an Rx and a Tx
     * variant. This class only stores them, through the static accessors below.
     */
    private long baseRxBytes;
    private long baseTxBytes;
    private int intervalSeconds;
    private int closingDayForMonth;
    private long totalForMonth;
    private long lastRxBytes;
    private long lastTxBytes;
    private long tickRxBytes;
    private long tickTxBytes;
    private long sessionRxBytes;
    private long sessionTxBytes;
    private long dayRxBytes;
    private long dayTxBytes;
    private long monthRxBytes;
    private long monthTxBytes;
    
    /**
     * Built once per instance, so the same Runnable is both posted in onStart and removed in
     * onDestroy.
     */
    public Runnable monitorTask;
    
    public NetWorkMonitorService() {
        this.config = null;
        this.networkPrefs = null;
        this.handler = null;
        this.baseRxBytes = 0;
        this.baseTxBytes = 0;
        this.lastRxBytes = 0;
        this.lastTxBytes = 0;
        this.tickRxBytes = 0;
        this.tickTxBytes = 0;
        this.sessionRxBytes = 0;
        this.sessionTxBytes = 0;
        this.dayRxBytes = 0;
        this.dayTxBytes = 0;
        this.monthRxBytes = 0;
        this.monthTxBytes = 0;
        // A placeholder until onCreate replaces it with BillingConfig.getClosingDay().
        this.closingDayForMonth = 1;
        this.totalForMonth = 0;
        // A placeholder until onCreate, which reads network_interval with a default of 20.
        this.intervalSeconds = 30;
        this.initialized = false;
        // The task receives this service before onCreate has run, so config, networkPrefs, handler
        // and dayFormat are still null at this point.
        this.monitorTask = new TrafficUpdateTask(this);
    }
    
    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; the service runs only through start requests.
        return null;
    }

    @Override
    public void onCreate() {
        if (this.config == null) {
            this.config = ConfigManager.getBillingConfig(this);
        }
        if (this.networkPrefs == null) {
            this.networkPrefs = NetWorkPrefs.getInstance(this);
        }
        if (this.handler == null) {
            // onCreate runs on the main thread, so this Handler is bound to the main looper and
            // monitorTask runs there.
            this.handler = new Handler();
        }
        this.dayFormat = new SimpleDateFormat("dd");
        this.initialized = true;
        this.closingDayForMonth = BillingConfig.getClosingDay();
        this.totalForMonth = BillingConfig.getMonthTotal();
        // A stored network_interval overrides both the constructor's 30 and this default of 20.
        this.intervalSeconds = ConfigManager.getPrefs().getInt("network_interval", 20);
        SecurityLogger.debug("NetWorkMonitorService", "closingDayForMonth=" + this.closingDayForMonth + " totalForMonth=" + this.totalForMonth + " interval=" + this.intervalSeconds);
        super.onCreate();
    }
    
    @Override
    public void onDestroy() {
        // Removing the queued posts first stops a pending run of monitorTask from firing on this
        // destroyed instance; a run already in progress is not affected.
        this.handler.removeCallbacks(this.monitorTask);
        NetWorkManager netDataManager = NetWorkManager.getInstance(this);
        NetWorkManager.registerListener(NetWorkMonitorService.usageListener);
        netDataManager.startMonitorService();
        super.onDestroy();
    }
    
    @Override
    public void onStart(Intent intent, int startId) {
        // Every start request posts monitorTask once more, so repeated starts queue repeated runs.
        this.handler.post(this.monitorTask);
        super.onStart(intent, startId);
    }
    
    /**
     * Each static accessor below reads or writes one field of the given service, with no null
     * check or locking; a null service throws NullPointerException.
     */
    public static void setPrevSnapshot(NetWorkMonitorService service, NetUsage usage) {
        service.prevSnapshot = usage;
    }
    
    /**
     * This class stores lastUpdateDate and reads it only through the getter below.
     */
    public static void setLastUpdateDate(NetWorkMonitorService service, Date d) {
        service.lastUpdateDate = d;
    }
    
    public static Date getLastUpdateDate(NetWorkMonitorService service) {
        return service.lastUpdateDate;
    }
    
    public static void setSessionRxBytes(NetWorkMonitorService service, long amount) {
        service.sessionRxBytes = amount;
    }
    
    public static void setSessionTxBytes(NetWorkMonitorService service, long amount) {
        service.sessionTxBytes = amount;
    }
    
    public static void setDayRxBytes(NetWorkMonitorService service, long amount) {
        service.dayRxBytes = amount;
    }
    
    public static void setDayTxBytes(NetWorkMonitorService service, long amount) {
        service.dayTxBytes = amount;
    }
    
    /**
     * Null until onCreate has run.
     */
    public static SimpleDateFormat getDayFormat(NetWorkMonitorService service) {
        return service.dayFormat;
    }
    
    public static void setTickRxBytes(NetWorkMonitorService service, long amount) {
        service.tickRxBytes = amount;
    }
    
    public static void setTickTxBytes(NetWorkMonitorService service, long amount) {
        service.tickTxBytes = amount;
    }
    
    /**
     * True only between the end of onCreate and a call to clearInitialized.
     */
    public static boolean isInitialized(NetWorkMonitorService service) {
        return service.initialized;
    }
    
    public static void setMonthRxBytes(NetWorkMonitorService service, long amount) {
        service.monthRxBytes = amount;
    }
    
    public static void setMonthTxBytes(NetWorkMonitorService service, long amount) {
        service.monthTxBytes = amount;
    }
    
    public static void setDayOfMonth(NetWorkMonitorService service, int day) {
        service.dayOfMonth = day;
    }
    
    public static void setPrevDayOfMonth(NetWorkMonitorService service, int day) {
        service.prevDayOfMonth = day;
    }
    
    public static void setLastRxBytes(NetWorkMonitorService service, long amount) {
        service.lastRxBytes = amount;
    }
    
    public static void setLastTxBytes(NetWorkMonitorService service, long amount) {
        service.lastTxBytes = amount;
    }
    
    /**
     * usageListener is static, so it is shared by every instance and is read in onDestroy.
     */
    public static void setUsageListener(NetUsageListener listener) {
        NetWorkMonitorService.usageListener = listener;
    }
    
    /**
     * Clearing the flag does not stop monitorTask or release the handler.
     */
    public static void clearInitialized(NetWorkMonitorService service) {
        service.initialized = false;
    }
    
    public static void setBaseRxBytes(NetWorkMonitorService service, long amount) {
        service.baseRxBytes = amount;
    }
    
    public static void setBaseTxBytes(NetWorkMonitorService service, long amount) {
        service.baseTxBytes = amount;
    }
    
    public static long getBaseTxBytes(NetWorkMonitorService service) {
        return service.baseTxBytes;
    }
    
    public static long getDayTxBytes(NetWorkMonitorService service) {
        return service.dayTxBytes;
    }
    
    /**
     * Null until onCreate has run, so callers that post through it need the service to be created
     * first.
     */
    public static Handler getHandler(NetWorkMonitorService service) {
        return service.handler;
    }
    
    public static long getMonthRxBytes(NetWorkMonitorService service) {
        return service.monthRxBytes;
    }
    
    public static long getMonthTxBytes(NetWorkMonitorService service) {
        return service.monthTxBytes;
    }
    
    public static long getSessionRxBytes(NetWorkMonitorService service) {
        return service.sessionRxBytes;
    }
    
    public static long getSessionTxBytes(NetWorkMonitorService service) {
        return service.sessionTxBytes;
    }
    
    public static long getTickRxBytes(NetWorkMonitorService service) {
        return service.tickRxBytes;
    }
    
    public static long getDayRxBytes(NetWorkMonitorService service) {
        return service.dayRxBytes;
    }
    
    public static long getTickTxBytes(NetWorkMonitorService service) {
        return service.tickTxBytes;
    }
    
    public static long getLastRxBytes(NetWorkMonitorService service) {
        return service.lastRxBytes;
    }
    
    public static long getLastTxBytes(NetWorkMonitorService service) {
        return service.lastTxBytes;
    }
    
    public static long getBaseRxBytes(NetWorkMonitorService service) {
        return service.baseRxBytes;
    }
    
    public static int getDayOfMonth(NetWorkMonitorService service) {
        return service.dayOfMonth;
    }
    
    public static int getPrevDayOfMonth(NetWorkMonitorService service) {
        return service.prevDayOfMonth;
    }
    
    /**
     * prevSnapshot and curSnapshot are plain references; setting one stores the given NetUsage
     * without copying it.
     */
    public static NetUsage getPrevSnapshot(NetWorkMonitorService service) {
        return service.prevSnapshot;
    }
    
    public static NetUsage getCurSnapshot(NetWorkMonitorService service) {
        return service.curSnapshot;
    }
    
    public static void setCurSnapshot(NetWorkMonitorService service, NetUsage usage) {
        service.curSnapshot = usage;
    }
    
    /**
     * Holds 1 before onCreate and the BillingConfig value afterwards.
     */
    public static int getClosingDayForMonth(NetWorkMonitorService service) {
        return service.closingDayForMonth;
    }
    
    /**
     * Holds 30 before onCreate and, afterwards, the network_interval preference, whose default is
     * 20.
     */
    public static int getIntervalSeconds(NetWorkMonitorService service) {
        return service.intervalSeconds;
    }
}
