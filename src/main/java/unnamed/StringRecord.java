package unnamed;

public final class StringRecord {
	public String first;
	public String second;
	public String third;
	public String fourth;

}
