/*
 * Constructor-filled holder of one record; the fields stay public and can be changed afterwards.
 */
package unnamed;

/**
 * One traffic_record row: time in milliseconds, type the record flag, text the order package.
 */
public final class NightRecord {
	public long time;
	public int type;
	public String text;

	public NightRecord(long time, int type, String text) {
		this.time = time;
		this.type = type;
		this.text = text;
	}
}
