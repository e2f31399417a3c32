/*
 * Hides the activity's indeterminate progress indicator, then shows a LicensingDialogFragment
 * bound to the activity. The unlicensed dialog title string serves as the fragment tag.
 */
package co.jalrizo.corelib;

import android.support.v4.app.FragmentManager;

import com.jaldator.nagtelapp.R;

final class LicensingDialogRunnable implements Runnable 
{
	 private SessionTalkActivity activity;

	 LicensingDialogRunnable(SessionTalkActivity activity)
	 {
		 this.activity = activity;
	 }
	 
	 public final void run() 
	 {
		 activity.setProgressBarIndeterminateVisibility(false);
		 
		  FragmentManager fmgr = activity.getSupportFragmentManager();
	      LicensingDialogFragment dialog = new LicensingDialogFragment();
	      
	      dialog.context = activity;
	      
	      // Any exception from show, such as the IllegalStateException raised after the activity
	      // has saved its state, is dropped, and no dialog appears.
	      try
	      {
	    	  dialog.show(fmgr, activity.getString(R.string.unlicensed_dialog_title));
	      }
	      catch(Exception e)
	      {
	      }
	}
}
