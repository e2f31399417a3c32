/*
 * Shows a list of tutorial titles read from a string-array resource, and opens Tutorial with a
 * 1-based number when a title is tapped. In onResume it binds to BackgroundEngine through the
 * application context. Once the service connects, serviceConnection stores the engine and sets
 * bound. In onPause the code unbinds only when bound is set, then asks the engine to save the
 * profile list. The options menu offers a support email, sent through a chooser with a log file
 * attached, and up navigation to the parent activity.
 */
package co.jalrizo.corelib;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.NavUtils;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.jaldator.nagtelapp.R;

import java.util.ArrayList;
import java.util.Arrays;

public class Help extends AppBaseActivity  {

    /**
     * Null until onServiceConnected runs. bound is true only between that callback and the unbind
     * in onPause or a disconnect, and it guards the unbind and the save.
     */
    BackgroundEngine engine;
    boolean bound = false;
    
    private static final String HELP_TAG = "Help";

    private String[] tutorials;

   
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.tutoriallist);
        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        ListView listView = (ListView) findViewById(R.id.tutorialslist);
        getSupportActionBar().setTitle(R.string.tutorial_title);

       
        
        // The resource array's order is the list order, so row position p matches tutorial p + 1.
        tutorials = getResources().getStringArray(R.array.tutorials);
        ArrayList<String> tuts = new ArrayList<String>(Arrays.asList(tutorials));
        
       
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, tuts);
 
        listView.setAdapter(adapter);
        // Typing while the list has focus filters the rows by the adapter's text.
        listView.setTextFilterEnabled(true);
        
        listView.setOnItemClickListener(new HelpItemClickListener());

    }
    

    
    @Override
    protected void onResume() {
        super.onResume();
                
        Intent bindItent = new Intent(this, BackgroundEngine.class);
        // Binding goes through the application context, so onPause must unbind through that same
        // context for the connection to be found.
        getApplicationContext().bindService(bindItent, serviceConnection, Context.BIND_AUTO_CREATE);
        
    }

    private ServiceConnection serviceConnection = new ServiceConnection() {
        public void onServiceConnected(ComponentName className, IBinder binder) {
            // The cast assumes BackgroundEngine returns a LocalServiceBinder from onBind. Any
            // other binder type would throw ClassCastException here.
            LocalServiceBinder serviceBinder = (LocalServiceBinder) binder;
            engine = serviceBinder.getEngine();
            bound = true;

                                                
        }

        public void onServiceDisconnected(ComponentName className) {
            bound = false;
        }
    };

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
    	getMenuInflater().inflate(R.menu.tutorials_menu, menu);
        return true;
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Stays true for the two items handled here. Other ids take the superclass's answer.
        boolean retVal = true;
        switch (item.getItemId()) {
        case R.id.tut_menu :
        	

			// The recipient comes from a string resource and the log file is attached as a stream
			// URI. The chooser lets the user pick which mail app handles the send.
			Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
			emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL,
					new String[] { this.getString(R.string.brand_support_email) } );
			emailIntent.putExtra(android.content.Intent.EXTRA_TEXT,
					"Please give a description of your problem here");
			emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT,
					"Support Request");
			emailIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("file:///sdcard/siplog.txt"));
			emailIntent.setType("text/plain");
			Help.this.startActivity(Intent.createChooser(emailIntent,
					"Choose Email Client"));
			break;
        case android.R.id.home:
            // app icon in action bar clicked; go home
            NavUtils.navigateUpFromSameTask(this);
        	break;
        default:
            retVal = super.onOptionsItemSelected(item);
        }
        return retVal;
    }

    
    @Override
    protected void onPause() {
        super.onPause();
        
        try {
            // Without this guard, unbinding a connection that was never bound would throw.
            // Clearing bound right away stops a second unbind on a later pause.
            if (bound) {
                getApplicationContext().unbindService(serviceConnection);
                this.bound = false;
                engine.saveProfileList();
               
            }
        } catch (Exception e) {

        }

        
    }
   
    @Override
    protected void onStart() {
        super.onStart();

        	
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
    
    private class HelpItemClickListener implements ListView.OnItemClickListener {
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        	Intent intent = new Intent(Help.this, Tutorial.class);
        	// position is 0-based, so the first row (position 0) sends tutorialNum 1.
        	intent.putExtra("tutorialNum", position+1);
        	Help.this.startActivity(intent);
        }

    }
}
