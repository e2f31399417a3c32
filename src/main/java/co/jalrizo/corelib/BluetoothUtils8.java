package co.jalrizo.corelib;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.IntentFilter;
import android.media.AudioManager;

/**
 * Bluetooth SCO routing through AudioManager; ScoStateReceiver follows the SCO state.
 */
final class BluetoothUtils8 extends BluetoothWrapper {

    final AudioManager audioManager;
    boolean scoTarget;
    boolean scoConnected;
    private final Context context;
    private final ScoStateReceiver receiver = new ScoStateReceiver(this);
    private BluetoothListener listener;

    BluetoothUtils8(Context context) {
        this.context = context;
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    @Override
    public void setBluetoothListener(BluetoothListener listener) {
        this.listener = listener;
    }

    @Override
    public void start() {
        context.registerReceiver(receiver, new IntentFilter(AudioManager.ACTION_SCO_AUDIO_STATE_CHANGED));
    }

    @Override
    public void stop() {
        context.unregisterReceiver(receiver);
    }

    @Override
    public boolean isBluetoothConnected() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        return adapter != null && adapter.isEnabled()
                && adapter.getProfileConnectionState(BluetoothProfile.HEADSET) == BluetoothProfile.STATE_CONNECTED;
    }

    @Override
    public void setBluetoothEnabled(boolean enabled) {
        scoTarget = enabled;
        if (enabled) {
            audioManager.startBluetoothSco();
        } else {
            audioManager.stopBluetoothSco();
        }
        audioManager.setBluetoothScoOn(enabled);
    }
}
