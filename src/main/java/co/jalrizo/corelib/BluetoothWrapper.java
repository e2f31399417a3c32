package co.jalrizo.corelib;

import android.content.Context;

/**
 * Bluetooth headset audio for calls: whether a headset is connected, and routing call audio to
 * it over SCO.
 */
public abstract class BluetoothWrapper {

    public static BluetoothWrapper getInstance(Context context) {
        return new BluetoothUtils8(context);
    }

    public abstract void setBluetoothListener(BluetoothListener listener);

    public abstract void start();

    public abstract void stop();

    public abstract boolean isBluetoothConnected();

    public abstract void setBluetoothEnabled(boolean enabled);
}
