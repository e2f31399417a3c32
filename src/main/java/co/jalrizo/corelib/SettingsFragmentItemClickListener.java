/*
 * Routes taps on the settings fragment's rows to activities. Each position builds an explicit
 * Intent for one screen and starts it, either from the fragment or from its host activity.
 * Positions outside 0 to 4 do nothing.
 */
package co.jalrizo.corelib;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.jaldator.nagtelapp.R;

final class SettingsFragmentItemClickListener implements AdapterView.OnItemClickListener
{
	  private SettingsFragment fragment;
	  
	  SettingsFragmentItemClickListener(SettingsFragment f)
	  {
		  fragment = f;
	  }

	  /**
	   * A row's target depends on its position and on the whitelabel_basic and app_name strings,
	   * as SettingsAdapter draws the rows. When whitelabel_basic is "No": 0 accounts, 1
	   * preferences, then Help and About for SessionChat, or Premium and Help for other names, and
	   * 4 About. Otherwise: 0 accounts, 1 preferences, 2 help, 3 about, 4 about.
	   */
	  public final void onItemClick(AdapterView parent, View view, int position, long id)
	  {
		  // At positions 0 and 1, both branches of the whitelabel check build the same Intent, so
		  // the string's value does not change which screen opens.
		  if (position == 0)
		  {
			  if (fragment.getString(R.string.whitelabel).equals("No"))
			  {
				  Intent intent = new Intent(fragment.getActivity(), SipAccountsList.class);
			  
				  // The account list gets the extra drop set to false, as in
				  // SettingsItemClickListener.
				  intent.putExtra("drop", false);
			  
				  fragment.getActivity().startActivity(intent);
			  }
			  else
			  {
				  Intent intent = new Intent(fragment.getActivity(), SipAccountsList.class);
			  
				  intent.putExtra("drop", false);
			  
				  fragment.getActivity().startActivity(intent);
			  }
		  }
		  else if (position == 1)
		  {
			  if (fragment.getString(R.string.whitelabel).equals("No"))
			  {
				  Intent intent = new Intent(fragment.getActivity(), UserPrefs.class);
			  
				  // This is started through the fragment rather than its activity, unlike position
				  // 0; the same screen opens either way.
				  fragment.startActivity(intent);
			  }
			  else
			  {
				  Intent intent = new Intent(fragment.getActivity(), UserPrefs.class);
			  
				  fragment.startActivity(intent);
			  }
		  }
		  else if (position == 2)
		  {
			  // Example: whitelabel_basic "No" with app_name "SessionChat" opens Help, and any
			  // other app name opens Premium. Any other whitelabel_basic value opens Help.
			  if (fragment.getString(R.string.whitelabel_basic).equals("No"))
			  {
				  if (fragment.getString(R.string.app_name).equals("SessionChat"))
				  {
					  Intent intent = new Intent(fragment.getActivity(), Help.class);
			  
					  fragment.getActivity().startActivity(intent);
				  }
				  else
				  {
					  Intent intent = new Intent(fragment.getActivity(), Premium.class);
			  
					  fragment.getActivity().startActivity(intent);
				  }
			  }
			  else
			  {
				  Intent intent = new Intent(fragment.getActivity(), Help.class);
			  
				  fragment.startActivity(intent);
			  }
		  }
		  else if (position == 3)
		  {
			  // Same three-way choice as position 2: SessionChat gets About, other names get Help,
			  // and a whitelabel_basic other than "No" gets About.
			  if (fragment.getString(R.string.whitelabel_basic).equals("No"))
			  {
				  if (fragment.getString(R.string.app_name).equals("SessionChat"))
				  {
					  Intent intent = new Intent(fragment.getActivity(), About.class);
			  
					  fragment.getActivity().startActivity(intent);
				  }
				  else
				  {
					  Intent intent = new Intent(fragment.getActivity(), Help.class);
			  
					  fragment.getActivity().startActivity(intent);
				  }
			  }
			  else
			  {
				  Intent intent = new Intent(fragment.getActivity(), About.class);
			  
				  fragment.getActivity().startActivity(intent);
			  }
		  }
		  else if (position == 4)
		  {
			  // Position 4 opens About whatever either string holds.
			  Intent intent = new Intent(fragment.getActivity(), About.class);
			  
			  fragment.startActivity(intent);
		  }
	  }
}
