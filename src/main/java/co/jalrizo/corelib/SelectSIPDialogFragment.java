/*
 * Builds a single-choice dialog from the shared profile list, with the title passed through
 * fragment arguments so a recreated fragment gets it back. Names are taken in list order, so a
 * picked position indexes the same profile list.
 */
package co.jalrizo.corelib;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import java.util.ArrayList;

/**
 * Lists the accounts, the active one checked; the one picked becomes the outgoing account through
 * the host activity, which is the listener.
 */
public class SelectSIPDialogFragment extends DialogFragment {
	ProfileChangeListener listener;

	public static SelectSIPDialogFragment newInstance(String title) {
		SelectSIPDialogFragment fragment = new SelectSIPDialogFragment();
		Bundle args = new Bundle();
		args.putString("title", title);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// The host activity must implement ProfileChangeListener or this cast throws.
		listener = (ProfileChangeListener) getActivity();
		ArrayList<Profile> profiles = SharedSettings.getInstance().getProfiles();
		String[] names = new String[profiles.size()];
		// Stays -1, meaning no row is checked, when no profile is active; with several active, the
		// last one wins.
		int checked = -1;
		for (int i = 0; i < names.length; i++) {
			names[i] = profiles.get(i).AccountName;
			if (profiles.get(i).active) {
				checked = i;
			}
		}
		return new AlertDialog.Builder(getActivity())
				.setTitle(getArguments().getString("title"))
				.setSingleChoiceItems(names, checked, new ProfileSelectClickListener(this))
				.create();
	}
}
