/*
 * Shows recording options for the static currentCall and deletes that call's recording file once
 * deletion is confirmed. RecordingItemClickListener handles list taps, and onConfirmed is the
 * DeleteConfirmCallback entry point. BackgroundEngine is bound in onResume, and onPause unbinds it
 * and then saves the profile list.
 */
package co.jalrizo.corelib;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.jaldator.nagtelapp.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

public class Recording extends AppBaseActivity implements DeleteConfirmCallback {
    private String[] options;
    /**
     * Must be set before onConfirmed, and its recordingPath must be non-null, because new File
     * rejects a null path.
     */
    public static CallDetail currentCall;
    BackgroundEngine engine;
    boolean bound=false;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.recordingoptions);
        ListView recordingList=(ListView)findViewById(R.id.recordinglist);
        Toolbar toolbar=(Toolbar)findViewById(R.id.toolbar);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.recording_title);
        Resources res=getResources();
        /**
		 * get the options from the resource array
		 */
        options=res.getStringArray(R.array.recoptions);        
        // The copy into an ArrayList keeps the adapter's data mutable, since Arrays.asList is
        // fixed-size.
        ArrayList modeChoices = new ArrayList(Arrays.asList(options));
        ArrayAdapter adapter=new ArrayAdapter(this,android.R.layout.simple_list_item_1,
        		modeChoices); 
        recordingList.setAdapter(adapter);		
        // Typed text filters the rows through the ArrayAdapter's filter.
        recordingList.setTextFilterEnabled(true);
        
        recordingList.setOnItemClickListener(new RecordingItemClickListener(this,res));
    }
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // No menu is inflated, so returning true shows an empty options menu.
        return true;
    }
    
    /**
     * done with callback here from the popup message -- this will delete the currentCall's 
     * recorded file!
     */
	@Override
	public final void onConfirmed() {
		/**
		 * delete the selected file
		 */
		File fileToDelete=new File(currentCall.recordingPath);
		// delete() returns false when the file is missing or cannot be removed. In that case
		// currentCall is unchanged, no toast is shown and the activity stays open.
		boolean deleted=fileToDelete.delete();
		/**
		 * if deleted, null the currentCall's local recording attribute.
		 */
		if(deleted) {
			// Clearing both fields keeps the call record from pointing at a file that no longer
			// exists.
			currentCall.recordingPath=null;
			currentCall.recorded=false;
			Toast toast=Toast.makeText(this,this.getString(R.string.file_deleted),
					Toast.LENGTH_LONG);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
			finish();
		}
	}
	
    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem)
	{
		boolean result=true;

		/**
		 * back button accounts for parent
		 */
		if(menuItem.getItemId()==android.R.id.home) {
			NavUtils.navigateUpFromSameTask(this);
		}
		
		else
			result=super.onOptionsItemSelected(menuItem);
		
		return result;
	}
	
    @Override
    protected void onResume()
    {
    	super.onResume();
    	
		Intent i=new Intent(this,BackgroundEngine.class);

		/**
		 * bind to the background engine service
		 */
		getApplicationContext().bindService(i, connection, Context.BIND_AUTO_CREATE);
    }
    
    @Override
    protected void onPause()
    {
       super.onPause();
       try {
	      // The profile list is saved only on a pause that actually unbinds, using the engine
	      // reference that is still held. Any exception from either step is swallowed.
	      if(bound) {
	          getApplicationContext().unbindService(connection);
	          bound=false;
		      engine.saveProfileList();
	      }
       }catch(Exception e) {};
	}
    
    private ServiceConnection connection=new RecordingServiceConnection(this);

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();  // Always call the superclass method first
    }
    
}
