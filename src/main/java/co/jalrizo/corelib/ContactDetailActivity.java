/*
 * Shows one contact's phone numbers in a list and lets the user call or transfer to one of them
 * from a long-press menu. onCreate builds the rows from the "type" and "number" string lists in
 * the launching intent. The name, photo and id come from the static contactName and contactId,
 * which must be set before the activity starts. onResume binds to BackgroundEngine through
 * mConnection and onPause unbinds while bound is set. setActive, the context menu and the exit
 * option all read engine, which starts null, so they need it set first.
 */
package co.jalrizo.corelib;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.NavUtils;
import android.support.v7.widget.Toolbar;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jaldator.nagtelapp.R;

import java.util.ArrayList;

public class ContactDetailActivity extends AppBaseActivity implements ProfileChangeListener {
// variables to store the name and phone type of the selected fav/contact
    public static String contactName = null;
    public static String phoneType = null;
    /**
     * Stays -1 until a caller sets it; it is passed to Favorites.loadContactPhoto and
     * MakeCall.placeCall.
     */
    public static int contactId = -1;
    private static ListView contactListView;
    /**
     * onPause unbinds only while this is true and then clears it, so a second pause does not
     * unbind again.
     */
    boolean bound = false;
    BackgroundEngine engine;
    /**
     * The same connection instance goes to both bindService and unbindService, which Android
     * requires for the unbind to match the bind.
     */
    private ServiceConnection mConnection = new ContactDetailServiceConnection(this);

    /**
     * Makes profile id the only active one. The loop clears active on every other profile, then
     * the chosen profile is marked active, set as the outgoing profile in the call control, and
     * announced to each non-null listener. For example, with profiles 1, 2, 3 and id 2, profiles 1
     * and 3 end inactive and listeners receive 2.
     */
    @Override
    public final void setActive(int id, boolean state) {
        //Set profiles other then "id" to notActive.
        SharedSettings settings = null;
        settings = SharedSettings.getInstance();

        for (Profile profile : (ArrayList<Profile>) settings.getProfiles()) {
            if (profile.ProfileId != id) {
                profile.active = false;

            }

        }
        //Get profile and mark it active.
        Profile profile = settings.getProfileById(id);
        profile.active = true;
        engine.getCallControl().SetOutgoingProfile(profile.ProfileId);

        // informing all listeners about new profile
        if (engine.getCallListeners() != null) {
            // The listener list may be null, so it is checked before iterating, and null entries
            // inside it are skipped.
            for (RegistrationListener listener : (ArrayList<RegistrationListener>) engine.getCallListeners()) {
                if (listener != null) {
                    listener.onActiveProfileChanged(profile.ProfileId);
                }
            }
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.contactdetailview);
        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
        this.setSupportActionBar(mToolbar);
        this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);


        // get the details of the contact/fav that was clicked
        Intent intent = getIntent();

        boolean isSipSelector = intent.getBooleanExtra("sipselector", false);

        // Both lists are handed to ContactDetailAdapter, number list first and type list second.
        ArrayList<String> phoneType = intent.getStringArrayListExtra("type");
        ArrayList<String> phoneNumber = intent.getStringArrayListExtra("number");

        // set the contact list adapter to contact detail view
        contactListView = (ListView) findViewById(R.id.contactdetaillist);
        ContactDetailAdapter adapter = new ContactDetailAdapter(this, phoneNumber, phoneType);

        contactListView.setAdapter(adapter);
        contactListView.setDivider(getResources().getDrawable(R.drawable.detail_divider));
        contactListView.setDividerHeight(1);

        // After registration, a long press on a row calls onCreateContextMenu. The chosen item
        // then carries AdapterContextMenuInfo whose targetView is the pressed row.
        registerForContextMenu(contactListView);

        // event handler for clicking fav/contact list
        contactListView.setOnItemClickListener(new ContactDetailItemClickListener(this));
        TextView personName = (TextView) findViewById(R.id.detail_name);
        personName.setText(contactName);
        personName.setTextColor(Color.BLACK);

// load and display contact photo
        Bitmap photo = Favorites.loadContactPhoto(getContentResolver(), contactId);
        ImageView photoView = (ImageView) findViewById(R.id.contactdetailphoto);

        if (photo != null) {
            photoView.setImageBitmap(photo);
        } else {
            photoView.setImageResource(R.drawable.favorite_add2);
        }
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v,
                                    ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);

        // Call and transfer are offered only while the call control reports at least one call;
        // with none, the menu stays empty. Item ids 0 and 1 match the cases in
        // onContextItemSelected.
        if (engine.getCallControl().getCallInfos().size() > 0) {

            TextView textPhoneNumber = (TextView) v.findViewById(R.id.phone_sip_number);
            String get = textPhoneNumber.getText().toString();
            // Each title is the localized label, four spaces, then the number text.
            String callType = getResources().getString(R.string.calltype) + "    " + get;
            final String transferType = getResources().getString(R.string.transfertype) + "    " + get;

            menu.add(0, 0, 0, callType);
            menu.add(0, 1, 0, transferType);
        }

    }


    /**
     * When a pop up is triggered using context menu, this method lets you define what should happen
     * based on what element you clicked
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        AdapterView.AdapterContextMenuInfo info =
                (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        SharedSettings settings = SharedSettings.getInstance();
        // Both cases read the number and type from the pressed row, store the type in the static
        // phoneType, and place the call only when the number is not empty. They differ only in
        // settings.changed: false for a call, true for a transfer.
        switch (item.getItemId()) {
            case 0:
                // Call the contact using the selected phone number and phone type
                settings.changed = false;

                // finish() only schedules the close, so the row views can still be read
                // afterwards.
                finish();

                TextView phonenum = (TextView) info.targetView.findViewById(R.id.phone_sip_number);
                TextView phonetype = (TextView) info.targetView.findViewById(R.id.phone_type);
                String selectedPhoneNumber = phonenum.getText().toString();

                phoneType = phonetype.getText().toString();
                if (phonenum.getText().length() != 0) {
                    MakeCall.placeCall(contactName, phoneType, contactId, selectedPhoneNumber, this, engine);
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
                    MakeCall.placeCall(contactName, phoneType, contactId, selectedPhoneNumber1, this, engine);

                }
                return true;

            default:
                return super.onContextItemSelected(item);
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.optionsmenu, menu);
        return true;
    }


    /**
     * defines what happens when you press an option
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handled items return true. back_to_call and unknown ids return false, so the event is
        // passed on.
        switch (item.getItemId()) {
            case android.R.id.home:
                NavUtils.navigateUpFromSameTask(this);
            return true;
            case R.id.back_to_call:
                return false;
            case R.id.select_menu:
                // Show select SIP dialog
                FragmentManager fm = this.getSupportFragmentManager();
                DialogFragment newFragment = SelectSIPDialogFragment.newInstance(getString(R.string.choose_sip));
                newFragment.show(fm, getString(R.string.choose_sip));
                return true;
            case R.id.help_menu:
                String whiteLabel = getString(R.string.whitelabel);
                // When the whitelabel resource is "No", the Help class is started directly.
                // Otherwise the activity is looked up by name as the running package name plus
                // ".Help", so the class name follows whatever package the app runs under.
                if (whiteLabel.equals("No")) {
                    Intent help_selected = new Intent(this, Help.class);
                    startActivity(help_selected);
                } else {
                    Intent intent = new Intent();
                    intent.setComponent(new ComponentName(getPackageName(), getPackageName() + ".Help"));
                    startActivity(intent);
                }
                return true;
            case R.id.exit_menu:
                // Closes the softphone app
                SharedSettings mySettings = SharedSettings.getInstance();
                // Exit clears IncomingCalls and unregisters every profile, then broadcasts the
                // stop action from SessionTalkApp.
                for (Profile profile : (ArrayList<Profile>) mySettings.getProfiles()) {
                    profile.IncomingCalls = false;
                    engine.getRegistrationControl().unregisterProfileById(profile.ProfileId);
                }

                sendBroadcast(new Intent(SessionTalkApp.getStopAppAction()));
                return true;
        }
        return false;
    }


    /**
     * Refreshes the list and binds to the background engine.
     */
    @Override
    protected void onResume() {
        super.onResume();
        try {
            // invalidateViews makes the list redraw its visible rows when the activity comes back.
            if (this.contactListView != null) {
                this.contactListView.invalidateViews();
            }
            Intent intent = new Intent(this, BackgroundEngine.class);
            // Binding with BIND_AUTO_CREATE creates the service if it is not running. The
            // application context is used here and again for unbinding in onPause. Any exception
            // from this step is ignored.
            getApplicationContext().bindService(intent, mConnection, BIND_AUTO_CREATE);
        } catch (Exception e) {
        }


    }

    /**
     * when we pause the activity, this method is run
     */
    @Override
    public void onPause() {
        super.onPause();
        try {
            // Unbinding uses the application context, the same one used for binding; exceptions
            // are swallowed.
            if (this.bound) {
                getApplicationContext().unbindService(mConnection);
                bound = false;
            }
        } catch (Exception e) {
        }

    }


}
