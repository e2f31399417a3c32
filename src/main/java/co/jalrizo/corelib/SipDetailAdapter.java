/*
 * Turns the account-name list into rows that show the name, the registration state and a tick for
 * the dialling account. Names come from the list passed in, but state and tick come from the
 * SharedSettings profile at the same position, so both lists must have the same order and length,
 * as loadAccounts builds them. Every profile needs an entry in displayStates, which getView reads
 * by profile id. The DIAL_ACCOUNT_CHANGED action matches the string SipAccountsList broadcasts.
 */
package co.jalrizo.corelib;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jaldator.nagtelapp.R;

import java.util.ArrayList;

/**
 * The Class SipDetailAdapter:- This class provides content to list view through an ArrayAdapter object that populates the view according to the content of the Array list. Here we are binding the content of an array list of accountnames, with a list view in the Sipdetail_row.xml.
 *
 * @see android.widget.ArrayAdapter
 */
class SipDetailAdapter
        extends ArrayAdapter {

    /** The Constant DIAL_ACCOUNT_CHANGED. */
    public static final String DIAL_ACCOUNT_CHANGED = "co.jalrizo.corelib.action.DIAL_ACC_CHANGED";


    /** The Constant REG_ICON_TAG. */
    private static final String REG_ICON_TAG = "RegIcon";


    /** The alert. */
    private static Dialog alert;


    /** The m service. */
    private static BackgroundEngine mService;


    /** The mode list. */
    private static ListView modeList;


    /** The activity. */
    private Activity activity;


    /** The account names. */
    private ArrayList accountNames;


    /**
     * Instantiates a new sip detail adapter.
     *
     * @param activity         the activity
     * @param accountNameslist the account nameslist
     */
    SipDetailAdapter ( final Activity activity,
                       final ArrayList accountNameslist ) {
        // The row layout is passed to the superclass, though getView inflates it itself and never
        // falls back to the default binding.
        super ( activity,
                R.layout.sipdetail_row,
                accountNameslist );
        this.activity = activity;
        this.accountNames = accountNameslist;
    }


    /*
     * (non-Javadoc)
     *
     *
     * @see android.widget.Adapter#getView(int, android.view.View, android.view.ViewGroup)
     */
    @Override
    public View getView ( final int position,
                          final View convertView,
                          final ViewGroup parent ) {
        // A new row is inflated on every call and convertView is not reused, so each redraw, such
        // as invalidateViews, rebuilds every visible row; the Roboto Light face is also loaded
        // from assets on each call.
        final LayoutInflater inflater = this.activity.getLayoutInflater ();
        final Context context = this.activity.getApplicationContext ();
        final AssetManager assets = context.getAssets ();
        final Typeface roboto = Typeface.createFromAsset ( assets,
                                                           "fonts/Roboto-Light.ttf" );
        View row;
        row = inflater.inflate ( R.layout.sipdetail_row,
                                 parent,
                                 false );
        final TextView name = (TextView) row.findViewById ( R.id.sipdetail_name );
        final TextView state = (TextView) row.findViewById ( R.id.sipdetail_regstate );
        name.setTypeface ( roboto );
        name.setTextColor ( Color.BLACK );
        state.setTypeface ( roboto );
        state.setTextColor ( Color.BLACK );
        // One position indexes both the name list and the profile list, so row 2 shows name 2 with
        // the state and tick of profile 2.
        name.setText ( (CharSequence) this.accountNames.get ( position ) );
        final SharedSettings sharedSettings = SharedSettings.getInstance ();
        final Profile prof = sharedSettings.getProfiles ().get ( position );
        // The display state is looked up by profile id, not by row position.
        final AccountInfo displayState = sharedSettings.displayStates.get ( prof.ProfileId );
        final RegistrationDisplayState sipDisplayState = displayState.displayState;
        final ErrorCode error = displayState.regerror;
        // A missing network shows before any other state. REGISTERING, REREGISTER and
        // UNREGISTERING all show the registering text, and REGISTER_ERROR shows a general error
        // text whatever the code. A state not tested here leaves the layout's default text.
        if ( sipDisplayState == RegistrationDisplayState.NETWORK_UNAVAILABLE ) {
            new StringBuilder ( "SessionTalkActivity received NETWORK_UNAVAIL for profile " ).append ( prof.ProfileId );
            state.setText ( R.string.no_network );
        } else {
            if ( ( sipDisplayState == RegistrationDisplayState.REGISTERING ) || ( sipDisplayState == RegistrationDisplayState.REREGISTER ) || ( sipDisplayState == RegistrationDisplayState.UNREGISTERING ) ) {
                new StringBuilder ( "SessionTalkActivity received REGISTERING for profile " ).append ( prof.ProfileId );
                state.setText ( R.string.registering );
            } else {
                if ( sipDisplayState == RegistrationDisplayState.REGISTERED ) {
                    new StringBuilder ( "SessionTalkActivity received REGISTERED for profile " ).append ( prof.ProfileId );
                    state.setText ( R.string.registered );
                } else {
                    if ( sipDisplayState == RegistrationDisplayState.REGISTER_ERROR ) {
                        new StringBuilder ( "Writing to text!!!! REGISTER_ERROR for profile " ).append ( prof.ProfileId ).append ( "Code " ).append ( error );
                        state.setText ( R.string.register_error );
                    } else {
                        if ( sipDisplayState == RegistrationDisplayState.NOT_REGISTERED ) {
                            new StringBuilder ( "SessionTalkActivity received NOT_REGISTERED for profile " ).append ( prof.ProfileId );
                            state.setText ( R.string.not_registered );
                        }
                    }
                }
            }
        }
        // Only the profile's active flag decides the image: a green tick for the dialling account
        // and an empty box for the rest.
        final ImageView activeTick = (ImageView) row.findViewById ( R.id.activeaccount );
        if ( prof.active ) {
            activeTick.setImageResource ( R.drawable.greentick );
        } else {
            activeTick.setImageResource ( R.drawable.box );
        }
        return row;
    }

}
