package co.jalrizo.corelib;

import android.text.TextUtils;

/**
 * The contact loader restarts only when the filter really changes. Empty text counts as no filter.
 */
final class ContactsQueryTextListener implements android.support.v7.widget.SearchView.OnQueryTextListener {

	private ContactsActivity activity;

	ContactsQueryTextListener(ContactsActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onQueryTextChange(String newText) {
		// Called when the search text has changed.
		String newFilter = !TextUtils.isEmpty(newText) ? newText : null;
		// Don't do anything if both the current and the new filter are empty
		if (activity.filterText == null && newFilter == null) {
			// The event is consumed in every case, including the no-change returns.
			return true;
		}
		// Don't do anything if the new filter is the same as the current
		// filter
		if (activity.filterText != null && activity.filterText.equals(newFilter)) {
			return true;
		}
		// Updates current filter to new filter
		activity.filterText = newFilter;
		// Restarts the loader
		activity.getActivity().getSupportLoaderManager().restartLoader(activity.loaderId, null, activity);
		return true;
	}

	@Override
	public boolean onQueryTextSubmit(String query) {
		return false;
	}
}
