/*
 * Hosts the main screen: a navigation drawer whose list swaps screens into one content frame, a
 * toolbar showing the active account name and its registration state, and the options menu.
 * onCreate builds the drawer and toolbar, starts BackgroundEngine when SharedSettings reports it
 * is not running, registers receivers for the end-call, stop-app and TLS-error broadcasts, and
 * sets up licensing and Parse. onResume binds to BackgroundEngine through engineConnection and
 * onPause unbinds only when serviceBound is true. Registration callbacks are wrapped in
 * RegistrationStateRunnable and replayed on the UI thread through updateRegState, which redraws
 * the toolbar text.
 */
package co.jalrizo.corelib;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.vending.licensing.AESObfuscator;
import com.google.android.vending.licensing.LicenseChecker;
import com.google.android.vending.licensing.LicenseCheckerCallback;
import com.google.android.vending.licensing.ServerManagedPolicy;
import com.jaldator.nagtelapp.R;
import com.parse.Parse;
import com.parse.ParseACL;
import com.parse.ParseUser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;

public class SessionTalkActivity extends ActionBarActivity implements LicenseAcceptListener,AppStopListener,RegistrationListener,ProfileChangeListener,DismissCallback {
    /**
     * Error code that updateRegState treats as carrying no detail: a REGISTER_ERROR with this code
     * keeps the generic register_error text instead of looking up SIP status text.
     */
    static private int noErrorCode = 8999;
    boolean pendingStartup;
    boolean pendingRegistration;
    boolean pendingLicenseCheck;

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * Application-private preferences file named after the app_name string; it holds the "license"
     * flag that markLicensed writes and onPostResume reads.
     */
    SharedPreferences prefs;
    private LicenseChecker licenseChecker;
    /**
     * Created in onCreate on the UI thread, so anything posted to it, such as the licensing dialog
     * from LicenseCallback, runs on that thread.
     */
    private Handler handler;
    // Generate 20 random bytes, and put them here.
    private static final byte[] obfuscationSalt = new byte[] {
        0, 0, 0, 0, 0, 0, 0, 0, 0,
        0, 0, 0, 0, 0, 0, 0, 0,
        0, 0, 0
    };

    /**
     * Drawer labels from R.array.tabs; showTab indexes it with the drawer position, so every
     * position passed there must be a valid index into it.
     */
    private String[] tabTitles;
    /**
     * Bundle key that onCreate reads to reselect the navigation item when the activity is
     * recreated.
     */
    private static String activeTabKey = "activeTab";

    /**
     * Ties the toolbar's home button to the drawer; DrawerStateListener forwards every drawer
     * event to it so its icon follows the drawer's position.
     */
    ActionBarDrawerToggle drawerToggle;
    private DrawerLayout drawerLayout;
    private ListView drawerList;
    private LinearLayout drawerPanel;
    /**
     * Fully qualified, so this is the top-level co.jalrizo.corelib.ActionBarTitleHelper built from
     * this activity, not the nested class of the same name below; showTab records each tab's title
     * on it.
     */
    co.jalrizo.corelib.ActionBarTitleHelper tabHeader;

    /**
     * Locks drawerPanel closed each time it closes and unlocks it each time it opens, so it cannot
     * be swiped open from the edge but, once opened by the toggle or by code, can be swiped shut.
     * Every event is also passed on to drawerToggle.
     */
    class DrawerStateListener implements DrawerLayout.DrawerListener {
        @Override
        public void onDrawerClosed(View drawerView) {
            if (drawerView == drawerPanel) {
                drawerLayout.setDrawerLockMode(
                    DrawerLayout.LOCK_MODE_LOCKED_CLOSED
                );
            }

            drawerToggle.onDrawerClosed(drawerView);
        }

        @Override
        public void onDrawerOpened(View drawerView) {
            if (drawerView == drawerPanel) {
                drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
            }

            drawerToggle.onDrawerOpened(drawerView);
        }

        @Override
        public void onDrawerStateChanged(int newState) {
            drawerToggle.onDrawerStateChanged(newState);
        }

        @Override
        public void onDrawerSlide(View drawerView, float slideOffset) {
            drawerToggle.onDrawerSlide(drawerView, slideOffset);
        }
    }

    /**
     * Drawer row taps: while the drawer is open it sets the first draw_title view found under the
     * list to black, then passes the tapped position straight to showTab, so list order must match
     * the case numbers there.
     */
    private class SessionItemClickListener implements ListView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView parent, View view, int position, long id) {
            if (drawerLayout.isDrawerOpen(drawerPanel)) {
                ((TextView) drawerList.findViewById(R.id.draw_title)).setTextColor(getResources().getColor(R.color.black));
            }

            showTab(position);
        }
    }

    /**
     * Only when this is true does onPause unbind and then clear it, so unbindService is never
     * called for a connection this flag has not marked.
     */
    boolean serviceBound = false;
    /**
     * Cleared in onClosed, the DismissCallback hook called when a dialog is dismissed.
     */
    boolean uiBusy = false;

    /**
     * Each receiver is given this activity; onCreate registers all three and onDestroy unregisters
     * and nulls them.
     */
    private BroadcastReceiver tlsErrorReceiver = new TlsDialogReceiver(this);

    private BroadcastReceiver endCallReceiver =  new SessionIntentReceiver(this);

    private BroadcastReceiver stopAppReceiver = new SessionFinishReceiver(this);

    /**
     * The same instance is passed to bindService in onResume and unbindService in onPause, as
     * Android needs the same connection object for both.
     */
    private ServiceConnection engineConnection = new SessionServiceConnection(this);
    /**
     * Used for call control and profile registration; onPrepareOptionsMenu checks it for null
     * before use.
     */
    BackgroundEngine engine;

    // Reads the number of active calls; the result is not used.
    void updateCallState(Intent intent) {
        engine.getCallControl().getCallInfos().size();
    }

    /**
     * Carries one registration update to runOnUiThread; run() calls updateRegState with the stored
     * values. Callers without an error pass -1 as errorCode.
     */
    private class RegistrationStateRunnable implements Runnable {
        private Activity sessionTalkActivity;
        private RegistrationDisplayState stateInfo;

        private int profileId;
        private int errorCode;

        RegistrationStateRunnable(Activity sessionTalkActivity, RegistrationDisplayState stateInfo, int profileId, int errorCode) {
            this.sessionTalkActivity = sessionTalkActivity;
            this.stateInfo = stateInfo;
            this.profileId = profileId;
            this.errorCode = errorCode;
        }

        public void run() {
            ((SessionTalkActivity)sessionTalkActivity).updateRegState(stateInfo, profileId, errorCode);
        }
    }


    @Override
    public final void onActiveProfileChanged(int profileId) {
        try {
            SharedSettings sharedSettings = SharedSettings.getInstance();
            Profile activeProfile = sharedSettings.getActiveProfile();
            if (activeProfile.ProfileId == profileId) {
                AccountInfo displayState = (AccountInfo) sharedSettings.getDisplayStates().get(activeProfile.ProfileId);
                runOnUiThread(new RegistrationStateRunnable(this, displayState.displayState, profileId, -1));
            }
        } catch (Exception e) {
        }
    }

    @Override
    public final void onRegistrationStateChanged(RegistrationDisplayState stateInfo, int profileId) {
        try {
            runOnUiThread(new RegistrationStateRunnable(this, stateInfo, profileId, -1));
        } catch (Exception e) {
        }
    }

    @Override
    public final void onRegistrationError(RegistrationDisplayState stateInfo, int profileId, int errorCode) {
        try {
            runOnUiThread(new RegistrationStateRunnable(this, stateInfo, profileId, errorCode));
        } catch (Exception e) {
        }
    }


    /**
     * Touches views, so it must run on the UI thread, which the RegistrationStateRunnable path
     * ensures. Updates for any profile other than the active one are ignored; for the active one
     * it writes the account name into account_name and maps the state to text on reg_state.
     */
    public final void updateRegState(RegistrationDisplayState state, int profileId, int errorCode) {
        try {
            new StringBuilder("UpdateRegState!!!! State =  ").append((Object) state).append("Profile = ").append(profileId).append("Code = ").append(errorCode);
            Profile activeProfile = SharedSettings.getInstance().getActiveProfile();
            if (activeProfile.ProfileId == profileId) {
                AutoResizeTextView regText = (AutoResizeTextView) findViewById(R.id.account_name);
                regText.setTextColor(Color.WHITE);
                String accountName = activeProfile.AccountName;
                regText.setText(accountName);

                TextView stateText = (TextView) findViewById(R.id.reg_state);
                stateText.setTextColor(Color.WHITE);

                // States not matched by any branch below leave reg_state showing its previous
                // text.
                if (state == RegistrationDisplayState.NETWORK_UNAVAILABLE) {
                    new StringBuilder("SessionTalkActivity received NETWORK_UNAVAIL for profile ").append(profileId);
                    stateText.setText(R.string.no_network);
                } else if (state == RegistrationDisplayState.REGISTERED) {
                    new StringBuilder("SessionTalkActivity received REGISTERED for profile ").append(profileId);
                    stateText.setText(R.string.registered);
                } else if (state == RegistrationDisplayState.REGISTERING || state == RegistrationDisplayState.REREGISTER || state == RegistrationDisplayState.UNREGISTERING) {
                    new StringBuilder("SessionTalkActivity received REGISTERING for profile ").append(profileId);
                    stateText.setText(R.string.registering);
                } else if (state == RegistrationDisplayState.REGISTER_ERROR) {
                    new StringBuilder("Writing to text!!!! REGISTER_ERROR for profile ").append(profileId).append("Code ").append(errorCode);
                    stateText.setText(R.string.register_error);
                    // Any code other than noErrorCode is looked up: 8999 keeps register_error,
                    // while -1 from onRegistrationStateChanged is looked up. An empty lookup
                    // result also leaves register_error shown.
                    if (errorCode != noErrorCode) {
                        String stateMessage = CallControl.getSipStatusText(errorCode);
                        if (!stateMessage.contentEquals("")) {
                            stateText.setText(stateMessage);
                        }
                    }
                } else if (state == RegistrationDisplayState.NOT_REGISTERED) {
                    new StringBuilder("SessionTalkActivity received NOT_REGISTERED for profile ").append(profileId);
                    stateText.setText(R.string.not_registered);
                }
                new StringBuilder("setting account name ").append(accountName);
            }
        } catch (Exception e) {
        }
    }

    @Override
    public final void setActive(int profileId, boolean status) {
        SharedSettings sharedSettings = SharedSettings.getInstance();
        Iterator iterator = sharedSettings.getProfiles().iterator();
        while (iterator.hasNext()) {
            Profile profile = (Profile) iterator.next();
            if (profile.ProfileId != profileId) {
                profile.active = false;
            }
        }

        Profile profile = (Profile) sharedSettings.getProfileById(profileId);
        profile.active = true;

        engine.getCallControl().SetOutgoingProfile(profile.ProfileId);
        ArrayList<RegistrationListener> registrationListeners = engine.getCallListeners();
        if (registrationListeners != null) {
            Iterator it = registrationListeners.iterator();

            while (it.hasNext()) {
                RegistrationListener listener = (RegistrationListener) it.next();
                if (listener != null) {
                    listener.onActiveProfileChanged(profile.ProfileId);
                }

            }
        }
    }

    @Override
    public final void onLicenseAccepted() {
        markLicensed();
    }

    @Override
    public final void onClosed() {
        uiBusy = false;
    }

    @Override
    public final void requestStop() {
        Intent intent = new Intent(SessionTalkApp.getStopAppAction());
        sendBroadcast(intent);
    }

    /**
     * Every licensing outcome records the license flag; denial and errors also post the licensing
     * dialog through handler, which moves it onto the thread that created handler in onCreate.
     */
    private class LicenseCallback implements LicenseCheckerCallback {

        public void allow(int reason) {
            markLicensed();
        }

        public void dontAllow(int reason) {
            markLicensed();
            handler.post(new LicensingDialogRunnable(SessionTalkActivity.this));
        }

        public void applicationError(int errorCode) {
            markLicensed();
            handler.post(new LicensingDialogRunnable(SessionTalkActivity.this));
        }
    }

    /**
     * Shows the indeterminate progress indicator and stores license=true with commit(), which
     * writes synchronously before returning.
     */
    private void markLicensed() {
        setProgressBarIndeterminateVisibility(true);
        SharedPreferences.Editor edit = this.prefs.edit();
        edit.putBoolean("license", true);
        edit.commit();
    }


    /**
     * Nested helper with a private constructor; tabHeader uses the top-level class of the same
     * name, not this one.
     */
    public static class ActionBarTitleHelper {
        private CharSequence mTabTitle;

        private ActionBarTitleHelper() {
        }

        /**
         * Sets the current tab title.
         */
        private void setCurrentTitle(String title) {
            mTabTitle = title;
        }

        private void storeTitle() {}
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        // syncState is wrapped because onCreate swallows its own failures, so drawerToggle may
        // still be null here.
        super.onPostCreate(savedInstanceState);

        try {
            // Sync the drawer toggle state. Has to be done in onPostCreate.
            drawerToggle.syncState();
        } catch (Exception e) {

        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Let the drawer toggle react to the configuration change.
        drawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            setContentView(R.layout.drawer);

            prefs = getApplicationContext().getSharedPreferences(//get your current applications main shared preference obj
                    getString(R.string.app_name), Context.MODE_PRIVATE);
            Toolbar toolbar =(Toolbar) findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);
            // Raises the toolbar above the other children of its parent so the drawer layout does
            // not draw over it.
            toolbar.bringToFront();
            drawerPanel = (LinearLayout) findViewById(R.id.drawer);
            drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
            drawerList = (ListView) findViewById(R.id.left_drawer);

            // Recipient for drawer state changed updates.
            drawerLayout.setDrawerListener(new DrawerStateListener());

            // The registration state starts as not registered
            TextView stateText = (TextView) findViewById(R.id.reg_state);
            stateText.setTextColor(Color.WHITE);
            stateText.setText(R.string.not_registered);

            tabTitles = getResources().getStringArray(R.array.tabs);
            // Copied into a modifiable ArrayList for DrawerListAdapter.
            ArrayList<String> tabTitlesList = new ArrayList<String>(Arrays.asList(tabTitles));

            drawerList.setAdapter(new DrawerListAdapter(this, tabTitlesList));
            drawerList.setOnItemClickListener(new SessionItemClickListener());
            // A transparent cache hint with no scrolling cache keeps the list from drawing an
            // opaque background while it scrolls.
            drawerList.setCacheColorHint(0);
            drawerList.setScrollingCacheEnabled(false);
            drawerList.setScrollContainer(false);
            drawerList.setFastScrollEnabled(true);
            drawerList.setSmoothScrollbarEnabled(true);
            drawerList.setDivider(getResources().getDrawable(R.drawable.drawer_divider));
            drawerList.setDividerHeight(1);

            tabHeader = new co.jalrizo.corelib.ActionBarTitleHelper(this);
            tabHeader.storeTitle();
            // drawer_open and drawer_close serve as the accessibility descriptions for the
            // toggle's open and closed states.
            drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar /*this toolbar is defined in the layout*/, R.string.drawer_open, R.string.drawer_close);
            drawerToggle.syncState();
            // A fresh start opens tab 3, the Dialler keypad; a recreated activity keeps the screen
            // its FragmentManager restores and only reselects the saved navigation item.
            if (savedInstanceState == null) {
                showTab(3);
            }

            if(savedInstanceState != null) {
                int tabToSelect = savedInstanceState.getInt(SessionTalkActivity.activeTabKey);
                getSupportActionBar().setSelectedNavigationItem(tabToSelect);
            }

            // Settings auto-save stays off for this activity's lifetime; onDestroy turns it back
            // on.
            SharedSettings.getInstance().setAutoSave(false);

            // Start the background engine service.
            if (!SharedSettings.engineRunning) {
                // No call control for chat version
                Intent app = new Intent(this, BackgroundEngine.class);
                startService(app);
            }


            // Action names come from SessionTalkApp and are prefixed with the package name, so
            // only this app's broadcasts match.
            IntentFilter endCallFilter = new IntentFilter();
            endCallFilter.addAction(SessionTalkApp.getEndCallAction());

            registerReceiver(endCallReceiver, endCallFilter);

            IntentFilter finishFilter = new IntentFilter();
            finishFilter.addAction(SessionTalkApp.getStopAppAction());
            registerReceiver(stopAppReceiver, finishFilter);


            IntentFilter tlsFilter = new IntentFilter();
            tlsFilter.addAction(SessionTalkApp.getTlsErrorAction());

            registerReceiver(tlsErrorReceiver, tlsFilter);

            // Launch the CallScreen when started with the launchcall extra
            if (getIntent().getBooleanExtra("launchcall", false)) {
                // CallScreen is opened as an incoming call: dial false, incoming_call true.
                Intent outgoingCallIntent = new Intent(this,CallScreen.class);
                outgoingCallIntent.putExtra("dial", false);
                outgoingCallIntent.putExtra("incoming_call", true);
                startActivity(outgoingCallIntent);
            }

            handler = new Handler();
            String deviceId = android.provider.Settings.Secure.getString(getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
            new LicenseCallback();

            // Construct the LicenseChecker with a policy.
            licenseChecker = new LicenseChecker(
                this, new ServerManagedPolicy(this,
                    new AESObfuscator(obfuscationSalt, getPackageName(), deviceId)),
                BASE64_PUBLIC_KEY);

            markLicensed();

            Parse.initialize(this, "YOUR_PARSE_APPLICATION_ID", "YOUR_PARSE_CLIENT_KEY");
            // Automatic users give Parse an anonymous current user without any sign-in.
            ParseUser.enableAutomaticUser();

            ParseACL defaultACL = new ParseACL();

            // Passing true also grants the current user read and write access on each new object,
            // on top of the otherwise empty default ACL.
            ParseACL.setDefaultACL(defaultACL, true);
        } catch (Exception e) {

        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.clear();

        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.optionsmenu, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        boolean drawerOpen = drawerLayout.isDrawerOpen(drawerPanel);

        try {
            if (engine != null) {
                if (engine.getCallControl().getCallInfos().size() > 0) {
                    menu.findItem(R.id.back_to_call).setEnabled(true).setVisible(true);
                } else {
                    menu.findItem(R.id.back_to_call).setEnabled(false).setVisible(false);
                }
            }
        } catch (Exception e) {
            // in case the engine was not started
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (drawerToggle.onOptionsItemSelected(item)){
            return true;
        }

        int itemId = item.getItemId();

        if (itemId == R.id.back_to_call) {
            // Reopens the call screen for the existing call without dialing.
            Intent outgoingCallIntent = new Intent(this,CallScreen.class);
            outgoingCallIntent.putExtra("dial", false);
            startActivity(outgoingCallIntent);

            return true;
        }

        if (itemId == R.id.select_menu) {
            FragmentManager fm = getSupportFragmentManager();
            SelectSIPDialogFragment dialog = SelectSIPDialogFragment.newInstance(getString(R.string.choose_sip));
            dialog.show(fm, getString(R.string.choose_sip));
            return true;
        }

        if (itemId == R.id.help_menu) {
            if(getString(R.string.whitelabel).equals("No")) {
                Intent helpIntent = new Intent(this,Help.class);
                startActivity(helpIntent);
            } else {
                Intent buyIntent = new Intent(this,Help.class);
                startActivity(buyIntent);
            }
            return true;
        }

        if (itemId == R.id.exit_menu) {
            // Turn off incoming calls and unregister every profile before stopping the app.
            ArrayList<Profile> profiles = SharedSettings.getInstance().getProfiles();

            // engine must be non-null here; every profile is unregistered before the stop
            // broadcast below is sent.
            for (Profile profile : profiles) {
                profile.IncomingCalls = false;
                engine.getRegistrationControl().unregisterProfileById(profile.ProfileId);
            }

            Intent finishIntent = new Intent(SessionTalkApp.getStopAppAction());
            sendBroadcast(finishIntent);

            return true;
        }

        return false;
    }

    /**
     * Replaces the screen in content_frame for the position (0 Favorites, 1 Contacts, 2 History
     * tagged Recents, 3 Dialler tagged KeyPad, 4 SettingsFragment), records a title on tabHeader,
     * checks the drawer row, sets the activity title from tabTitles and closes the drawer. Any
     * other position leaves the screen unchanged but still indexes tabTitles.
     */
    void showTab(int position) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();

        switch (position) {
            case 0:
                ft.replace(R.id.content_frame, Fragment.instantiate(this, Favorites.class.getName(), null ), "Favorites");
                ft.commit();
                tabHeader.setCurrentTitle(getString(R.string.favorites));
                break;

            case 1:
                ft.replace(R.id.content_frame, Fragment.instantiate(this, ContactsActivity.class.getName(), null ), "Contacts");
                ft.commit();
                tabHeader.setCurrentTitle(getString(R.string.contacts));
                break;

            case 2:
                ft.replace(R.id.content_frame, Fragment.instantiate(this, History.class.getName(), null ), "Recents");
                ft.commit();
                tabHeader.setCurrentTitle(getString(R.string.history));
                break;

            case 3:
                ft.replace(R.id.content_frame, Fragment.instantiate(this, Dialler.class.getName(), null ), "KeyPad");
                ft.commit();

                // The keypad tab is titled with the active account name; getActiveProfile returns
                // null only when there are no profiles, and then the generic dialler title is
                // used.
                Profile p = SharedSettings.getInstance().getActiveProfile();
                if (p != null) {
                    tabHeader.setCurrentTitle(p.AccountName);
                } else {
                    tabHeader.setCurrentTitle(getString(R.string.dialler));
                }
                break;

            case 4:
                ft.replace(R.id.content_frame, Fragment.instantiate(this, SettingsFragment.class.getName(), null ), "Settings");
                ft.commit();
                tabHeader.setCurrentTitle(getString(R.string.settings));
                break;
        }

        drawerList.setItemChecked(position, true);
        setTitle(tabTitles[position]);
        drawerLayout.closeDrawer(drawerPanel);
    }

    @Override
    protected void onPostResume() {
        // Posting to handler defers the dialog until the resume work on the UI thread has
        // finished.
        super.onPostResume();

        // Check if we need to render the warning
        boolean hasAcceptedLicense = Boolean.valueOf(prefs.getBoolean("license", true));

        if (!hasAcceptedLicense) {
            handler.post(new LicensingDialogRunnable(this));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            //At onResume method bind to the service
            Intent intent = new Intent(this, BackgroundEngine.class);
            this.getApplicationContext().bindService(intent, engineConnection, Context.BIND_AUTO_CREATE);
        } catch (Exception e) {
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        setIntent(intent);
    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            if (serviceBound == true) {
                this.getApplicationContext().unbindService(engineConnection);
                serviceBound = false;
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onDestroy() {
        try {
            super.onDestroy();
            // Stop the license checker
            licenseChecker.onDestroy();

            // Unregister receivers
            unregisterReceiver(stopAppReceiver);
            stopAppReceiver = null;

            unregisterReceiver(endCallReceiver);
            endCallReceiver = null;

            unregisterReceiver(tlsErrorReceiver);
            tlsErrorReceiver = null;

            // Turn automatic saving of the settings back on
            SharedSettings sharedSettings = SharedSettings.getInstance();
            sharedSettings.setAutoSave(true);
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

    /**
     * Base-64 encoded public key used by the Google Play licensing check.
     */
    private static final String BASE64_PUBLIC_KEY = "YOUR_BASE64_PUBLIC_KEY";
}
