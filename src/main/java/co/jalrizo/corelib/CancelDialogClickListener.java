/*
 * Dialog button handler that cancels the dialog it belongs to, whichever button id it receives.
 */
package co.jalrizo.corelib;

import android.content.DialogInterface;

final class CancelDialogClickListener implements DialogInterface.OnClickListener 
{
	  CancelDialogClickListener(SIPAccount account)
	  {
	  }

	  public final void onClick(DialogInterface dialog, int id) 
	  {
		dialog.cancel(); 
	  }
}
