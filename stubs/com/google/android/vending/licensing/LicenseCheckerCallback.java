package com.google.android.vending.licensing;

/**
 * Stand-in for the Google Play licensing library (LVL), which is not served: the result of a
 * licence check.
 */
public interface LicenseCheckerCallback {
    void allow(int reason);

    void dontAllow(int reason);

    void applicationError(int errorCode);
}
