/*
 * Mutable per-app, per-day traffic record mirroring a traffic_uid row: day and night counters plus
 * the last raw tx/rx readings used as the baseline for the next delta.
 */
package unnamed;

public final class TrafficUidInfo {
    public String packageName;
    public String date;
    public long dayTimeTx;
    public long dayTimeRx;
    public long nightTx;
    public long nightRx;
    public long lastTx;
    public long lastRx;


    @Override
	public final String toString() {
		return "TrafficUidInfo [packageName=" + packageName + ", date=" + date
				+ ", dayTimeTx=" + dayTimeTx + ", dayTimeRx=" + dayTimeRx
				+ ", nightTx=" + nightTx + ", nightRx=" + nightRx + ", lastTx="
				+ lastTx + ", lastRx=" + lastRx + "]";
	}


	public TrafficUidInfo(){};

	/**
	 * Starts all day and night counters at zero and records only the current readings as the
	 * baseline.
	 */
	public TrafficUidInfo(String packageName, String date, long lastTx, long lastRx) {
		super();
		this.packageName = packageName;
		this.date = date;
		this.dayTimeTx = 0;
		this.dayTimeRx = 0;
		this.nightTx = 0;
		this.nightRx = 0;
		this.lastTx = lastTx;
		this.lastRx = lastRx;
	}
}
