package co.jalrizo.corelib;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import java.util.Iterator;

/**
 * The position indexes straight into getProfiles(), so the list order must match the adapter rows.
 */
final class AccountItemClickListener
  implements AdapterView.OnItemClickListener
{
  private TopLevelAccounts accounts;
  
  AccountItemClickListener(TopLevelAccounts paramTopLevelAccounts)
  {
    this.accounts = paramTopLevelAccounts;
  }
  
  @Override
  public final void onItemClick(AdapterView paramAdapterView, View paramView, int paramInt, long paramLong)
  {
    SharedSettings localSharedSettings = SharedSettings.getInstance();
    // With no launch flag set, a click opens the SIPAccount editor for that profile. Otherwise the
    // click picks the outgoing profile.
    if ((!this.accounts.dropLaunch) && (!this.accounts.contactLaunch) && (!this.accounts.historyLaunch) && (!this.accounts.favoriteLaunch))
    {
      Profile localProfile = (Profile)localSharedSettings.getProfiles().get(paramInt);
      Intent localIntent = new Intent(this.accounts, SIPAccount.class);
      SIPAccount.profile = localProfile;
      this.accounts.startActivity(localIntent);
    }
    else
    {
      Profile localProfile1 = (Profile)localSharedSettings.getProfiles().get(paramInt);
      localProfile1.active = true;
      int i = localProfile1.ProfileId;
      Iterator localIterator1 = localSharedSettings.getProfiles().iterator();
      while (localIterator1.hasNext())
      {
        Profile localProfile2 = (Profile)localIterator1.next();
        // Profiles that share the chosen ProfileId keep their current flag. Only those with a
        // different id are cleared.
        if (localProfile2.ProfileId != i) {
          localProfile2.active = false;
        }
      }
      Profile localProfile3 = (Profile)localSharedSettings.getProfiles().get(paramInt);
      localProfile3.active = true;
      paramView.findViewById(com.jaldator.nagtelapp.R.id.sip_select_name);
      // Listeners are told through onActiveProfileChanged with the chosen id, and null entries in the
      // list are skipped.
      this.accounts.backgroundEngine.getCallControl().SetOutgoingProfile(localProfile3.ProfileId);
      if (this.accounts.backgroundEngine.getCallListeners() != null)
      {
        Iterator localIterator2 = this.accounts.backgroundEngine.getCallListeners().iterator();
        while (localIterator2.hasNext())
        {
          RegistrationListener localProfileListener = (RegistrationListener)localIterator2.next();
          if (localProfileListener != null) {
            localProfileListener.onActiveProfileChanged(localProfile3.ProfileId);
          }
        }
      }
    }
    // Runs on both branches so the active markers redraw.
    TopLevelAccounts.accountsListView.invalidateViews();
  }
}
