/*
 * Forwards every drawer event to the activity's drawer toggle and swaps the action bar title to
 * match. Opening the drawer shows the stored title and fills in the account_name view. Closing it
 * shows the current title again.
 */
package co.jalrizo.corelib;

import android.content.res.Resources;
import android.graphics.Color;
import android.support.v4.widget.DrawerLayout;
import android.view.View;

import com.jaldator.nagtelapp.R;

final class DrawerStateListener implements DrawerLayout.DrawerListener
{
	  private SessionTalkActivity activity;

	  DrawerStateListener(SessionTalkActivity activity) 
	  {
	    this.activity = activity;
	  }

	  public final void onDrawerOpened(View drawerView)
	  {
	    activity.drawerToggle.onDrawerOpened(drawerView);
	    activity.tabHeader.showStoredTitle();
	    
	    // The view is refilled on every open, so it reflects whichever profile is active at that
	    // moment.
	    AutoResizeTextView view = ((AutoResizeTextView) activity.findViewById(R.id.account_name));
	    
	    view.setTextColor(Color.WHITE);
	    
	    SharedSettings settings = SharedSettings.getInstance();
	    
	    Profile p = settings.getActiveProfile();
	    
	    // Example: with no active profile, getActiveProfile returns null and the view shows the
	    // nosipaccounts string in white.
	    if (p != null)
	    {
	    	view.setText(p.AccountName);
	    }
	    else
	    {
	    	Resources res = activity.getResources();
	    	
	    	view.setText(res.getString(R.string.nosipaccounts));
	    }
	  }

	  public final void onDrawerClosed(View drawerView) 
	  {
	    activity.drawerToggle.onDrawerClosed(drawerView);
	    activity.tabHeader.showCurrentTitle();
	  }

	  public final void onDrawerSlide(View drawerView, float slideOffset) 
	  {
	    activity.drawerToggle.onDrawerSlide(drawerView, slideOffset);
	  }

	  public final void onDrawerStateChanged(int newState) 
	  {
		activity.drawerToggle.onDrawerStateChanged(newState);
	  }
}
