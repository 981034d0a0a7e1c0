/*
 * Plain holder for four public string fields, with no behaviour.
 */
package unnamed;

public final class StringRecord {
	public String md5;
	public String url;
	public String message;
	public String size;

}
