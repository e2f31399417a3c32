/*
 * Declares a single no-argument callback hook with no return value.
 */
package co.jalrizo.corelib;

/**
 * Interface used when trying to trigger some activity after another activity is completed.
 * 
 */
public interface Completion {
	public void onComplete();
}
