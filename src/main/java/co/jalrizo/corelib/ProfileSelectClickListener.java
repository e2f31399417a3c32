/*
 * Handles a pick in the profile selection dialog. The chosen profile is marked active and reported
 * to the fragment's listener, then the dialog is dismissed.
 */
package co.jalrizo.corelib;

import android.content.DialogInterface;

final class ProfileSelectClickListener implements DialogInterface.OnClickListener 
{
	  private SelectSIPDialogFragment fragment;
	  
	  ProfileSelectClickListener(SelectSIPDialogFragment fragment)
	  {
		  this.fragment = fragment;
	  }

	  public final void onClick(DialogInterface dialog, int id) 
	  {
		  // The dialog item id is used as an index into getProfiles(), so the dialog items must
		  // follow that list's order.
		  Profile account = SharedSettings.getInstance().getProfiles().get(id);
		  
		  account.active = true;
		  fragment.listener.setActive(account.ProfileId, false);
		  fragment.dismiss();
	  }
}
