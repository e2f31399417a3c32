/*
 * Task that opens ContactListActivity without a transition animation. It passes the static
 * selectedNumbers and selectedTypes as the number and type extras. After the start request it
 * clears ContactsActivity.needsReload.
 */
package co.jalrizo.corelib;

import android.content.Intent;

final class OpenContactListRunnable implements Runnable {

	private ContactsActivity activity;
	
	OpenContactListRunnable(ContactsActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void run() {

		Intent i = new Intent(activity.getActivity(), ContactListActivity.class);
		i.putExtra("number", ContactsActivity.selectedNumbers);
		i.putExtra("type", ContactsActivity.selectedTypes);
		i.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		activity.startActivity(i);
		ContactsActivity.needsReload = false;
	}

}
