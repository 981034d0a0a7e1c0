/*
 * Plain record of one package's mobile-data bytes on one date; the empty constructor leaves the
 * strings null and gprsTotal 0 until fields are set.
 */
package unnamed;

/**
 * One app's mobile traffic for a date: gprsTotal bytes under packageName.
 */
public final class AppTraffic {
	public String packageName;
	public String date;
	public long gprsTotal;

	public AppTraffic() {
	}

	public AppTraffic(String packageName, String date, long gprsTotal) {
		this.packageName = packageName;
		this.date = date;
		this.gprsTotal = gprsTotal;
	}
}
