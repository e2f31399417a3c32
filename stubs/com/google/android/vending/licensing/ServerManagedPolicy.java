package com.google.android.vending.licensing;

import android.content.Context;

/**
 * Stand-in for the Google Play licensing library (LVL), which is not served: the policy the
 * checker is built with. The stand-in checker refuses whatever the policy.
 */
public class ServerManagedPolicy {
    /**
     * Ignores both arguments and implements no Policy, unlike the library's class.
     */
    public ServerManagedPolicy(Context context, AESObfuscator obfuscator) {
    }
}
