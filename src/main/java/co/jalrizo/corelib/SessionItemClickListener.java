/*
 * Switches the activity's tab to match a tapped list row, passing the row position straight to
 * showTab as the tab index.
 */
package co.jalrizo.corelib;

import android.view.View;
import android.widget.AdapterView;

final class SessionItemClickListener implements AdapterView.OnItemClickListener
{
	  private SessionTalkActivity activity;
	  
	  SessionItemClickListener(SessionTalkActivity activity)
	  {
		this.activity = activity;
	  }
	  
	  public final void onItemClick(AdapterView parent, View view, int position, long id)
	  {
		activity.showTab(position);
	  }
}
