/*
 * BroadcastReceiver whose onReceive does nothing; the CallScreen given to the constructor is not
 * stored.
 */
package co.jalrizo.corelib;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class CallScreenReceiver extends BroadcastReceiver {
    CallScreenReceiver(CallScreen inScreen) {}

    @Override
    public final void onReceive(Context context, Intent intent) {}
}
