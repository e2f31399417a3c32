package co.jalrizo.corelib;

import android.widget.TextView;

/**
 * Holds a rule title view. The private constructor means only this class can create one.
 */
final class DialRulePreferenceHolder {
	
	public TextView titleView;
		
	private DialRulePreferenceHolder(DialRulePreference drPref) {}

}
