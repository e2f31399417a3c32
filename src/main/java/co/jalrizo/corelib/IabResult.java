/*
 * Pairs a billing response code with its message; callers test the code through isFailure.
 */
package co.jalrizo.corelib;

/**
 * The outcome of an in-app billing operation: Play's response code (0 is success) and a message.
 */
public class IabResult {
	int response;
	String message;

	public IabResult(int response, String message) {
		this.response = response;
		this.message = message;
	}

	public boolean isFailure() {
		// Every non-zero code counts as failure; for example, 1 gives true and 0 gives false.
		return response != 0;
	}

	@Override
	public String toString() {
		return "IabResult: " + response + " " + message;
	}
}
