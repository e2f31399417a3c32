/*
 * Shows a dialog titled with a number taken from the launching intent's tel data. The first choice
 * re-sends an ACTION_CALL aimed at this package's SessionTalkActivity. The second stores the
 * number in InterceptOutgoingCall.lastNumber and re-sends the call to the system. The activity
 * finishes after either choice or a cancel.
 */
package co.jalrizo.corelib;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.jaldator.nagtelapp.R;

/**
 * Offers a number dialled in the phone's dialler (the intent's data) to this app or back to the
 * phone. A number handed back is remembered, so InterceptOutgoingCall lets it through.
 */
public class OutgoingSelectActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The intent must carry data; for "tel:555" the scheme-specific part is "555".
		final String number = getIntent().getData().getSchemeSpecificPart();
		String[] choices = { getString(R.string.call_with_app, getString(R.string.app_name)),
				getString(R.string.call_with_phone) };
		new AlertDialog.Builder(this).setTitle(number)
				.setItems(choices, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent call = new Intent(Intent.ACTION_CALL, Uri.fromParts("tel", number, null));
						if (which == 0) {
							// The class name is this app's package name plus
							// ".SessionTalkActivity", so the call stays inside the app.
							call.setClassName(OutgoingSelectActivity.this, getPackageName() + ".SessionTalkActivity");
						} else {
							// The number is stored before startActivity, so it is already set when
							// the broadcast for the outgoing call arrives.
							InterceptOutgoingCall.lastNumber = number;
						}
						startActivity(call);
						finish();
					}
				}).setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						// Back or an outside tap simply closes, without placing any call.
						finish();
					}
				}).show();
	}
}
