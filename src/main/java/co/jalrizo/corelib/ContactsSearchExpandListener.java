/*
 * Clears the contacts filter when the search action collapses and restarts the activity's loader
 * so the full list reloads.
 */
package co.jalrizo.corelib;

import android.support.v4.view.MenuItemCompat;
import android.view.MenuItem;

final class ContactsSearchExpandListener implements MenuItemCompat.OnActionExpandListener {

	private ContactsActivity activity;

	ContactsSearchExpandListener(ContactsActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onMenuItemActionCollapse(MenuItem arg0) {
		activity.filterText = null;
		activity.getActivity().getSupportLoaderManager().restartLoader(activity.loaderId, null, activity);
		return true;
	}

	@Override
	public boolean onMenuItemActionExpand(MenuItem arg0) {
		// Returning true from both callbacks lets the menu item expand and collapse; expanding
		// triggers no other action.
		return true;
	}

}
