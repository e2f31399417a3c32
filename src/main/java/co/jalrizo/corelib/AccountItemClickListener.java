/*
 * Handles taps on the account list. When the accounts screen was not opened for a drop, contact,
 * history or favorite launch, the tapped profile is handed to the SIPAccount screen through a
 * static field and that screen is started. Otherwise the tapped profile becomes the active one,
 * call control is told to use it for outgoing calls, and listeners are told of the change. In both
 * cases the list is redrawn afterwards so the active marks update.
 */
package co.jalrizo.corelib;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import java.util.Iterator;

final class AccountItemClickListener
  implements AdapterView.OnItemClickListener
{
  private TopLevelAccounts accounts;
  
  AccountItemClickListener(TopLevelAccounts accounts)
  {
    this.accounts = accounts;
  }
  
  @Override
  public final void onItemClick(AdapterView parent, View view, int position, long id)
  {
    SharedSettings settings = SharedSettings.getInstance();
    if ((!this.accounts.dropLaunch) && (!this.accounts.contactLaunch) && (!this.accounts.historyLaunch) && (!this.accounts.favoriteLaunch))
    {
      Profile profile = (Profile)settings.getProfiles().get(position);
      Intent intent = new Intent(this.accounts, SIPAccount.class);
      SIPAccount.profile = profile;
      this.accounts.startActivity(intent);
    }
    else
    {
      Profile chosen = (Profile)settings.getProfiles().get(position);
      chosen.active = true;
      int chosenId = chosen.ProfileId;
      // Deactivation compares ids, not positions. With ids [3, 7, 3] and position 0, both entries
      // with id 3 stay active and only the entry with id 7 is cleared.
      Iterator profiles = settings.getProfiles().iterator();
      while (profiles.hasNext())
      {
        Profile other = (Profile)profiles.next();
        if (other.ProfileId != chosenId) {
          other.active = false;
        }
      }
      Profile active = (Profile)settings.getProfiles().get(position);
      active.active = true;
      view.findViewById(com.jaldator.nagtelapp.R.id.sip_select_name);
      // Listeners are told through onActiveProfileChanged with the chosen id, and null entries in the
      // list are skipped.
      this.accounts.backgroundEngine.getCallControl().SetOutgoingProfile(active.ProfileId);
      if (this.accounts.backgroundEngine.getCallListeners() != null)
      {
        Iterator listeners = this.accounts.backgroundEngine.getCallListeners().iterator();
        while (listeners.hasNext())
        {
          RegistrationListener listener = (RegistrationListener)listeners.next();
          if (listener != null) {
            listener.onActiveProfileChanged(active.ProfileId);
          }
        }
      }
    }
    TopLevelAccounts.accountsListView.invalidateViews();
  }
}
