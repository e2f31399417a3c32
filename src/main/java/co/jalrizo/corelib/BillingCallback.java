package co.jalrizo.corelib;

/**
 * Told how a purchase ended; purchase is null unless it succeeded.
 */
public interface BillingCallback {
	void onPurchaseFinished(IabResult result, PurchaseInfo purchase);
}
