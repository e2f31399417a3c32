/*
 * Click handler for the favorites list. Row 0 closes the list and opens TopLevelAccounts with drop
 * false and favoriteLaunch true. Later rows close the list and call the row's phone_sip_number
 * text through MakeCall, using the static selectedPosition. Row 1 clears s.changed and later rows
 * set it; DiallerServiceConnection reads that flag to choose the transfer icon.
 */
package co.jalrizo.corelib;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.jaldator.nagtelapp.R;

final class FavoriteListItemClickListener implements AdapterView.OnItemClickListener {
	
	private FavoriteListActivity activity;
	
	FavoriteListItemClickListener(FavoriteListActivity fl) {
		activity = fl;
	}
	
	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		SharedSettings s = SharedSettings.getInstance();
		if(position == 0){
			activity.finish();
			Intent goToAccounts = new Intent(activity, TopLevelAccounts.class);
			goToAccounts.putExtra("drop", false);
			goToAccounts.putExtra("favoriteLaunch", true);
			activity.startActivity(goToAccounts);
		}
		else if(position == 1){
			s.changed = false;
			activity.finish();
			TextView number = (TextView) view.findViewById(R.id.phone_sip_number);
			String dest = number.getText().toString();
			// If the number text is empty, the list still closes but no call is placed.
			if(number.getText().length() != 0)
				MakeCall.placeCall(null, null, FavoriteListActivity.selectedPosition, dest, activity, activity.engine);
		}
		else{
			s.changed = true;
			activity.finish();
			TextView number = (TextView) view.findViewById(R.id.phone_sip_number);
			String dest = number.getText().toString();
			if(number.getText().length() != 0)
				MakeCall.placeCall(null, null, FavoriteListActivity.selectedPosition, dest, activity, activity.engine);
		}
	}
}
