/*
 * Lists the phone numbers and types passed in the launching intent's "number" and "type" extras
 * and lets a long press call or transfer to one of them. While resumed, the activity binds to
 * BackgroundEngine. onPause unbinds and saves the profile list if it was bound. The menu handlers
 * pass engine to MakeCall.placeCall, so they rely on it being set. The "sipselector" extra turns
 * off the slide-in animation on resume.
 */
package co.jalrizo.corelib;

import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.jaldator.nagtelapp.R;

import java.util.ArrayList;

public class ContactListActivity extends AppBaseActivity {

    public static final String DIAL_ACCOUNT_CHANGED = "co.jalrizo.corelib.action.DIAL_ACC_CHANGED";
    public static String contactName = null;
    public static String phoneType = null;
    /**
     * Stays -1 unless set from outside; this class never assigns it but passes it to
     * MakeCall.placeCall.
     */
    public static int contactId = -1;
    private static final String CONTACTS_LIST_TAG = "Contacts List";
    private static ListView contactListView;
    ArrayAdapter mArrayAdapter;
    boolean bound = false;
    BackgroundEngine engine;
    private ServiceConnection mConnection = new ContactListServiceConnection(this);
    /**
     * True when the intent carried "sipselector"; only onResume reads it.
     */
    private boolean selectorMode = false;


    /**
     * Reads the numbers and types passed in the intent and shows them in the list.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.contactslist);

        Intent intent = getIntent();

        selectorMode = intent.getBooleanExtra("sipselector", false);
        ArrayList<String> phoneType = intent.getStringArrayListExtra("type");
        ArrayList<String> phoneNumber = intent.getStringArrayListExtra("number");

        ContactListAdapter cAdapter;

        contactListView = (ListView) findViewById(R.id.contactlist);
        cAdapter = new ContactListAdapter(this, phoneNumber, phoneType);

        contactListView.setAdapter(cAdapter);
        contactListView.setSelector(android.R.color.transparent);
        contactListView.setDivider(null);

        registerForContextMenu(contactListView);

        // Besides the click listener, registerForContextMenu above makes a long press open the
        // call or transfer menu.
        contactListView.setOnItemClickListener(new ContactListItemClickListener(this));
    }

    /**
     * Binds to the background engine and, unless in selector mode, plays the slide-in animation.
     */
    @Override
    protected void onResume() {
        super.onResume();

        Intent intent = new Intent(this, BackgroundEngine.class);
        getApplicationContext().bindService(intent, mConnection, BIND_AUTO_CREATE);

        // In selector mode the slide-in is skipped, but onPause still plays the slide-out.
        if (!selectorMode) {
            this.overridePendingTransition(R.anim.slidefrombottom, R.anim.hold);
        }
    }

    /**
     * Unbinds from the background engine, saves the profiles and plays the slide-out animation.
     */
    @Override
    protected void onPause() {
        super.onPause();
        try {
            if (this.bound) {
                getApplicationContext().unbindService(mConnection);
                bound = false;
                // The profile list is saved only on a pause that follows a successful bind. The
                // engine field still holds its reference after unbinding.
                engine.saveProfileList();
            }

            // Runs on every pause, whether or not the service was bound; any exception is ignored.
            this.overridePendingTransition(R.anim.hold, R.anim.slideoutbottom);
        } catch (Exception ex) {
        }
    }

    /**
     * creates the context menu when the user hold down on a contact view.
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v,
                                    ContextMenu.ContextMenuInfo menuInfo) {
        // Unlike the detail screen, both options are always offered, with the plain labels and no
        // number.
        super.onCreateContextMenu(menu, v, menuInfo);
        String callType = getResources().getString(R.string.calltype);
        final String transferType = getResources().getString(R.string.transfertype);

        menu.add(0, 0, 0, callType);
        menu.add(0, 1, 0, transferType);


    }

    /**
     * Handles the call or transfer option chosen from the context menu.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        AdapterView.AdapterContextMenuInfo info =
                (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        SharedSettings settings = SharedSettings.getInstance();
        // Case 0 calls and case 1 transfers, marked by settings.changed false or true. Both read
        // the pressed row, store its type in phoneType, pass null as the contact name, and skip
        // empty numbers.
        switch (item.getItemId()) {
            case 0:
                // Call the contact using the selected phone number and phone type
                settings.changed = false;

                finish();

                TextView phonenum = (TextView) info.targetView.findViewById(R.id.phone_sip_number);
                TextView phonetype = (TextView) info.targetView.findViewById(R.id.phone_type);
                String selectedPhoneNumber = phonenum.getText().toString();

                phoneType = phonetype.getText().toString();
                if (phonenum.getText().length() != 0) {
                    MakeCall.placeCall(null, phoneType, contactId, selectedPhoneNumber, this, engine);
                }
                return true;

            case 1:
                // Transfer the call using the selected phone number and phone type
                settings.changed = true;

                finish();

                TextView phonenum2 = (TextView) info.targetView.findViewById(R.id.phone_sip_number);
                TextView phonetype2 = (TextView) info.targetView.findViewById(R.id.phone_type);
                String selectedPhoneNumber1 = phonenum2.getText().toString();
                phoneType = phonetype2.getText().toString();
                if (phonenum2.getText().length() != 0) {
                    MakeCall.placeCall(null, phoneType, contactId, selectedPhoneNumber1, this, engine);
                }
                return true;


            default:
                return super.onContextItemSelected(item);
        }
    }

    /**
     * onStart and onStop only call through to the superclass.
     */
    @Override
    protected void onStart() {
        super.onStart();

    }

    @Override
    protected void onStop() {
        super.onStop();


    }

}
