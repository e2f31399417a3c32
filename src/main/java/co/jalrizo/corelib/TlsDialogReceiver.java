/*
 * Shows a TLS dialog when its broadcast arrives. Unless the activity's uiBusy flag is set, it
 * shows a TLSDialogFragment holding the tls extra and then sets uiBusy, so later broadcasts show
 * no second dialog.
 */
package co.jalrizo.corelib;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;

final class TlsDialogReceiver extends BroadcastReceiver 
{
	 private SessionTalkActivity activity;
	 
	 TlsDialogReceiver(SessionTalkActivity activity)
	 {
		 this.activity = activity;
	 }
	 
	 public final void onReceive(Context context, Intent i) 
	 {
		 try 
	     {
			 // If the intent carries no extras, this yields null and the next line throws; the
			 // catch below drops it.
			 Bundle extras = i.getExtras();
		      String tlsMessage = extras.getString("tls");
		      
		      FragmentManager fmgr = activity.getSupportFragmentManager();
		      
		      if (!activity.uiBusy) 
		      {
		    	 TLSDialogFragment dialog = new TLSDialogFragment();
		    	 
		    	 dialog.context = activity;
		    	 dialog.message = tlsMessage;
		    	 
		    	 dialog.show(fmgr, "");
		    	 
		    	 activity.uiBusy = true;
	          }
		} 
	    catch (Exception e) 
	    {
		}
	}
}
