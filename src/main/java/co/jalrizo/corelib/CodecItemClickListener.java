/*
 * Answers a tap on any codec row, whatever its position, with a long toast of the g729premiumonly
 * string; the tapped item itself is not changed.
 */
package co.jalrizo.corelib;

import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.jaldator.nagtelapp.R;

final class CodecItemClickListener implements AdapterView.OnItemClickListener {

	private CodecActivity activity;

	CodecItemClickListener(CodecActivity a) {
		activity = a;
	}

	@Override
	public void onItemClick(final AdapterView<?> list, final View view, final int position,
			final long id) {
		// Gravity CENTER with zero offsets places the toast in the middle of the screen rather
		// than in its default spot.
		Toast msg = Toast.makeText(activity, activity.getString(R.string.g729premiumonly), Toast.LENGTH_LONG);
		msg.setGravity(Gravity.CENTER, 0, 0);
		msg.show();
	}

}
