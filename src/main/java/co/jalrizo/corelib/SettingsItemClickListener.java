/*
 * Maps taps on the Settings activity's list to screens: row 0 opens the account list with drop set
 * to false, row 1 user preferences, row 2 help and row 3 about. Each is an explicit Intent started
 * from the Settings activity, and any other position does nothing.
 */
package co.jalrizo.corelib;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

final class SettingsItemClickListener implements AdapterView.OnItemClickListener
{
	  private Settings settings;
	  
	  SettingsItemClickListener(Settings s)
	  {
		  settings = s;
	  }

	  public final void onItemClick(AdapterView parent, View view, int position, long id)
	  {
		  if (position == 0)
		  {
			  Intent intent = new Intent(settings, SipAccountsList.class);
			  
			  intent.putExtra("drop", false);
			  
			  settings.startActivity(intent);
		  }
		  else if (position == 1)
		  {
			  Intent intent = new Intent(settings, UserPrefs.class);
			  
			  settings.startActivity(intent);
		  }
		  else if (position == 2)
		  {
			  Intent intent = new Intent(settings, Help.class);
			  
			  settings.startActivity(intent);
		  }
		  else if (position == 3)
		  {
			  Intent intent = new Intent(settings, About.class);
			  
			  settings.startActivity(intent);
		  }
	  }
}
