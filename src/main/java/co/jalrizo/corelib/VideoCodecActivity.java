/*
 * Shows the current SIP profile's Wi-Fi video codec list in a drag-and-drop list, titled with the
 * Wi-Fi codecs string. When the profile has no list yet, it is seeded with VP8 enabled. The
 * adapter receives profile.VideoCodecsWifiArray, and the drop, remove, drag and item-click
 * listeners, each built with this activity, are attached to the list. The Up button returns to the
 * parent activity.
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

public class VideoCodecActivity extends ActionBarActivity {
    CodecListAdapter codecAdapter;
    DragNDropListView dragList;
    /**
     * The listeners are created when the fields initialise, before onCreate runs, each holding
     * this activity.
     */
    private ItemMoveListener dropListener = new VideoCodecRangeListener(this);
    private RemoveListener removeListener = new VideoCodecRemoveListener(this);
    private ViewCallbacks dragListener = new VideoCodecViewToggler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.codeclist);
            Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);
            // Show the Up button in the action bar.
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(R.string.wifi_codecs);
            // Any exception during setup, such as a null profile, is swallowed by the catch below,
            // leaving the screen partly filled.
            Profile profile = SIPAccount.profile;
            if (profile.VideoCodecsWifiArray == null) {
                profile.VideoCodecsWifiArray = new ArrayList<>();
                
                // The default list holds a single entry: VP8, enabled.
                SerializablePair<String, Boolean> sp = new SerializablePair<>("VP8", Boolean.valueOf(true));
                profile.VideoCodecsWifiArray.add(sp);
            }
            dragList = (DragNDropListView) findViewById(R.id.draglist);
            // Each array holds one id: the row layout, the row's text view and the row's checkbox.
            codecAdapter = new CodecListAdapter(this, new int[] {
            R.layout.dragitem
            }, new int[] {
            R.id.TextView01
        		}, new int[] {
            R.id.chkbox
        		}, profile.VideoCodecsWifiArray);
            dragList.setAdapter(codecAdapter);
            if (dragList instanceof DragNDropListView) {
                ((DragNDropListView) dragList).setDropListener(dropListener);
                ((DragNDropListView) dragList).setRemoveListener(removeListener);
                ((DragNDropListView) dragList).setDragListener(dragListener);
            }
            dragList.setOnItemClickListener(new VideoCodecItemClickListener(this));
        } catch (Exception e) {
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning true without adding items shows an empty options menu.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean retval = true;
        // Home navigates up with NavUtils. Any other item goes to the superclass, and its result
        // is returned.
        if (item.getItemId() == android.R.id.home) {
            NavUtils.navigateUpFromSameTask(this);
        } else {
            retval = super.onOptionsItemSelected(item);
        }
        return retval;
    }
}
