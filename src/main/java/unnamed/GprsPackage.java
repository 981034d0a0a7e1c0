/*
 * One data plan's name, total, used, remaining amount and unit, each kept as unparsed text.
 */
package unnamed;

public final class GprsPackage {

	public String name;
	public String total;
	public String used;
	public String surplus;
	public String unit;

	/**
	 * Returns Object's default text, not the field values.
	 */
	@Override
	public final String toString() {
		return super.toString();
	}
}
