/*
 * Public, mutable snapshot of mobile and Wi-Fi byte counts together with the time they were taken.
 */
package unnamed;

/**
 * Traffic figures handed to NetUsageListener: time, dayUsed (mobile total),
 * mobileRx, mobileTx, wifiRx and wifiTx. The Wi-Fi total is taken in the given order but not
 * kept, as nothing reads it.
 */
public final class NetUsage {
	public long time;
	public long dayUsed;
	public long mobileRx;
	public long mobileTx;
	public long wifiRx;
	public long wifiTx;

	/**
	 * Seven longs in a row: wifiTotal sits between mobileTx and wifiRx, so a shifted argument
	 * still compiles and silently lands in the wrong field.
	 */
	public NetUsage(long time, long mobileTotal, long mobileRx, long mobileTx, long wifiTotal,
			long wifiRx, long wifiTx) {
		this.time = time;
		this.dayUsed = mobileTotal;
		this.mobileRx = mobileRx;
		this.mobileTx = mobileTx;
		this.wifiRx = wifiRx;
		this.wifiTx = wifiTx;
	}

	/**
	 * The same figures taken now.
	 */
	public NetUsage(long mobileTotal, long mobileRx, long mobileTx, long wifiTotal, long wifiRx,
			long wifiTx) {
		this(System.currentTimeMillis(), mobileTotal, mobileRx, mobileTx, wifiTotal, wifiRx, wifiTx);
	}
}
