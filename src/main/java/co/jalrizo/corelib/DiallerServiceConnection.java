/*
 * Service connection that wires a bound engine into the Dialler fragment and registers the dialler
 * as its call listener. With an active profile, the stored display state is pushed to
 * updateRegistrationState. Without one, DiallerDelayedSetupRunnable is posted. It then sets the
 * call button icon, rebuilds the menu, clears the dialled number and applies the global video
 * preference.
 */
package co.jalrizo.corelib;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.app.ActivityCompat;
import android.widget.EditText;
import android.widget.ImageButton;

import com.jaldator.nagtelapp.R;

final class DiallerServiceConnection implements ServiceConnection {

	final Dialler dialler;
	
	DiallerServiceConnection(Dialler dialler) {
		this.dialler = dialler;
	}
	
	@Override
	public final void onServiceConnected(ComponentName name, IBinder service) {
		// Any exception silently aborts the remaining steps, so a failure early on leaves the
		// button, menu, number field and video setting untouched.
		try {
			LocalServiceBinder b = (LocalServiceBinder) service;
			dialler.engine = b.engine;
			dialler.engine.addCallListener(dialler);
			dialler.serviceBound = true;
			Profile p;
			RegistrationDisplayState drs;
			SharedSettings s = SharedSettings.getInstance();
			p = s.getActiveProfile();
			if(p != null)
			{
				// If displayStates holds no entry for this profile, this line throws and the catch
				// skips every later step.
				drs = ((AccountInfo) s.displayStates.get(p.ProfileId)).displayState;

				dialler.updateRegistrationState(drs, p.ProfileId, Dialler.ignoredErrorCode);
			}else{
				// no account yet: open account setup, delayed for the non-branded build
				(new Handler()).postDelayed(new DiallerDelayedSetupRunnable(this), dialler.getString(R.string.whitelabel).equals("No") ? 2000 : 0);

			}
			ImageButton btn_call = (ImageButton) dialler.getView().findViewById(R.id.call1);
			// s.changed picks the transfer icon; FavoriteListItemClickListener sets it true for
			// rows past position 1.
			if(s.changed)
				btn_call.setImageResource(R.drawable.xfer);
			else
				btn_call.setImageResource(R.drawable.ic_dial_action_call);
			ActivityCompat.invalidateOptionsMenu(dialler.getActivity());
			EditText dst = (EditText) dialler.getView().findViewById(R.id.dialledNumber);
			dst.setText("");
			boolean newValue = s.userPrefs.enableGlobalVideo;
			dialler.engine.getCallControl().SetNativeVideoEnable(newValue);
		} catch (Exception e) {}
	}

	@Override
	public final void onServiceDisconnected(ComponentName name) {
		// Removes the call listener that onServiceConnected added.
		dialler.engine.removeCallListener(dialler);
		dialler.serviceBound = false;
	}

}
