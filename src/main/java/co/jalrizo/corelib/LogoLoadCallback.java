/*
 * Runs when a backend file download finishes. On success it decodes the bytes into a bitmap and
 * puts it into the ImageView it was given.
 */
package co.jalrizo.corelib;

import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.parse.GetDataCallback;
import com.parse.ParseException;

/**
 * Shows a provider's logo, fetched from the backend, in its row.
 */
final class LogoLoadCallback implements GetDataCallback {
	private ImageView logo;

	LogoLoadCallback(PreconfiguredAdapter adapter, ImageView logo) {
		this.logo = logo;
	}

	@Override
	public void done(byte[] data, ParseException e) {
		// On an error or a null payload, the view keeps whatever image it already had.
		if (e == null && data != null) {
			logo.setImageBitmap(BitmapFactory.decodeByteArray(data, 0, data.length));
		}
	}
}
