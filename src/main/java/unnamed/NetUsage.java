package unnamed;

/**
 * Traffic figures handed to NetUsageListener: time, dayUsed (mobile total), and traffic0..3 as
 * mobile Rx, mobile Tx, Wi-Fi Rx, Wi-Fi Tx. The Wi-Fi total is taken in the given order but not
 * kept, as nothing reads it.
 */
public final class NetUsage {
	public long time;
	public long dayUsed;
	public long traffic0;
	public long traffic1;
	public long traffic2;
	public long traffic3;

	public NetUsage(long time, long mobileTotal, long mobileRx, long mobileTx, long wifiTotal,
			long wifiRx, long wifiTx) {
		this.time = time;
		this.dayUsed = mobileTotal;
		this.traffic0 = mobileRx;
		this.traffic1 = mobileTx;
		this.traffic2 = wifiRx;
		this.traffic3 = wifiTx;
	}

	/**
	 * The same figures taken now.
	 */
	public NetUsage(long mobileTotal, long mobileRx, long mobileTx, long wifiTotal, long wifiRx,
			long wifiTx) {
		this(System.currentTimeMillis(), mobileTotal, mobileRx, mobileTx, wifiTotal, wifiRx, wifiTx);
	}
}
