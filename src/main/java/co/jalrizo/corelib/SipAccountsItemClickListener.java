/*
 * Opens the account editor for a tapped row. It looks up the profile at the same index in the
 * shared profile list, hands it to SIPAccount through a static field, then starts that activity.
 */
package co.jalrizo.corelib;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

final class SipAccountsItemClickListener implements AdapterView.OnItemClickListener 
{
	 private SipAccountsList list;

	 SipAccountsItemClickListener(SipAccountsList sipAccountsList) 
	 {
		 list = sipAccountsList;
     }
	 
     public final void onItemClick(AdapterView parent, View view, int position, long id) 
     {
    	 Profile profile = SharedSettings.getInstance().getProfiles().get(position);
         Intent intent = new Intent(list, SIPAccount.class);
 
         // The profile travels through this static field, not the Intent, so it has to be set
         // before startActivity.
         SIPAccount.profile = profile;
         list.startActivity(intent);
         SipAccountsList.sipAccountsListView.invalidateViews();
     }
}
