/*
 * Lets the user reorder and enable the Wi-Fi codecs of the profile in SIPAccount.profile through a
 * drag-and-drop list backed by the profile's CodecsWifiArray. When the profile has no Wi-Fi list
 * yet, the defaults are G722, G711U, G711A, GSM and iLBC, all enabled. G729A is added last only
 * when the whitelabel string resource equals "No", and it is enabled only when the shared
 * low-bitrate preference is on. The listeners are wired as on the 3G screen but with the Wi-Fi
 * variants. Any exception during setup is caught and ignored. The options menu is left empty.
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

public class CodecActivity extends ActionBarActivity
{
    /**
     * Each listener receives this activity when the activity object is built, before onCreate.
     */
    private ItemMoveListener dropListener = new CodecChangeListener(this);
    private RemoveListener removeListener = new CodecNoopCallback(this);
    private ViewCallbacks dragListener = new CodecItemHighlighter(this);
    CodecListAdapter adapter;
    DragNDropListView dragList;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        try
        {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.codeclist);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(R.string.wifi_codecs);
        Profile selectedProfile = SIPAccount.profile;

            if (selectedProfile.CodecsWifiArray == null)
        {
                selectedProfile.CodecsWifiArray = new ArrayList();

                selectedProfile.CodecsWifiArray.add(new SerializablePair("G722", true));
                selectedProfile.CodecsWifiArray.add(new SerializablePair("G711U", true));
                selectedProfile.CodecsWifiArray.add(new SerializablePair("G711A", true));
                selectedProfile.CodecsWifiArray.add(new SerializablePair("GSM", true));
                selectedProfile.CodecsWifiArray.add(new SerializablePair("iLBC", true));
                // Unlike the 3G list, G729A always stays last here; low bitrate only decides
                // whether it is checked.
                if (getString(R.string.whitelabel).equals("No"))
                {
                    if (!SharedSettings.getInstance().userPrefs.lowbitrate)
                        selectedProfile.CodecsWifiArray.add(new SerializablePair("G729A", false));
                    else
                        selectedProfile.CodecsWifiArray.add(new SerializablePair("G729A", true));
                }
        }

        dragList = (DragNDropListView) findViewById(R.id.draglist);

        // The adapter gets the row layout, the text id, the checkbox id and the profile's Wi-Fi
        // codec list.
        adapter = new CodecListAdapter(
                    this
                    , new int[] {R.layout.dragitem}
                    , new int[] {R.id.TextView01}
                    , new int[] {R.id.chkbox}
                    , selectedProfile.CodecsWifiArray);

        dragList.setAdapter(adapter);

        // register the drag and drop listeners
        if (dragList instanceof DragNDropListView)
        {
        dragList.setDropListener(dropListener);
        dragList.setRemoveListener(removeListener);
        dragList.setDragListener( dragListener );
        }

        dragList.setOnItemClickListener(new CodecItemClickListener(this));
        }
        catch (Exception e)
        {
            // setup failures are ignored
        }
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Returns true without inflating a menu, so the toolbar shows no extra items.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        boolean retval;
        // The up arrow goes to this activity's declared parent; other items fall through to the
        // base class.
        if (id == android.R.id.home) {
            NavUtils.navigateUpFromSameTask(this);
            retval = true;
        } else {
            retval = super.onOptionsItemSelected(item);
        }
        return retval;
    }
}
