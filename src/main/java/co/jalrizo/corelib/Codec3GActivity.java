/*
 * Lets the user reorder and enable the 3G codecs of the profile in SIPAccount.profile through a
 * drag-and-drop list. The list shown is the profile's Codecs3GArray, handed to CodecListAdapter,
 * and drag, remove, highlight and click listeners each receive this activity. When the profile has
 * no 3G list yet, a default one is built first. Its order depends on whether the whitelabel string
 * resource equals "No" and on the shared low-bitrate preference. Any exception during setup is
 * caught and ignored, so a failure leaves the screen partly built. The options menu is created
 * empty, and only the up arrow is handled.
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

public class Codec3GActivity extends ActionBarActivity
{
    /**
     * The listeners are created with the activity, before onCreate runs, and are attached to the
     * list at the end of setup.
     */
    private ItemMoveListener dropListener = new Codec3GChangeListener(this);
    private RemoveListener removeListener = new Codec3GNoopCallback(this);
    private ViewCallbacks dragListener = new ItemHighlighter(this);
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
            getSupportActionBar().setTitle(R.string.codecs_3G);

            // The profile is read from a static field; if it is null, the NullPointerException is
            // caught below and the list stays empty.
            Profile selectedProfile = SIPAccount.profile;

            if (selectedProfile.Codecs3GArray == null)
            {
                SharedSettings sharedSettings = SharedSettings.getInstance();

                selectedProfile.Codecs3GArray = new ArrayList();

                // With low bitrate on, G729A goes first and enabled: [G729A on, GSM, iLBC, G711U,
                // G711A, G722]. With it off, G729A is added last and disabled. When whitelabel is
                // not "No", G729A is not added at all.
                if (getString(R.string.whitelabel).equals("No"))
                {
                    if (sharedSettings.userPrefs.lowbitrate)
                        selectedProfile.Codecs3GArray.add(new SerializablePair("G729A", true));
                }

                selectedProfile.Codecs3GArray.add(new SerializablePair("GSM", true));
                selectedProfile.Codecs3GArray.add(new SerializablePair("iLBC", true));
                selectedProfile.Codecs3GArray.add(new SerializablePair("G711U", true));
                selectedProfile.Codecs3GArray.add(new SerializablePair("G711A", true));
                selectedProfile.Codecs3GArray.add(new SerializablePair("G722", true));
                if (getString(R.string.whitelabel).equals("No"))
                {
                    if (!sharedSettings.userPrefs.lowbitrate)
                        selectedProfile.Codecs3GArray.add(new SerializablePair("G729A", false));
                }
            }

            dragList = (DragNDropListView) findViewById(R.id.draglist);

            // The adapter gets the row layout, the text id, the checkbox id and the profile's
            // codec list.
            adapter = new CodecListAdapter(
                    this
                    , new int[] {R.layout.dragitem}
                    , new int[] {R.id.TextView01}
                    , new int[] {R.id.chkbox}
                    , selectedProfile.Codecs3GArray);

            dragList.setAdapter(adapter);

            // register the drag and drop listeners
            if (dragList instanceof DragNDropListView)
            {
                dragList.setDropListener(dropListener);
                dragList.setRemoveListener(removeListener);
                dragList.setDragListener(dragListener);
            }

            dragList.setOnItemClickListener(new Codec3GItemClickListener(this));
        }
        catch (Exception e)
        {
            // setup failures are ignored
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Returns true without inflating anything, so the menu stays empty.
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

    @Override
    public void onDestroy()
    {
        super.onDestroy();
    }
}
