package co.jalrizo.corelib;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class SessionIntentReceiver extends BroadcastReceiver 
{
	 private SessionTalkActivity activity;
	 
	 SessionIntentReceiver(SessionTalkActivity activity)
	 {
		 this.activity = activity;
	 }
	 
	 public final void onReceive(Context context, Intent intent) 
	 {
		 // Any failure inside updateCallState is swallowed here and never leaves the receiver.
		 try 
		 {
			 activity.updateCallState(intent); 
		} 
		 catch (Exception e) 
		 {
		}
	}
}
