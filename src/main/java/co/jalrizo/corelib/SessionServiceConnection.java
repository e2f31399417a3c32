/*
 * Attaches the activity to the bound local service. On connection it takes the engine from the
 * binder, registers the activity as a call listener and shows the active profile's registration
 * state; if the activity was launched with a call intent, it dials that number. On disconnection
 * it removes the listener and clears the bound flag.
 */
package co.jalrizo.corelib;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.net.Uri;
import android.os.IBinder;
import android.widget.TextView;

import com.jaldator.nagtelapp.R;

final class SessionServiceConnection implements ServiceConnection 
{
	 private SessionTalkActivity activity;
	 
	 SessionServiceConnection(SessionTalkActivity activity)
	 {
		 this.activity = activity;
	 }
	 
	 /**
	  * Everything runs inside one try block whose catch drops any exception. A failure part-way,
	  * such as a binder that is not a LocalServiceBinder, leaves the later steps undone, including
	  * setting serviceBound.
	  */
	 public final void onServiceConnected(ComponentName className, IBinder service) 
	 {
		 try
		 {
			    // Cast the IBinder and get the engine instance.
			    LocalServiceBinder binder = (LocalServiceBinder) service;
			    
			    activity.engine = binder.engine;
			    // Registering here, before any dialing below, means the activity already receives
			    // events for a call placed in this same method.
			    activity.engine.addCallListener(activity);
		          
		        TextView regState = (TextView) activity.findViewById(R.id.reg_state);
		        
		        regState.setTextColor(Color.WHITE);
		        
		        SharedSettings settings = SharedSettings.getInstance();
		        Profile p = settings.getActiveProfile();
		        // Without an active profile or its entry in displayStates there is no state to show.
		        AccountInfo info = p != null ? settings.displayStates.get(p.ProfileId) : null;
		        RegistrationDisplayState rds = info != null ? info.displayState : null;
		        
		        // States not listed below, and no state, leave the existing text unchanged.
		        if (rds == RegistrationDisplayState.NETWORK_UNAVAILABLE)
		        {
		        	regState.setText(R.string.no_network);
		      	} 
		      	else if (rds == RegistrationDisplayState.REGISTERED)
		      	{
		        	regState.setText(R.string.registered);
		      	} 
		      	else if ((rds == RegistrationDisplayState.REGISTERING) || (rds == RegistrationDisplayState.REREGISTER) || (rds == RegistrationDisplayState.UNREGISTERING))
		      	{
		        	regState.setText(R.string.registering);
		      	} 
		      	else if (rds == RegistrationDisplayState.REGISTER_ERROR)
		      	{
		        	regState.setText(R.string.register_error);
		      	} 
		      	else if (rds == RegistrationDisplayState.NOT_REGISTERED)
		      	{
		        	regState.setText(R.string.not_registered);
		      	}
	 
		        // Set only after the engine and listener are in place; onServiceDisconnected
		        // clears it again.
		        activity.serviceBound = true;
		        
		        final Intent i2 = activity.getIntent();
		        
		        if (i2.getAction().equals(Intent.ACTION_CALL))
		        {
				   // Clearing the intent before dialing means a later connection reads no call
				   // intent, so the same number is not dialed a second time.
				   activity.setIntent(null);
				   
				   // Percent escapes are decoded first, so tel:%2B123 becomes +123 once the prefix
				   // is stripped. A literal + stays a +.
				   String scheme = Uri.decode(i2.getDataString());
				   // Example: tel:555123 becomes 555123 here and is passed to placeCall as the
				   // remote number.
				   String remoteScheme = scheme.replace("tel:", "");
				   
				   if (remoteScheme != null)
				   {
					   MakeCall.placeCall(null, null, -1, remoteScheme, activity, activity.engine);
				   }
			   }
	    }
	    catch(Exception e)
	    {
	    }
	  }

	  public final void onServiceDisconnected(ComponentName arg0)
	  {
		  // Relies on engine having been set by onServiceConnected, and removes the listener added
		  // there.
		  activity.engine.removeCallListener(activity);
	    	activity.serviceBound = false;
	    }
}
