package co.jalrizo.corelib;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * Gives AttendedTransfer the engine once bound. The cast works only for a LocalServiceBinder and
 * throws otherwise.
 */
final class AttendedTransferServiceConnection implements ServiceConnection {

	private AttendedTransfer trans;
	
	AttendedTransferServiceConnection(AttendedTransfer trans) {
		this.trans = trans;
	}
	
	@Override
	public final void onServiceConnected(ComponentName name, IBinder iservice) {
		LocalServiceBinder b = (LocalServiceBinder) iservice;
		trans.engine = b.engine;
		trans.serviceBound = true;
	}

	@Override
	public final void onServiceDisconnected(ComponentName name) {
		trans.serviceBound = false;
	}

}
