package co.jalrizo.corelib;

import android.content.Intent;

/**
 * Opens ContactListActivity without animation, passing the static selection. It clears needsReload
 * after the start request.
 */
final class OpenContactListRunnable implements Runnable {

	private ContactsActivity context;
	
	OpenContactListRunnable(ContactsActivity context) {
		this.context = context;
	}
	
	@Override
	public final void run() {

		Intent i = new Intent(context.getActivity(), ContactListActivity.class);
		i.putExtra("number", ContactsActivity.selectedContacts);
		i.putExtra("type", ContactsActivity.pendingContacts);
		i.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		context.startActivity(i);
		ContactsActivity.needsReload = false;
	}

}
