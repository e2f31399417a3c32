package stubs;

import android.os.Bundle;

import com.android.vending.billing.IInAppBillingService;

import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for Google Play's in-app billing service, which can't be had here. It answers unpaid:
 * nothing is owned and a purchase is not completed (the user backs out). Only a test's own call
 * to own() makes an item owned.
 */
public final class PlayBilling extends IInAppBillingService.Stub {

    private static final Set<String> owned = new HashSet<String>();

    /** For tests only: the item counts as bought. */
    public static void own(String sku) {
        owned.add(sku);
    }

    static void reset() {
        owned.clear();
    }

    @Override
    public int isBillingSupported(int apiVersion, String packageName, String type) {
        return apiVersion == 3 ? 0 : 3;
    }

    @Override
    public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
        Bundle result = new Bundle();
        // No BUY_INTENT is ever returned, unlike Google Play, which gives one with code 0 for an
        // item not owned.
        result.putInt("RESPONSE_CODE", owned.contains(sku) ? 7 : 1);
        return result;
    }
}
