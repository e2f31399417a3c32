/*
 * Lists the ways to place a call to one number. Each active profile's account name comes first,
 * then the number with the given call type, then the number again as a transfer when calls are in
 * progress. The screen binds to BackgroundEngine on resume and unbinds on pause, saving the
 * profile list after the unbind. It slides in from the bottom and out to the bottom.
 * setAccountList reads engine without a null check, so it must run only after the service has
 * connected.
 */
package co.jalrizo.corelib;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.jaldator.nagtelapp.R;

import java.util.ArrayList;
import java.util.Iterator;

public class HistoryListActivity extends AppBaseActivity {
	
	/**
	 * Static, and reassigned to the current activity's list on each setAccountList call.
	 */
	private static ListView listView;
	ArrayAdapter mArrayAdapter;
    public static int selectedPosition = -1;
    public static String selectedNumber = null, selectedName = null;
    public static final String DIAL_ACCOUNT_CHANGED = "co.jalrizo.corelib.action.DIAL_ACC_CHANGED";


    BackgroundEngine engine;
    /**
     * While transitionSkipped stays false, onResume plays the slide-in animation.
     */
    boolean bound = false, transitionSkipped = false;
    private static final String HISTORY_LIST_TAG = "History List";

	
	private ServiceConnection serviceConnection = new HistoryListServiceConnection(this);

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
        
	    setContentView(R.layout.contactslist);   

	}

    @Override
    protected void onResume() {
        super.onResume();
        
        Intent bindItent = new Intent(this, BackgroundEngine.class);
        // Bound through the application context, which onPause uses too.
        getApplicationContext().bindService(bindItent, serviceConnection, Context.BIND_AUTO_CREATE);  
        
        if(transitionSkipped == false)
        	overridePendingTransition(R.anim.slidefrombottom, R.anim.hold);
        
    }
    
    @Override
    protected void onPause() {
        super.onPause();
        
        try {
            if (bound) {
                getApplicationContext().unbindService(serviceConnection);
                this.bound = false;
                // Runs only after a successful connection, so engine is set when it is used here.
                engine.saveProfileList();
               
            }
            // Runs whether or not the activity was bound, as long as nothing above threw.
            overridePendingTransition(R.anim.hold, R.anim.slideoutbottom);
        }
        catch (Exception e) {
        	
        }
        
    }

    
    
    

    
	public final void setAccountList(String number, String type) {


		
        listView = (ListView) findViewById(R.id.contactlist);
        // callersList and descriptionsList stay parallel: index i in each describes the same row.
        // For example, with two active profiles and a call in progress there are four rows, namely
        // both accounts, the number as a call and the number as a transfer.
        ArrayList<String> callersList = new ArrayList<String>();
        ArrayList<String> descriptionsList = new ArrayList<String>();

        SharedSettings settings = SharedSettings.getInstance();
        ArrayList<Profile> profiles = settings.getProfiles();
        Iterator<Profile> iterator = profiles.iterator();
        while (iterator.hasNext()) {
            Profile profile = iterator.next();
            if(profile.active) {
                callersList.add(profile.AccountName);
                descriptionsList.add(profile.AccountName);
            }
        }

		
		callersList.add(number);
		descriptionsList.add(type);
        // This requires engine to be set. A call before the service connects would throw
        // NullPointerException.
        if(engine.getCallControl().getCallInfos().size() > 0) {


			callersList.add(number);
			descriptionsList.add(this.getString(R.string.transfertype));
        }
        AccountListAdapter adapter = new AccountListAdapter(this, callersList, descriptionsList);
        
        listView.setAdapter(adapter);
        
        listView.setSelector(android.R.color.transparent);
    	listView.setDivider(null);

		
        listView.setOnItemClickListener(new HistoryListItemClickListener(this));
    }



    @Override
    protected void onStart() {
        super.onStart();

        	
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
    
    
}
