/*
 * Builds a list dialog of call options from static fields that must be set before the dialog is
 * shown. The record row is always first and the transfer row always last. A video row sits between
 * them only when outgoingCall was true, and that flag is cleared as soon as it is read. A tap is
 * routed to the HoldCallback held in listener.
 */
package co.jalrizo.corelib;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.jaldator.nagtelapp.R;

import java.util.ArrayList;

/**
 * The call screen's more options: record, add or remove video (video calls only) and transfer.
 * Configured through the static fields, which must be set before show(); outgoingCall holds for
 * the dialog being shown only, so each call sets it for its own options.
 */
public class MoreOptionsDialogFragment extends DialogFragment {
	public static HoldCallback listener;
	public static String title;
	public static boolean outgoingCall;
	public static boolean addVideoEnabled;

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// items is final so that the click handler can map the tapped index back to its label.
		final ArrayList<String> items = new ArrayList<String>();
		items.add(listener.getRecordButtonLabel());
		// Reading and clearing in one step means a recreated dialog, for example after rotation,
		// is built without the video row unless the flag is set again.
		boolean videoCall = outgoingCall;
		outgoingCall = false;
		if (videoCall) {
			items.add(getString(addVideoEnabled ? R.string.add_video : R.string.remove_video));
		}
		items.add(getString(R.string.transfertype));
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle(title);
		builder.setItems(items.toArray(new String[items.size()]), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				String item = items.get(which);
				// Index 0 is always the record row, whatever else is in the list.
				if (which == 0) {
					listener.toggleCallRecording();
				} else if (item.equals(getString(R.string.transfertype))) {
					listener.offerAttendedTransfer();
				} else {
					// Only the video row reaches this branch. For example, with items [record, add
					// video, transfer], which=1 calls setCallHeld(addVideoEnabled).
					listener.setCallHeld(addVideoEnabled);
				}
			}
		});
		return builder.create();
	}
}
