package unnamed;

public final class StringRecord2 {

	public String label;
	public String value;
	public String extra1;
	public String extra2;
	public String extra3;

	/**
	 * Returns Object's default text, not the field values.
	 */
	@Override
	public final String toString() {
		return super.toString();
	}
}
