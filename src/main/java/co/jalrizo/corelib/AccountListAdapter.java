package co.jalrizo.corelib;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaldator.nagtelapp.R;

import java.util.ArrayList;

/**
 * Rows of HistoryListActivity: row 0 is the active account with its registration icon; every
 * other row shows the caller at its index with its description.
 */
final class AccountListAdapter extends ArrayAdapter<String> {
	private final HistoryListActivity activity;
	private final ArrayList<String> callers;
	private final ArrayList<String> descriptions;

	AccountListAdapter(HistoryListActivity activity, ArrayList<String> callers, ArrayList<String> descriptions) {
		super(activity, R.layout.diallist_row, callers);
		this.activity = activity;
		this.callers = callers;
		this.descriptions = descriptions;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row;
		if (position == 0) {
			row = activity.getLayoutInflater().inflate(R.layout.diallist_title, parent, false);
			TextView name = (TextView) row.findViewById(R.id.sip_profile_name);
			name.setText(callers.get(0));
			name.setTextColor(Color.WHITE);
			Profile active = SharedSettings.getInstance().getActiveProfile();
			if (active != null) {
				((ImageView) row.findViewById(R.id.selector_image)).setImageResource(
						stateIcon(SharedSettings.getInstance().displayStates.get(active.ProfileId).displayState));
			}
		} else {
			row = activity.getLayoutInflater().inflate(R.layout.diallist_row, parent, false);
			((TextView) row.findViewById(R.id.phone_sip_number)).setText(callers.get(position));
			((TextView) row.findViewById(R.id.phone_type)).setText(descriptions.get(position));
		}
		return row;
	}

	private static int stateIcon(RegistrationDisplayState state) {
		switch (state) {
		case REGISTERED:
			return R.drawable.registered40;
		case REGISTER_ERROR:
			return R.drawable.register_error40;
		case NOT_REGISTERED:
			return R.drawable.not_registered40;
		case NETWORK_UNAVAILABLE:
			return R.drawable.no_network40;
		default:
			return R.drawable.registering40;
		}
	}
}
