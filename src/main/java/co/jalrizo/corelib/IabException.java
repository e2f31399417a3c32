package co.jalrizo.corelib;

/**
 * Exception thrown when something went wrong with in-app billing.
 * An IabException has an associated IabResult (an error).
 */
public class IabException extends Exception {
	/**
	 * Keeps the full IabResult. The exception message is the result's message.
	 */
	IabResult result;

	private IabException(IabResult r) {
		this(r,null);
	}
	/**
	 * Wraps a response code and message in a new IabResult.
	 */
	public IabException(int response, String message) {
		this(new IabResult(response, message));
	}
	private IabException(IabResult r, Exception cause) {
		super(r.message, cause);
		result = r;
	}
	public IabException(int response, String message, Exception cause) {
		this(new IabResult(response, message), cause);
	}
}
