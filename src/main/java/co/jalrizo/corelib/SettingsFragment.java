/*
 * Fragment form of the settings menu, shown as drawer tab 4 by SessionTalkActivity.showTab.
 * onCreateView inflates the layout, then onActivityCreated, once the host activity exists, fills
 * the list, sets the action bar title and routes taps to SettingsFragmentItemClickListener.
 */
package co.jalrizo.corelib;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBarActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.jaldator.nagtelapp.R;

import java.util.ArrayList;
import java.util.Arrays;

public class SettingsFragment extends Fragment{
	
    private String[] menuItems;      
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Opts this fragment into options menu callbacks from its host.
        setHasOptionsMenu(true);  	
        // Inflated without a parent or attaching; the framework adds the returned view to the
        // container.
        View view = inflater.inflate(R.layout.settingsmenu, null, false);
        return view;
    }
	
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Find the ListView resource.   
        ListView list =(ListView) getView().findViewById(R.id.settingslist);   
 
        // Load the settings entries.
        menuItems = getResources().getStringArray(R.array.toplevelsettings);
 
       // The host must be an ActionBarActivity, or this cast fails.
       android.support.v7.app.ActionBar actionBar = ((ActionBarActivity)getActivity()).getSupportActionBar();     
       actionBar.setTitle(R.string.settings);

        // Create an adapter to populate the list of settings.
        ArrayList<String> tabTitlesList = new ArrayList<String>(Arrays.asList(menuItems));

        list.setAdapter(new SettingsAdapter(getActivity(), tabTitlesList));
        list.setTextFilterEnabled(true);
        
        // Capture list item clicks.
        list.setOnItemClickListener(new SettingsFragmentItemClickListener(this));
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
