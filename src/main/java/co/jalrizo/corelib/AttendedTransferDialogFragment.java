package co.jalrizo.corelib;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.widget.ListView;

import java.util.ArrayList;

/**
 * Offers to transfer the current call to the other call's party. Configured through the static
 * fields, which must be set before show(); a tap tells listener.
 */
public class AttendedTransferDialogFragment extends DialogFragment {
	public static int currentCallId;
	public static int altCallId;
	public static String targetName;
	public static Completion listener;
	public static String title;

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		ArrayList<String> items = new ArrayList<String>();
		items.add(targetName);
		ListView list = new ListView(getActivity());
		list.setAdapter(new MoreOptionsAdapter(this, getActivity(), items));
		list.setOnItemClickListener(new AttendedTransferItemClickListener(this));
		return new AlertDialog.Builder(getActivity()).setTitle(title).setView(list).create();
	}
}
