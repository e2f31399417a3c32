/*
 * A preference screen for editing a dial rule's name, match pattern, prefix to remove and prefix
 * to add. onCreate clears the default shared preferences and seeds them from the static rule, so
 * the XML preferences show its values. A listener registered while resumed keeps each summary in
 * step with edits. On back, the values are copied into the rule and checked. An incomplete rule
 * triggers a yes/no dialog; a complete one is added to or replaced in the profile's Rules and
 * saved through the bound BackgroundEngine.
 */
package co.jalrizo.corelib;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.EditTextPreference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;

import com.jaldator.nagtelapp.R;

public class DialRuleActivity extends PreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener
{
	private static final String RULE_TAG = "Rule tag";
	/**
	 * Both are set by the caller before this activity starts; onBackPressed writes into rule and
	 * into profile.Rules.
	 */
	public static DialRule rule;
	public static Profile profile;
	boolean serviceBound = false;
	
	private EditTextPreference ruleNamePref;
	private EditTextPreference ruleMatchPref;
	private EditTextPreference ruleRemovePrefixPref;
	private EditTextPreference ruleAddPrefixPref;
	private static final int DIALOG_YES_NO_MESSAGE = 1;
	BackgroundEngine engine;
	/**
	 * Read from the "newrule" extra; chooses between appending the rule and replacing it in
	 * profile.Rules.
	 */
	private boolean newRule = false;
	private BroadcastReceiver receiver = new DialRuleFinishReceiver(this);
    private ServiceConnection connection = new DialRuleServiceConnection(this);

    @Override
	protected void onCreate(Bundle savedInstanceState) 
    {
		super.onCreate(savedInstanceState);
		
		Intent intent = getIntent();
		newRule = intent.getBooleanExtra("newrule", false);
		SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
		SharedPreferences.Editor prefEdit = sharedPrefs.edit();
		// Clears every key in the app's default shared preferences, not only the rule keys. Values
		// are written and committed before addPreferencesFromResource so the preferences load
		// them.
		prefEdit.clear();
		
		if (rule != null)
		{
			prefEdit.putString("rule_name", rule.name);
			prefEdit.putString("rule_match", rule.match);
			
			prefEdit.putString("rule_removeprefix", rule.removePrefix);
			prefEdit.putString("rule_addprefix", rule.addPrefix);
			
			prefEdit.commit();
		}

		// The keys in the dialplanrule XML must match the rule_* strings used throughout this
		// class.
		addPreferencesFromResource(R.xml.dialplanrule);	

		ruleNamePref = (EditTextPreference) findPreference("rule_name");
		String ruleName = sharedPrefs.getString("rule_name", "");
		ruleNamePref.setSummary(ruleName);

		ruleMatchPref = (EditTextPreference) findPreference("rule_match");
		String ruleMatch = sharedPrefs.getString("rule_match", "");
		ruleMatchPref.setSummary(ruleMatch);

		ruleRemovePrefixPref = (EditTextPreference) findPreference("rule_removeprefix");
		String ruleRemove = sharedPrefs.getString("rule_removeprefix", "");
		ruleRemovePrefixPref.setSummary(ruleRemove);

		ruleAddPrefixPref = (EditTextPreference) findPreference("rule_addprefix");
		String ruleAdd = sharedPrefs.getString("rule_addprefix", "");
		ruleAddPrefixPref.setSummary(ruleAdd);
		
		IntentFilter filter = new IntentFilter();
		filter.addAction(SessionTalkApp.getStopAppAction());
		this.registerReceiver(receiver, filter);
    }

    /**
     * Copies the new value into the matching preference summary; keys other than the four rule
     * keys are ignored.
     */
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) 
    {
    	if (key.equals("rule_name"))
    	{
    		String ruleName = sharedPreferences.getString("rule_name", "");
    		ruleNamePref.setSummary(ruleName);
    	}

    	else if (key.equals("rule_match"))
    	{
    		String ruleMatch = sharedPreferences.getString("rule_match", "");
    		ruleMatchPref.setSummary(ruleMatch);
    	}

    	else if (key.equals("rule_removeprefix"))
    	{
    		String ruleRemove = sharedPreferences.getString("rule_removeprefix", "");
    		ruleRemovePrefixPref.setSummary(ruleRemove);
    	}

    	else if (key.equals("rule_addprefix"))
    	{
    		String ruleAdd = sharedPreferences.getString("rule_addprefix", "");
    		ruleAddPrefixPref.setSummary(ruleAdd);
    	}
    }

    /**
     * Binds through the application context; onStop unbinds with the same context once
     * serviceBound is set.
     */
    @Override
    protected void onStart() 
    {
        super.onStart();

        // bind to the background engine service
        Intent intent = new Intent(this, BackgroundEngine.class);
        
        Context a = getApplicationContext();
        a.bindService(intent, connection, Context.BIND_AUTO_CREATE);    
    }

    @Override
    protected void onDestroy() 
    { 
		this.setResult(2);
    	this.unregisterReceiver(receiver);
    	receiver = null;
		super.onDestroy();
    }

    @Override
    protected void onStop()
    {
    	try
    	{
	        if (serviceBound) 
	        {
	        	Context a = getApplicationContext();
	        	a.unbindService(connection);
	            serviceBound = false;
	        }
    	}
    	catch (Exception ex)
    	{
    		
    	}
    	
		this.setResult(2);

		super.onStop();
    }
    
    /**
     * Registering in onResume and unregistering in onPause keeps summary updates limited to while
     * the screen is visible.
     */
    @Override
    public void onResume() 
    {
    	super.onResume();

        // Set up a listener whenever a key changes
        PreferenceManager.getDefaultSharedPreferences(this).registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onPause() 
    {
    	super.onPause();
       
    	// Unregister the listener whenever a key changes
        PreferenceManager.getDefaultSharedPreferences(this).unregisterOnSharedPreferenceChangeListener(this);
    }    

    /**
     * Only DIALOG_YES_NO_MESSAGE builds a dialog. It is not cancelable, so the user must pick Yes
     * or No; other ids return null.
     */
    @Override
    protected Dialog onCreateDialog(int id) 
    {
        Dialog dialog;
        AlertDialog.Builder builder;
        switch(id) 
        {
        case DIALOG_YES_NO_MESSAGE:
            builder = new AlertDialog.Builder(this);
            builder
                .setMessage(R.string.dismissdialrulemessage)
                .setTitle(R.string.dismissprofiletitle)
                .setCancelable(false)
                .setPositiveButton("Yes", new DialRuleFinishListener(this))
                .setNegativeButton("No", new DialRuleCancelListener(this));
            
            dialog = builder.create();
            break;
        default:
            dialog = null;
        }
        return dialog;
    }    
    
    /**
     * A rule is saved only if it has a name, a match pattern and at least one prefix. For example,
     * name "Home", match "9" and both prefixes empty shows the dialog and keeps the activity open.
     * A new rule is appended. An existing rule is replaced at its own index, since the same object
     * was edited in place.
     */
    @Override
    public void onBackPressed() 
    {
    	try
    	{
	    	SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
	        
	        rule.name = sharedPref.getString("rule_name", "");
	    	rule.match = sharedPref.getString("rule_match", "");
	    	
	    	rule.removePrefix = sharedPref.getString("rule_removeprefix", "");
	    	rule.addPrefix = sharedPref.getString("rule_addprefix", "");
	    	
	    	SharedSettings.getInstance();
	    	
	    	if (rule.name.equals("") || rule.match.equals("") || (rule.addPrefix.equals("") && rule.removePrefix.equals("")))
	    	{
	    		this.showDialog(DIALOG_YES_NO_MESSAGE);
	    	}
	    	else
	    	{
	    		if (newRule)
	    		{
	    			profile.Rules.add(rule);
	    			this.setResult(2);
	    		}
	    		else
	    		{
	    			int index = profile.Rules.indexOf(rule);
	    			profile.Rules.set(index, rule);
	    		}
	    		// Saving needs the engine from the service connection; when it is not bound, the
	    		// rule list change is still made but SaveRules is not called.
	    		if (serviceBound)
	    			saveRules();

	    		super.onBackPressed();
	    	}
    	}
    	catch (Exception ex)
    	{
    		
    	}
    }
    
    public void saveRules()
    {
   		this.engine.SaveRules();

    }
}
