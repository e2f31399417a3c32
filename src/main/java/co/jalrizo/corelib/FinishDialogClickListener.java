/*
 * Dialog button handler that finishes the SIPAccount activity passed at construction, whichever
 * button id is pressed.
 */
package co.jalrizo.corelib;

import android.content.DialogInterface;

final class FinishDialogClickListener implements DialogInterface.OnClickListener 
{
	  private SIPAccount account;
	  
	  FinishDialogClickListener(SIPAccount account)
	  {
		  this.account = account;
	  }

	  public final void onClick(DialogInterface dialog, int id) 
	  {
		  account.finish();
	  }
}
