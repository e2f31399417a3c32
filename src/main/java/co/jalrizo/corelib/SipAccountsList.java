/*
 * Lists the SIP account profiles held in SharedSettings and lets the user pick the one used for
 * outgoing calls, delete one, or start creating one; rows are redrawn when registration events
 * arrive. The screen binds to BackgroundEngine in onResume and unbinds in onPause, and the delete
 * and select actions call into backgroundEngine, so they need that binding to have happened.
 * loadAccounts builds a name list in profile order and wraps it in SipDetailAdapter, which reads
 * state and active flag from the same profiles by position. The launch flags read in onCreate pick
 * the slide animations and which calling screen is told to reload when this one is left.
 */
package co.jalrizo.corelib;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.support.v7.widget.Toolbar;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.jaldator.nagtelapp.R;

import java.util.ArrayList;

public class SipAccountsList extends AppBaseActivity implements RegistrationListener {

    /**
     * Action of the broadcast sent when a new dialling account is chosen; its int extra "profile"
     * carries the chosen ProfileId.
     */
    public static final String DIAL_ACCOUNT_CHANGED = "co.jalrizo.corelib.action.DIAL_ACC_CHANGED";
    private static final String ACCOUNTS_TAG        = "SipAccountsList";
    /**
     * Static so the select action and the refresh path reach one shared ListView; onCreate sets it
     * and loadAccounts replaces it with the view it binds the adapter to.
     */
    static       ListView       sipAccountsListView;
    BackgroundEngine backgroundEngine;
    /**
     * Guards the unbind in onPause so unbindService runs only while the flag is true; this class
     * itself only ever clears it.
     */
    boolean connected = false;
    private ArrayAdapter  adapter;
    /**
     * The four launch flags come from boolean intent extras, default false, and choose the enter
     * and exit animations; the contact, history and favorite ones also decide which screen is
     * marked for reload when this one pauses.
     */
    private boolean dropLaunch     = false;
    private boolean contactLaunch  = false;
    private boolean historyLaunch  = false;
    private boolean favoriteLaunch = false;
    /**
     * One connection object is kept for the activity's life because unbindService must receive the
     * same instance that was passed to bindService.
     */
    private ServiceConnection serviceConnection = new SipAccountsServiceConnection ( this );

    @Override
    public void onCreate ( final Bundle savedInstanceState ) {
        super.onCreate ( savedInstanceState );
        this.setContentView ( R.layout.siplist );
        this.findViewById ( R.id.sipaccounts_back );
        /**
         * Set up the Toolbar
         */
        Toolbar toolBar;
        toolBar = (Toolbar) this.findViewById ( R.id.toolbar );
        this.setSupportActionBar ( toolBar );
        this.getSupportActionBar ().setDisplayHomeAsUpEnabled ( true );
        this.getSupportActionBar ().setTitle ( R.string.sipaccounts );
        SipAccountsList.sipAccountsListView = (ListView) this.findViewById ( R.id.sipaccountslist );
        final TextView emptyView = (TextView) this.findViewById ( android.R.id.empty );
        // ListView shows the empty view whenever the adapter is missing or has no rows, for
        // example before loadAccounts runs or after the last account is deleted.
        SipAccountsList.sipAccountsListView.setEmptyView ( emptyView );
        final ColorDrawable dividerColor = new ColorDrawable ( this.getResources ().getColor ( R.color.liteblue ) );
        SipAccountsList.sipAccountsListView.setDividerHeight ( 1 );
        final Intent activityIntent = this.getIntent ();
        // The keys differ in case ("contactlaunch" against "historyLaunch" and "favoriteLaunch"),
        // so senders must use exactly these strings or the flag stays false.
        this.dropLaunch = activityIntent.getBooleanExtra ( "drop",
                                                           false );
        this.contactLaunch = activityIntent.getBooleanExtra ( "contactlaunch",
                                                              false );
        this.historyLaunch = activityIntent.getBooleanExtra ( "historyLaunch",
                                                              false );
        this.favoriteLaunch = activityIntent.getBooleanExtra ( "favoriteLaunch",
                                                               false );
    }

    @Override
    protected void onResume () {
        super.onResume ();
        // Binding happens on every resume and is paired with the unbind in onPause;
        // BIND_AUTO_CREATE starts the service if it is not already running.
        final Intent intent = new Intent ( this,
                                           BackgroundEngine.class );
        // Bound through the application context, and onPause unbinds through that same context,
        // which Android needs for the two calls to match.
        this.getApplicationContext ().bindService ( intent,
                                                    this.serviceConnection,
                                                    Context.BIND_AUTO_CREATE );
        // dropLaunch takes priority over the other flags; contact, history and favorite launches
        // share one animation pair.
        if ( this.dropLaunch ) {
            this.overridePendingTransition ( R.anim.slidefromtophigh,
                                             R.anim.hold );
        } else if ( this.contactLaunch || this.historyLaunch || this.favoriteLaunch ) {
            this.overridePendingTransition ( R.anim.slidefromtophigh,
                                             R.anim.slideoutbottom );
        }
    }

    @Override
    protected void onPause () {
        super.onPause ();
        try {
            // Profiles are saved before leaving so choices made here, such as a new dialling
            // account, persist; this only happens while bound, because saving goes through
            // backgroundEngine.
            if ( this.connected ) {
                this.getApplicationContext ().unbindService ( this.serviceConnection );
                this.connected = false;
                this.backgroundEngine.saveProfileList ();
            }
            if ( this.dropLaunch ) {
                this.overridePendingTransition ( R.anim.hold,
                                                 R.anim.slideouttophigh );
            } else if ( this.contactLaunch ) {
                this.overridePendingTransition ( R.anim.slidefrombottom,
                                                 R.anim.slideouttophigh );
                // Marks the calling screen for reload and clears the launch flag, so a later pause
                // of this screen repeats neither the exit animation nor the reload marking;
                // dropLaunch is never cleared and applies on every pause.
                ContactsActivity.needsReload = true;
                this.contactLaunch = false;
            } else if ( this.historyLaunch ) {
                this.overridePendingTransition ( R.anim.slidefrombottom,
                                                 R.anim.slideouttophigh );
                History.needsReload = true;
                this.historyLaunch = false;
            } else if ( this.favoriteLaunch ) {
                this.overridePendingTransition ( R.anim.slidefrombottom,
                                                 R.anim.slideouttophigh );
                Favorites.needsReload = true;
                this.favoriteLaunch = false;
            }
        } catch ( final Exception e ) {
        }
    }

    @Override
    public boolean onCreateOptionsMenu ( final Menu menu ) {
        final MenuInflater inflater = this.getMenuInflater ();
        inflater.inflate ( R.menu.siplist_menu,
                           menu );
        return true;
    }

    @Override
    public boolean onOptionsItemSelected ( final MenuItem item ) {
        final boolean result;
        final int itemId = item.getItemId ();
        if ( itemId == R.id.add_account_menu ) {
            // Three outcomes. When whitelabel is "No", the generic NewSipAccounts form opens.
            // Otherwise whitelabel_basic decides: "Yes" allows one preconfigured account only
            // while no profiles exist, and "No" allows any number. Example: whitelabel "Yes",
            // whitelabel_basic "Yes" and one stored profile fall through to the toast.
            if ( this.getString ( R.string.whitelabel ).equals ( "No" ) ) {
                this.startActivity ( new Intent ( this,
                                                  NewSipAccounts.class ) );
            } else {
                final SharedSettings sharedSettings = SharedSettings.getInstance ();
                final String whiteLabelBasic = this.getString ( R.string.whitelabel_basic );
                if ( whiteLabelBasic.equals ( "Yes" ) && sharedSettings.getProfiles ().size () == 0 ) {
                    final Intent intent = new Intent ( this,
                                                       PreconfiguredActivity.class );
                    // The profile is prefilled with the brand account name and domain, with global
                    // IP off on both network types. It is handed over through the static
                    // currentProfile rather than the intent, so it must be set before the activity
                    // starts.
                    final Profile profile2 = new Profile ();
                    profile2.AccountName = this.getString ( R.string.brand_account_name );
                    profile2.Domain = this.getString ( R.string.brand_domain );
                    profile2.GlobalIP = false;
                    profile2.GlobalIP3g = false;
                    PreconfiguredActivity.currentProfile = profile2;
                    this.startActivityForResult ( intent,
                                                  2 );
                } else if ( whiteLabelBasic.equals ( "No" ) ) {
                    final Intent intent = new Intent ( this,
                                                       PreconfiguredActivity.class );
                    final Profile newProfile = new Profile ();
                    newProfile.AccountName = this.getString ( R.string.brand_account_name );
                    newProfile.Domain = this.getString ( R.string.brand_domain );
                    newProfile.GlobalIP = false;
                    newProfile.GlobalIP3g = false;
                    PreconfiguredActivity.currentProfile = newProfile;
                    this.startActivityForResult ( intent,
                                                  2 );
                } else {
                    // Reached when whitelabel_basic is "Yes" and a profile already exists; the
                    // account_created text is shown centred on screen.
                    final Toast failToast = Toast.makeText ( this,
                                                             this.getString ( R.string.account_created ),
                                                             Toast.LENGTH_SHORT );
                    failToast.setGravity ( (Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL),
                                           0,
                                           0 );
                    failToast.show ();
                }
            }
            result = true;
        } else if ( itemId == android.R.id.home ) {
            // The Up arrow enabled in onCreate returns to the parent activity within this task.
            NavUtils.navigateUpFromSameTask ( this );
            result = true;
        } else {
            result = super.onOptionsItemSelected ( item );
        }
        return result;
    }

    /**
     * Rebuilds the whole list rather than updating the old adapter. Names are added in profile
     * order, so adapter position n is profile n in SharedSettings, which SipDetailAdapter and the
     * context menu rely on.
     */
    public final void loadAccounts () {
        final ListView listView = (ListView) this.findViewById ( R.id.sipaccountslist );
        final ArrayList<String> accounts = new ArrayList<String> ();
        final SharedSettings sharedSettings = SharedSettings.getInstance ();
        for ( final Profile p : sharedSettings.getProfiles () ) {
            new StringBuilder ( "Added name to array" ).append ( p.AccountName );
            accounts.add ( p.AccountName );
        }
        this.adapter = new SipDetailAdapter ( this,
                                              accounts );
        SipAccountsList.sipAccountsListView = listView;
        listView.setAdapter ( this.adapter );
        // Registering lets a long press open the menu built in onCreateContextMenu, while the
        // click listener handles normal taps.
        this.registerForContextMenu ( listView );
        listView.setOnItemClickListener ( new SipAccountsItemClickListener ( this ) );
        this.adapter.notifyDataSetChanged ();
    }

    @Override
    public void onCreateContextMenu ( final ContextMenu menu,
                                      final View v,
                                      final ContextMenu.ContextMenuInfo menuInfo ) {
        super.onCreateContextMenu ( menu,
                                    v,
                                    menuInfo );
        // Item ids 0 and 1 are the cases matched in onContextItemSelected, so a change here needs
        // the same change in the switch.
        menu.add ( 0,
                   0,
                   0,
                   this.getResources ().getString ( R.string.use_for_dialling ) );
        menu.add ( 0,
                   1,
                   0,
                   this.getResources ().getString ( R.string.delete ) );
    }

    @Override
    public boolean onContextItemSelected ( final MenuItem item ) {
        final boolean result;
        // info.position is the long-pressed row, which equals the profile index because
        // loadAccounts keeps both in the same order.
        final AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo ();
        switch ( item.getItemId () ) {
            case 1:
                final SharedSettings sharedSettings = SharedSettings.getInstance ();
                // The profile is read before removal so its id and active flag stay available
                // afterwards. The engine drops its registration first, then the display state,
                // list entry and stored state go, and the shorter list is saved.
                final Profile profile = sharedSettings.getProfiles ().get ( info.position );
                this.backgroundEngine.getRegistrationControl ().RemoveProfile ( profile.ProfileId );
                sharedSettings.displayStates.remove ( Integer.valueOf ( profile.ProfileId ) );
                sharedSettings.getProfiles ().remove ( info.position );
                this.backgroundEngine.getRegistrationControl ().removeProfileState ( profile.ProfileId );
                this.backgroundEngine.saveProfileList ();
                // Example: with [A active, B, C], deleting A at position 0 leaves [B, C]; B
                // becomes active and the list is saved again. Deleting the only profile leaves an
                // empty list with no active account.
                if ( sharedSettings.getProfiles ().size () == 0 ) {
                    // do nothing
                } else if ( profile.active ) {
                    // The account for dialling went, so the first one takes its place.
                    sharedSettings.getProfiles ().get ( 0 ).active = true;
                    this.backgroundEngine.saveProfileList ();
                }
                this.findViewById ( R.id.sipaccountslist );
                // The list is rebuilt because the rows after the deleted one move up a position;
                // the notification is refreshed so it drops the deleted account.
                this.loadAccounts ();
                this.backgroundEngine.updateRegistrationNotification ();
                result = true;
                break;

            case 0:
                final SharedSettings sharedSettings1 = SharedSettings.getInstance ();
                final Profile profile1 = sharedSettings1.getProfiles ().get ( info.position );
                // The chosen profile is made active and every other one is cleared by id, so only
                // one stays active unless several profiles share that id. Example: ids 3, 5 and 7
                // with 7 active; choosing row 1 leaves only 5 active.
                profile1.active = true;
                final int activeProfile = profile1.ProfileId;
                final ArrayList<Profile> profileReplacement = sharedSettings1.getProfiles ();
                for ( final Profile p : profileReplacement ) {
                    if ( p.ProfileId == activeProfile ) {
                        // do nothing
                    } else {
                        p.active = false;
                    }
                }
                final Profile newProfile = sharedSettings1.getProfiles ().get ( info.position );
                newProfile.active = true;
                final View textName = info.targetView.findViewById ( R.id.sip_select_name );
                final Intent accountChangeIntent = new Intent ( SipAccountsList.DIAL_ACCOUNT_CHANGED );
                accountChangeIntent.putExtra ( "profile",
                                               newProfile.ProfileId );
                // The engine switches its outgoing profile, then the broadcast goes out through
                // the application context. The changed flags are not saved here but in onPause
                // while bound.
                this.backgroundEngine.getCallControl ().SetOutgoingProfile ( newProfile.ProfileId );
                final Context context = SessionTalkApp.getAppContext ();
                final Context appContext = context.getApplicationContext ();
                appContext.sendBroadcast ( accountChangeIntent );
                // invalidateViews makes every visible row call getView again, so the tick moves to
                // the new active row without rebuilding the adapter.
                SipAccountsList.sipAccountsListView.invalidateViews ();
                result = true;
                break;

            default:
                result = super.onContextItemSelected ( item );
                break;
        }
        return result;
    }

    @Override
    protected void onStart () {
        super.onStart ();
    }

    @Override
    protected void onStop () {
        super.onStop ();
    }

    @Override
    public final void onActiveProfileChanged ( final int profileId ) {
        try {
            // Refreshes only when the changed id is the profile now marked active in
            // SharedSettings; if anything here throws, the refresh is skipped.
            if ( SharedSettings.getInstance ().getActiveProfile ().ProfileId == profileId ) {
                this.runOnUiThread ( new SipAccountsRefreshRunnable ( this ) );
            }
        } catch ( final Exception e ) {
        }
    }

    /**
     * Event - registration state changed for a profile
     */
    @Override
    public final void onRegistrationStateChanged ( final RegistrationDisplayState displayState,
                                                   final int profileId ) {
        try {
            // Callbacks may arrive off the main thread, so the refresh is posted with
            // runOnUiThread; any state for any profile triggers a full redraw.
            this.runOnUiThread ( new SipAccountsRefreshRunnable ( this ) );
        } catch ( final Exception e ) {
        }
    }

    /**
     * Event - registration error raised for a profile
     */
    @Override
    public final void onRegistrationError ( final RegistrationDisplayState displayState,
                                            final int errorCode,
                                            final int profileId ) {
        try {
            // Errors trigger the same redraw. The error code is not used here, because the adapter
            // reads the error state from SharedSettings itself.
            this.runOnUiThread ( new SipAccountsRefreshRunnable ( this ) );
        } catch ( final Exception e ) {
        }
    }
}
