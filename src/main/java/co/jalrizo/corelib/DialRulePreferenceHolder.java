package co.jalrizo.corelib;

import android.widget.TextView;

/**
 * Holds a rule title view.
 */
final class DialRulePreferenceHolder {
	
	public TextView titleView;
		
	DialRulePreferenceHolder(DialRulePreference drPref) {}

}
