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
	 * Numeric phone number
	 */
	String number;
	
	/**
	 * Phone number type name
	 */
	String type;
}
