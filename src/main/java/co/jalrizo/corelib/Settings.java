/*
 * Standalone activity for the top-level settings list: it inflates settingsmenu, loads entries
 * from R.array.toplevelsettings, titles the action bar, and fills the list through
 * SettingsAdapter, with taps routed to SettingsItemClickListener. SettingsFragment builds the same
 * list inside the drawer activity.
 */
package co.jalrizo.corelib;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.widget.ListView;

import com.jaldator.nagtelapp.R;

import java.util.ArrayList;
import java.util.Arrays;

public class Settings extends ActionBarActivity{
	
    private String[] menuItems;
        
    @Override
	public void onCreate(Bundle savedInstanceState) {
 
        super.onCreate(savedInstanceState);
 
        // Switch to the content view.
        setContentView(R.layout.settingsmenu);
 
        // Find the ListView resource.   
        ListView list =(ListView) findViewById(R.id.settingslist);   
 
        // Load the settings entries.
        menuItems = getResources().getStringArray(R.array.toplevelsettings);
 
       android.support.v7.app.ActionBar actionBar = getSupportActionBar(); 
       actionBar.setTitle(R.string.settings);
        
        // Create an adapter to populate the list of settings.
        ArrayList<String> tabTitlesList = new ArrayList<String>(Arrays.asList(menuItems));

        list.setAdapter(new SettingsAdapter(this, tabTitlesList));
        // Lets typed characters filter the rows through the adapter's filter.
        list.setTextFilterEnabled(true);
        
        // Capture list item clicks.
        list.setOnItemClickListener(new SettingsItemClickListener(this));


	}
    @Override
    public void onResume() {
    	super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}	
}
