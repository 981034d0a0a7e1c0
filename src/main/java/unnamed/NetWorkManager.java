/*
 * Entry point for traffic data: it reads daily and monthly usage and plan settings from
 * NetWorkPrefs and BillingConfig, writes monthly figures, starts NetWorkMonitorService and hands a
 * listener to it. getInstance must run before the instance methods, because the constructor
 * initializes NetWorkPrefs, whose static preferences the getters read.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;

import mobile.security.service.NetWorkMonitorService;

/**
 * 流量查询/管理类，单例模式
 *
 */
public final class NetWorkManager {
    private Context context;
    private BillingConfig netConfig;
    private NetWorkPrefs prefs;

    /**
     * The first Context given to getInstance is kept and later used to start the monitor service.
     */
    private static NetWorkManager instance = null;

    public static NetWorkManager getInstance(Context context) {
        if (instance == null) {
            instance = new NetWorkManager(context);
        }
        return instance;
    }

    /**
     * Static and independent of any instance: the listener is passed straight to the service
     * class.
     */
    public static void registerListener(NetUsageListener netUsageListener) {
        NetWorkMonitorService.setUsageListener(netUsageListener);
    }

    /**
     * 私有构造方法，禁止外部初始化对象
     */
    private NetWorkManager(Context context) {
        this.context = context;
        this.netConfig = ConfigManager.getBillingConfig(context);
        this.prefs = NetWorkPrefs.getInstance(context);
    }

    /**
     * 获取流量调整日期
     */
    public final int getAdjustDay() {
        return BillingConfig.getClosingDay();
    }

    /**
     * 获取月度流量累计
     */
    public final long getGprsMonth() {
        return NetWorkPrefs.getGprsMonth();
    }

    /**
     * 获取月度流量套餐
     */
    public final long getTotalMonth() {
        return BillingConfig.getMonthTotal();
    }

    /**
     * 获取当前流量使用数据
     */
    public final NetUsage getUsage() {
        // Read directly with a default of -1, matching getWifiUsedDay's default, while the rx and
        // tx getters default to 0.
        long gprsUsedDay = NetWorkPrefs.prefs.getLong("network_gprs_used_day", -1L);
        long gprsUsedDayRx = NetWorkPrefs.getGprsUsedDayRx();
        long gprsUsedDayTx = NetWorkPrefs.getGprsUsedDayTx();
        long wifiUsedDay = NetWorkPrefs.getWifiUsedDay();
        long wifiUsedDayRx = NetWorkPrefs.getWifiUsedDayRx();
        long wifiUsedDayTx = NetWorkPrefs.getWifiUsedDayTx();
        // Argument order is GPRS total, received, sent, then Wi-Fi total, received, sent.
        return new NetUsage(gprsUsedDay, gprsUsedDayRx, gprsUsedDayTx, wifiUsedDay, wifiUsedDayRx, wifiUsedDayTx);
    }

    /**
     * 启动网络监控服务
     */
    public final void startMonitorService() {
        // Starting a service that is already running creates no second instance; Android only
        // delivers the intent to it again.
        this.context.startService(new Intent(this.context, NetWorkMonitorService.class));
    }

    /**
     * 设置月度流量使用状况
     */
    public final void setGprsMonth(long total) {
        NetWorkPrefs.setGprsMonth(total);
    }

    /**
     * 设置月度流量套餐
     */
    public final void setTotalMonth(long total) {
        // Written to ConfigManager's preferences under network_total_month, not to the
        // NetWorkValues file that setGprsMonth writes.
        ConfigManager.getPrefs().edit().putLong("network_total_month", total).commit();
    }
}
