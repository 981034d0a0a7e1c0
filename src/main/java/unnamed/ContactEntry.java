/*
 * Mutable row holder; a new instance has numberType 0, the trusted list, and interceptFlag 0.
 */
package unnamed;

/**
 * One contactlist row: phone_number_type 0 is the trusted list, 1 the block list.
 */
public final class ContactEntry
{
	public int id;
	public int numberType;
	public int interceptFlag;
	public String phoneNumber;
	public String contactName;
}
