/*
 * Click handler for the dial rules list. Row 0 opens HelpRuleActivity. Any other row opens
 * DialRuleActivity on a rule from the current profile's Rules, with profile and rule handed over
 * through static fields set before the activity starts.
 */
package co.jalrizo.corelib;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

final class DialRulesItemClickListener implements AdapterView.OnItemClickListener {

	private DialRulesList profileList;

	DialRulesItemClickListener(DialRulesList profileList) {
		this.profileList = profileList;
	}
	
	@Override
	public final void onItemClick(AdapterView<?> parentView, View view,
			int position, long id) {
		DialRule currentRule;
		SharedSettings.getInstance();
		// position 0 is the help row, rules start at position 1
		if(position == 0){
			Intent openHelp = new Intent(profileList, HelpRuleActivity.class);
			profileList.startActivity(openHelp);
		}else{
			// The offset skips the help row: for example, position 3 edits Rules.get(2).
			currentRule = (DialRule) DialRulesList.profile.Rules.get(position-1);
			Intent openRule = new Intent(profileList, DialRuleActivity.class);
					DialRuleActivity.profile = DialRulesList.profile;
					DialRulesList.editingRule = currentRule;
					DialRuleActivity.rule = currentRule;
					profileList.startActivity(openRule);
		}
		DialRulesList.rulesListView.invalidateViews();
	}
}
