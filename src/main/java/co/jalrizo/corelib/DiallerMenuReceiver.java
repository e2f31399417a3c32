/*
 * Broadcast receiver that invalidates the dialler's options menu when the engine reports no call
 * infos. Any exception, such as one from a null engine, is swallowed.
 */
package co.jalrizo.corelib;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.ActivityCompat;

final class DiallerMenuReceiver extends BroadcastReceiver {

	private Dialler dialler;
	
	DiallerMenuReceiver(Dialler dialler) {
		this.dialler = dialler;
	}
	
	@Override
	public final void onReceive(Context ctx, Intent i) {
		try
		{
			if(dialler.engine.getCallControl().getCallInfos().size()==0)
			{
				ActivityCompat.invalidateOptionsMenu(dialler.getActivity());

			}
		}catch (Exception e){}
	}

}
