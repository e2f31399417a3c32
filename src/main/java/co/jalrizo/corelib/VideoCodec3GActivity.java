/*
 * Shows the profile's 3G video codec list in a drag-and-drop list whose entries can be reordered,
 * removed, toggled and clicked through listener objects built with this activity. onCreate seeds
 * the list with an enabled VP8 entry when the profile has none, then passes the profile's own list
 * to the adapter. The toolbar's up button returns to the parent screen.
 */
package co.jalrizo.corelib;

import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;

import com.jaldator.nagtelapp.R;

import java.util.ArrayList;

public class VideoCodec3GActivity extends ActionBarActivity {
	CodecListAdapter adapter;
	DragNDropListView dragList;
	
    private ItemMoveListener dropListener = new VideoCodec3GRangeListener(this);
    private RemoveListener removeListener = new VideoCodec3GRemoveListener(this);
    private ViewCallbacks dragListener = new VideoCodec3GViewToggler(this);
    
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// Any exception during setup is caught and ignored, which can leave the screen partly
		// built.
		try
		{
			super.onCreate(savedInstanceState);
			setContentView(R.layout.codeclist);
		
		        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		        setSupportActionBar(toolbar);
		        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		        getSupportActionBar().setTitle(R.string.videocodecs_3G);
		
			Profile profile = SIPAccount.profile;
			// A missing list is created with a single enabled VP8 entry, so the adapter is not
			// handed a null list.
			if (profile.VideoCodecs3GArray == null)
			{
				SharedSettings.getInstance();
				profile.VideoCodecs3GArray = new ArrayList<SerializablePair>();
				SerializablePair vp8 = new SerializablePair("VP8", Boolean.valueOf(true));
				profile.VideoCodecs3GArray.add(vp8);
			}
			dragList = ((DragNDropListView) findViewById(R.id.draglist));
			adapter = new CodecListAdapter(this, new int[]{R.layout.dragitem}, new int[]{R.id.TextView01}, new int[]{R.id.chkbox}, profile.VideoCodecs3GArray);
			dragList.setAdapter(adapter);
			if (dragList instanceof DragNDropListView)
			{
				dragList.setDropListener(dropListener);
				dragList.setRemoveListener(removeListener);
				dragList.setDragListener(dragListener);
			}
			dragList.setOnItemClickListener(new VideoCodec3GItemClickListener(this));
		}
		catch (Exception ex) { }
		
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
	    // Returns true without adding any items.
	    return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    boolean result;
	    // The up arrow enabled in onCreate navigates to the parent activity; every other item gets
	    // the default handling.
	    if (item.getItemId() == android.R.id.home) {
	        NavUtils.navigateUpFromSameTask(this);
	        result = true;
	    }
	    else {
	        result = super.onOptionsItemSelected(item);
	    }
	    return result;
	}

	@Override
	public void onDestroy(){
	    super.onDestroy();
	}
};
