package com.google.android.vending.licensing;

/**
 * Stand-in for the Google Play licensing library (LVL), which is not served: the obfuscator for the
 * policy's cached responses. The stand-in keeps no responses.
 */
public class AESObfuscator {
    public AESObfuscator(byte[] salt, String applicationId, String deviceId) {
    }
}
