/*
 * A preference row that always shows the dial-rule title text and, when clicked, opens
 * DialRulesList for the current SIP account's profile. setAccount must be called first, or clicks
 * do nothing. getView caches the title TextView in a holder tag so recycled rows skip the lookup.
 */
package co.jalrizo.corelib;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jaldator.nagtelapp.R;

public class DialRulePreference extends Preference
{
	/**
	 * Both constructors cast the context to Activity, so this preference can only be created from
	 * an Activity context.
	 */
	private Activity activity = null;
	private SIPAccount account;

	public DialRulePreference(Context context, AttributeSet attrs, int defStyle) 
	{
		super(context, attrs, defStyle);
		activity = (Activity) context;
	}

	public DialRulePreference(Context context, AttributeSet attrs) 
	{
		super(context, attrs);
		activity = (Activity) context;
	}

    /**
     * The account first writes the current screen values into its profile. That profile is then
     * handed to DialRulesList through a static field before the list starts, with the account
     * acting as the Context for the Intent.
     */
    protected void onClick() 
    {
		if (account != null)
		{
			account.readPreferencesIntoProfile();
			
			SIPAccount a = account;
			Intent i = new Intent(a, DialRulesList.class);
			DialRulesList.profile = SIPAccount.profile;
			a.startActivity(i);
		}		
	}
    
    public final void setAccount(SIPAccount account)
    {
    	this.account = account;
    }
    
	/**
	 * The brand text colour is set only when the row is inflated, because recycled views keep it;
	 * the title text is set on every call.
	 */
	@Override
	public View getView(View convertView, ViewGroup parent) 
	{
		DialRulePreferenceHolder holder = null;

		if (convertView == null)  
		{
			convertView = activity.getLayoutInflater().inflate(R.layout.dialrulepref, parent, false);
			holder = new DialRulePreferenceHolder(this);
			
			holder.titleView = ((TextView) convertView.findViewById(R.id.dialrulepreftextId));
			
			holder.titleView.setTextColor(activity.getResources().getColor(R.color.brandtext));
			convertView.setTag(holder);
		}
		else 
		{
			holder = (DialRulePreferenceHolder)convertView.getTag();
		}

		holder.titleView.setText(activity.getString(R.string.dial_rule_string));
		
		return convertView;
	}
}
