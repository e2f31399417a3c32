/*
 * Acts on the option tapped for the current call's recording file. Position 0 opens a chooser to
 * play it as audio, 1 opens a chooser to send it as an attachment, and 2 shows a delete
 * confirmation dialog; any other position does nothing.
 */
package co.jalrizo.corelib;

import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.AdapterView;

import com.jaldator.nagtelapp.R;

import java.io.File;

final class RecordingItemClickListener implements AdapterView.OnItemClickListener {
	private Recording recording;
	private Resources resources;

	RecordingItemClickListener(final Recording recording, final Resources resources) {
		this.recording = recording;
		this.resources = resources;
	}

	@Override
	public final void onItemClick(AdapterView parent, View view, int position, long id) {
		// The path comes from the static Recording.currentCall, so that call must be set before
		// the list is tapped.
		File f = new File(Recording.currentCall.recordingPath);
		if (position == 0) {
			Intent intent = new Intent(android.content.Intent.ACTION_VIEW);
			intent.setDataAndType(Uri.fromFile(f), "audio/*");
			recording.startActivity(Intent.createChooser(intent, null));
		} else if (position == 1) {
			Intent i = new Intent(Intent.ACTION_SEND);
			i.putExtra(Intent.EXTRA_TEXT, "Call Recording");
			i.putExtra(Intent.EXTRA_SUBJECT, "Recording");
			i.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(f));
			i.setType("plain/text");
			recording.startActivity(Intent.createChooser(i, "Choose Email Client"));
		} else if (position == 2) {
			FragmentManager fm1 = recording.getSupportFragmentManager();
			DeleteDialogFragment dialog = new DeleteDialogFragment();
			// The dialog reads its context and message from static fields, so both are assigned
			// before show is called.
			DeleteDialogFragment.context = recording;
			DeleteDialogFragment.message = resources.getString(R.string.delete_recording);
			dialog.show(fm1, "");
		}
	}
}
