/*
 * Lists the SharedSettings profiles through RegIconAdapter, with long-press options to choose the
 * dialling account or delete one, and a menu item that closes the screen. It binds to
 * BackgroundEngine in onResume and unbinds in onPause, and its actions need backgroundEngine from
 * that binding. Account changes arrive through onChanged, which posts a refresh to the UI thread.
 * Choosing a dialling account notifies the engine's call listeners directly.
 */
package co.jalrizo.corelib;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.jaldator.nagtelapp.R;

import java.util.ArrayList;

/**
 * The Class TopLevelAccounts:- This activity handles the working of the Top level accounts interface.
 *
 * @see android.app.Activity
 */
public class TopLevelAccounts
        extends AppBaseActivity
        implements AccountsChangedCallback {

    /** The Constant ACCOUNTS_TAG. */
    private static final String ACCOUNTS_TAG = "Top Level Accounts";

    /** The backgroundEngine. */
    BackgroundEngine backgroundEngine;

    /** The accounts list view. */
    static ListView accountsListView;

    /** The adapter. */
    ArrayAdapter adapter;

    /** The connected. */
    boolean connected = false;

    /** The drop launch. */
    boolean dropLaunch = false;

    /** The contact launch. */
    boolean contactLaunch = false;

    /** The history launch. */
    boolean historyLaunch = false;

    /** The favorite launch. */
    boolean favoriteLaunch = false;

    /** The service connection. */
    private ServiceConnection serviceConnection = new AccountServiceConnection ( this );

    /**
     * The callback may fire off the main thread, so the list refresh is posted with runOnUiThread.
     */
    @Override
    public final void onChanged () {
        this.runOnUiThread ( new AccountsRefresher ( this ) );

    }

    /**
     * This method sets up the top level accounts screen.
     *
     * @param savedInstanceState
     *                The state of the application from the last time it
     *                was running.
     */
    @Override
    public void onCreate ( final Bundle savedInstanceState ) {
        super.onCreate ( savedInstanceState );
        this.setContentView ( R.layout.toplevelaccountslist );
        this.getSupportActionBar ().setTitle ( R.string.top_level_accounts_title );
        TopLevelAccounts.accountsListView = (ListView) this.findViewById ( R.id.accountslist );
        // A cache colour hint of 0 turns off the list's solid scrolling cache colour so the
        // background shows through while scrolling.
        TopLevelAccounts.accountsListView.setCacheColorHint ( 0 );
        final Intent activityIntent = this.getIntent ();
        // Same extra keys as SipAccountsList, including the lower-case "contactlaunch"; each
        // defaults to false.
        this.dropLaunch = activityIntent.getBooleanExtra ( "drop",
                                                           false );
        this.contactLaunch = activityIntent.getBooleanExtra ( "contactlaunch",
                                                              false );
        this.historyLaunch = activityIntent.getBooleanExtra ( "historyLaunch",
                                                              false );
        this.favoriteLaunch = activityIntent.getBooleanExtra ( "favoriteLaunch",
                                                               false );
    }

    /**
     * This life-cycle method is invoked when the app resumes from inactivity.
     * This ensures that the service is started if it has not already been started.
     */
    @Override
    protected void onResume () {
        super.onResume ();
        // Bound through the application context on each resume, and onPause unbinds with that same
        // context and connection object, as Android needs. BIND_AUTO_CREATE starts the service if
        // needed.
        final Intent intent = new Intent ( this,
                                           BackgroundEngine.class );
        this.getApplicationContext ().bindService ( intent,
                                                    this.serviceConnection,
                                                    Context.BIND_AUTO_CREATE );
        // dropLaunch takes priority; the other three launches share one animation pair.
        if ( this.dropLaunch ) {
            this.overridePendingTransition ( R.anim.slidefromtophigh,
                                             R.anim.hold );
        } else if ( this.contactLaunch || this.historyLaunch || this.favoriteLaunch ) {
            this.overridePendingTransition ( R.anim.slidefromtophigh,
                                             R.anim.slideoutbottom );
        }
    }

    /**
     * This life-cycle method is invoked when the app is inactive. The service and
     * any of the modules can still run, except the UI.
     */
    @Override
    protected void onPause () {
        super.onPause ();
        try {
            // Saving runs only while bound, because it goes through backgroundEngine; this class
            // itself only ever clears connected.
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
                // Marks the calling screen for reload and clears the flag, so a later pause here
                // repeats neither the reload marking nor the animation; dropLaunch is never
                // cleared.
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
            // Do nothing
        }
    }

    /**
     * Load accounts.
     */
    public final void loadAccounts () {
        // Rebuilds the adapter from the current profiles, adding names in profile order so adapter
        // position n is profile n, which the context menu relies on.
        final ListView listView = (ListView) this.findViewById ( R.id.accountslist );
        final ArrayList<String> accounts = new ArrayList<String> ();
        final SharedSettings sharedSettings = SharedSettings.getInstance ();
        for ( final Profile p : sharedSettings.getProfiles () ) {
            new StringBuilder ( "Added name to array" ).append ( p.AccountName );
            accounts.add ( p.AccountName );
        }
        this.adapter = new RegIconAdapter ( this,
                                            accounts );
        TopLevelAccounts.accountsListView = listView;
        listView.setAdapter ( this.adapter );
        // A transparent selector and a null divider remove the press highlight and the lines
        // between rows.
        listView.setSelector ( android.R.color.transparent );
        listView.setDivider ( null );
        this.registerForContextMenu ( listView );
        listView.setOnItemClickListener ( new AccountItemClickListener ( this ) );
        this.adapter.notifyDataSetChanged ();
    }

    /*
     * (non-Javadoc)
     *
     *
     * @see android.app.Activity#onCreateContextMenu(android.view.ContextMenu, android.view.View, android.view.ContextMenu.ContextMenuInfo)
     */
    @Override
    public void onCreateContextMenu ( final ContextMenu menu,
                                      final View v,
                                      final ContextMenu.ContextMenuInfo menuInfo ) {
        super.onCreateContextMenu ( menu,
                                    v,
                                    menuInfo );
        // Ids 0 and 1 must match the cases in onContextItemSelected.
        menu.add ( 0,
                   0,
                   0,
                   this.getResources ().getString ( R.string.use_for_dialling ) );
        menu.add ( 0,
                   1,
                   0,
                   this.getResources ().getString ( R.string.delete ) );
    }

    /*
     * (non-Javadoc)
     *
     *
     * @see android.app.Activity#onContextItemSelected(android.view.MenuItem)
     */
    @Override
    public boolean onContextItemSelected ( final MenuItem item ) {
        final boolean result;
        final AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo ();
        switch ( item.getItemId () ) {
            case 1: // Delete

                final SharedSettings sharedSettings = SharedSettings.getInstance ();
                // Read before removal so the id and active flag are still there after the list
                // changes. The engine drops the registration first, then the list entry and stored
                // state go, and the shorter list is saved.
                final Profile profile = sharedSettings.getProfiles ().get ( info.position );
                this.backgroundEngine.getRegistrationControl ().RemoveProfile ( profile.ProfileId );
                sharedSettings.getProfiles ().remove ( info.position );
                this.backgroundEngine.getRegistrationControl ().removeProfileState ( profile.ProfileId );
                this.backgroundEngine.saveProfileList ();
                // Example: with [A, B active, C], deleting B at position 1 leaves [A, C]; A
                // becomes active and the list is saved again. Deleting the only profile leaves
                // none active.
                if ( sharedSettings.getProfiles ().size () == 0 ) {
                    // do nothing
                } else if ( profile.active ) {
                    // The account for dialling went, so the first one takes its place.
                    sharedSettings.getProfiles ().get ( 0 ).active = true;
                    this.backgroundEngine.saveProfileList ();
                }
                this.findViewById ( R.id.accountslist );
                // Rebuilt because the rows after the deleted one shift up by one position.
                this.loadAccounts ();
                result = true;
                break;

            case 0: // Use for dialling
                final SharedSettings sharedSettings1 = SharedSettings.getInstance ();
                final Profile profile1 = sharedSettings1.getProfiles ().get ( info.position );
                // The chosen profile is made active and all others are cleared by id, so a profile
                // that shares that id also stays active. Example: ids 4 and 9 with 4 active;
                // choosing row 1 leaves only 9 active.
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
                // The engine's outgoing profile is switched, then each non-null listener from
                // getCallListeners receives onActiveProfileChanged with the new id. A null list
                // skips the notification, and no DIAL_ACCOUNT_CHANGED broadcast is sent from here.
                this.backgroundEngine.getCallControl ().SetOutgoingProfile ( newProfile.ProfileId );
                if ( this.backgroundEngine.getCallListeners () != null ) {
                    for ( final RegistrationListener listener : this.backgroundEngine.getCallListeners () ) {
                        // Pass on event details to listener
                        if ( listener != null ) {
                            listener.onActiveProfileChanged ( newProfile.ProfileId );
                        }
                    }
                }
                // Redraws the visible rows so the adapter shows the new active account; the
                // changed flags are saved later by onPause while bound.
                TopLevelAccounts.accountsListView.invalidateViews ();
                result = true;
                break;

            default:
                result = super.onContextItemSelected ( item );
                break;
        }
        return result;
    }

    /*
     * (non-Javadoc)
     *
     *
     * @see android.app.Activity#onCreateOptionsMenu(android.view.Menu)
     */
    @Override
    public boolean onCreateOptionsMenu ( final Menu menu ) {
        final MenuInflater inflater = this.getMenuInflater ();
        inflater.inflate ( R.menu.top_accounts_menu,
                           menu );
        return true;
    }

    /*
     * (non-Javadoc)
     *
     *
     * @see android.app.Activity#onOptionsItemSelected(android.view.MenuItem)
     */
    @Override
    public boolean onOptionsItemSelected ( final MenuItem item ) {
        final boolean result;
        final int itemId = item.getItemId ();
        // dismiss_menu closes the screen, and the superclass handles every other item.
        if ( itemId == R.id.dismiss_menu ) {
            this.finish ();
            result = true;
        } else {
            result = super.onOptionsItemSelected ( item );
        }
        return result;
    }

    /*
     * (non-Javadoc)
     *
     *
     * @see co.jalrizo.corelib.AppBaseActivity#onStart()
     */
    @Override
    protected void onStart () {
        super.onStart ();
    }

    /*
     * (non-Javadoc)
     *
     *
     * @see co.jalrizo.corelib.AppBaseActivity#onStop()
     */
    @Override
    protected void onStop () {
        super.onStop ();
    }

}
