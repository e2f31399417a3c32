/*
 * Array adapter listing dial rule titles. Each entry must be a CharSequence and is shown with an
 * icon. Row 0 gets the help icon, which matches DialRulesItemClickListener opening help for
 * position 0.
 */
package co.jalrizo.corelib;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaldator.nagtelapp.R;

import java.util.ArrayList;

final class DialRuleListAdapter extends ArrayAdapter {
 
	private Activity activity;
	
	private ArrayList rules;
 
	@SuppressWarnings("unchecked")
	DialRuleListAdapter(Activity a, ArrayList r) {
		super(a, R.layout.dialrulelist_row, r);
		activity = a;
		rules = r;
	}
 
	public final View getView(int position, View convertView, ViewGroup parent) {
		// convertView is ignored, so every call inflates a new row from dialrulelist_row.
		View rowView = activity.getLayoutInflater().inflate(R.layout.dialrulelist_row, parent, false);
		TextView textView = (TextView) rowView.findViewById(R.id.rule_title);
		textView.setText((CharSequence) rules.get(position));
		ImageView image = (ImageView) rowView.findViewById(R.id.rule_icon);
		// the first row is the help entry
		if(position == 0)
			image.setImageResource(R.drawable.help_ruleicon);
		else
			image.setImageResource(R.drawable.rule_icon);
		return rowView;
	}

}
