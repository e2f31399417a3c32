package co.jalrizo.corelib;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * Gives AttendedTransfer the engine once bound. The cast works only for a local EngineBinder and
 * throws otherwise.
 */
final class AttendedTransferServiceConnection implements ServiceConnection {

	private AttendedTransfer trans;
	
	AttendedTransferServiceConnection(AttendedTransfer trans) {
		this.trans = trans;
	}
	
	@Override
	public final void onServiceConnected(ComponentName name, IBinder iservice) {
		EngineBinder b = (EngineBinder) iservice;
		trans.engine = b.service;
		trans.serviceBound = true;
	}

	@Override
	public final void onServiceDisconnected(ComponentName name) {
		trans.serviceBound = false;
	}

}
