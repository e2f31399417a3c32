package co.jalrizo.corelib;

/**
 * Phone number information
 */
public final class PhoneNumberInfo {
	/**
	 * Phone number name
	 */
	String name;
	
	/**
	 * Row id of the contact that has the number
	 */
	String contactId;
	
	/**
	 * Phone number type name
	 */
	String type;
}
