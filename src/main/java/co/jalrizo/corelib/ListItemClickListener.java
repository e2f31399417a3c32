package co.jalrizo.corelib;

import android.content.DialogInterface;

/**
 * Hands the picked item of ListDialogFragment to its listener and closes the dialog.
 */
final class ListItemClickListener implements DialogInterface.OnClickListener {
    private ListDialogFragment fragment;

    ListItemClickListener(ListDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        ListDialogFragment.listener.setAudioRoute(ListDialogFragment.items[which]);
        fragment.dismiss();
    }
}
