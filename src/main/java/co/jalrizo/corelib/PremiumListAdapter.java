/*
 * Lists premium features in a ListView and draws row 0 with a 3G icon plus a padlock or a green
 * tick, depending on the shared lowbitrate preference. Once that preference is set, every row
 * becomes disabled, so the list stops accepting taps after the feature is active.
 */
package co.jalrizo.corelib;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaldator.nagtelapp.R;

import java.util.ArrayList;

final class PremiumListAdapter extends ArrayAdapter {
	private Activity activity;
	private ArrayList items;

	PremiumListAdapter(Activity activity, ArrayList items) {
		super(activity, R.layout.premium_row, items);
		this.activity = activity;
		this.items = items;
	}
	
	/**
	 * Returning false makes the ListView consult isEnabled for each position.
	 */
	@Override
	public final boolean areAllItemsEnabled() {
		return false;
	}
	
	/**
	 * Ignores position: all rows are enabled until lowbitrate is set, and all are disabled
	 * afterwards.
	 */
	@Override
	public final boolean isEnabled(int position) {
		return !SharedSettings.getInstance().userPrefs.lowbitrate;
	}
	
	@Override 
	public final View getView(int position, View convertView, ViewGroup parent) {
		
		// Create view from layout
		LayoutInflater inflater = activity.getLayoutInflater();
		View rowView = inflater.inflate(R.layout.premium_row, parent, false);
		TextView titleTextView = (TextView) rowView.findViewById(R.id.premium_title);
		ImageView imageView = (ImageView) rowView.findViewById(R.id.premium_icon);
		ImageView lockView = (ImageView) rowView.findViewById(R.id.locked);
		// Each item must be a CharSequence, or this cast throws ClassCastException.
		titleTextView.setText((CharSequence) items.get(position));
		SharedSettings settings = SharedSettings.getInstance();
		// Only position 0 gets icons; other rows keep whatever the premium_row layout defines.
		if (position == 0) {
			if (settings.userPrefs.lowbitrate) {
				titleTextView.setTextColor(Color.GRAY);
				lockView.setImageResource(R.drawable.greentick);
			} else {
				lockView.setImageResource(R.drawable.padlock);
			}
			imageView.setImageResource(R.drawable.threeg);
		}
		
		return rowView;
	}
}
