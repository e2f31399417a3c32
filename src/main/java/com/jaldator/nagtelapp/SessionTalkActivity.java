/*
 * Main screen: a navigation drawer switches five fragments in one content frame, and the title bar
 * shows the active account and its registration state. onCreate wires the drawer, starts the
 * BackgroundEngine service if needed, registers end-call, stop-app and TLS-error receivers, and
 * sets up licensing and Parse. onResume binds the service and onPause unbinds it. Registration
 * callbacks reach the UI thread through RegistrationStateUpdater, and each title update schedules
 * a balance refresh via BalanceUpdateTask. SharedSettings autosave stays off from onCreate until
 * onDestroy.
 */
package com.jaldator.nagtelapp;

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
import android.provider.Settings;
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
import android.widget.LinearLayout;
import android.widget.ListView;

import co.jalrizo.corelib.AccountInfo;
import co.jalrizo.corelib.AppExitListener;
import co.jalrizo.corelib.AutoResizeTextView;
import co.jalrizo.corelib.BackgroundEngine;
import co.jalrizo.corelib.CallControl;
import co.jalrizo.corelib.CallScreen;
import co.jalrizo.corelib.ContactsActivity;
import co.jalrizo.corelib.Dialler;
import co.jalrizo.corelib.DismissCallback;
import co.jalrizo.corelib.DrawerListAdapter;
import co.jalrizo.corelib.Favorites;
import co.jalrizo.corelib.Help;
import co.jalrizo.corelib.History;
import co.jalrizo.corelib.LicenseRetryListener;
import co.jalrizo.corelib.Profile;
import co.jalrizo.corelib.ProfileChangeListener;
import co.jalrizo.corelib.RegistrationDisplayState;
import co.jalrizo.corelib.RegistrationListener;
import co.jalrizo.corelib.SelectSIPDialogFragment;
import co.jalrizo.corelib.SessionTalkApp;
import co.jalrizo.corelib.SettingsFragment;
import co.jalrizo.corelib.SharedSettings;

import com.google.android.vending.licensing.AESObfuscator;
import com.google.android.vending.licensing.LicenseChecker;
import com.google.android.vending.licensing.LicenseCheckerCallback;
import com.google.android.vending.licensing.ServerManagedPolicy;
import com.parse.Parse;
import com.parse.ParseACL;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;

public class SessionTalkActivity extends ActionBarActivity implements
		LicenseRetryListener, AppExitListener, RegistrationListener,
		ProfileChangeListener, DismissCallback {

	private static final byte[] OBFUSCATOR_SALT = new byte[] { 0, 0, 0, 0,
			0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };
	/**
	 * Bundle key for the checked drawer position, saved in onSaveInstanceState and passed back to
	 * selectTab in onCreate.
	 */
	private static String ACTIVE_TAB_KEY = "activeTab";
	/**
	 * A regCode equal to this value keeps the generic register_error text instead of calling
	 * CallControl.getSipStatusText.
	 */
	private static int NO_ERROR_CODE = 8999;
	private LicenseChecker licenseChecker;
	private LicenseCheckerCallback licenseCallback;
	/**
	 * True while the engine service is bound. onPause unbinds only when this is set, then clears
	 * it.
	 */
	boolean isServiceBound = false;
	/**
	 * Set by TlsDialogReceiver when it shows a dialog and cleared in onClosed, so at most one TLS
	 * dialog is open at a time.
	 */
	boolean tlsDialogShown = false;
	boolean isPaused;
	/**
	 * All three receivers are registered in onCreate and are unregistered and nulled in onDestroy.
	 */
	private BroadcastReceiver tlsReceiver = new TlsDialogReceiver(this);
	private BroadcastReceiver endCallReceiver = new SessionIntentReceiver(this);
	private BroadcastReceiver stopAppReceiver = new FinishReceiver(this);
	/**
	 * Used for both bindService in onResume and unbindService in onPause. Both calls go through
	 * the application context, which must match.
	 */
	private ServiceConnection serviceConnection = new CallServiceConnection(this);
	boolean isVisible, isForeground;
	SharedPreferences preferences;
	/**
	 * Created in onCreate on the UI thread, so the balance refresh and the unlicensed dialog
	 * posted to it run on that thread.
	 */
	Handler handler;
	/**
	 * Not assigned in this class; onPrepareOptionsMenu treats null as no engine yet.
	 */
	BackgroundEngine engine;
	private String[] tabTitles;
	private DrawerLayout drawerLayout;
	private ListView drawerList;
	private LinearLayout drawerContainer;
	ActionBarTitleHelper titleSetter;
	ActionBarDrawerToggle drawerToggle;

	// Queries the active call list; the result and the intent are not used.
	static void handleCallIntent(SessionTalkActivity activity, Intent intent) {

		activity.engine.getCallControl().getCallInfos().size();
	}

	/**
	 * Acts only when the changed id belongs to the active profile. Its current display state is
	 * looked up in getDisplayStates by ProfileId and applied on the UI thread with regCode -1. A
	 * missing profile or display entry throws, the exception is swallowed, and the title is left
	 * as it was.
	 */
	@Override
	public final void onActiveProfileChanged(int profileId) {

		try {

			final SharedSettings settings = SharedSettings.getInstance();
			final Profile profile = settings.getActiveProfile();
			if (profile.ProfileId == profileId) {
				final AccountInfo info = settings.getDisplayStates().get(
						profile.ProfileId);
				final RegistrationDisplayState state = info.displayState;
				this.runOnUiThread(new RegistrationStateUpdater(this,
						state, profileId, -1));
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Passes -1 as regCode. So a REGISTER_ERROR reported here goes through getSipStatusText(-1),
	 * falling back to register_error only if that text is empty.
	 */
	@Override
	public final void onRegistrationStateChanged(
			RegistrationDisplayState state, int profileId) {

		try {
			this.runOnUiThread(new RegistrationStateUpdater(this,
					state, profileId, -1));
		} catch (Exception e) {
		}

	}

	/**
	 * Carries the caller's regCode, so a specific SIP status text can appear in the title.
	 */
	@Override
	public final void onRegistrationError(
			RegistrationDisplayState state, int profileId, int regCode) {

		try {
			this.runOnUiThread(new RegistrationStateUpdater(this,
					state, profileId, regCode));
		} catch (Exception e) {
		}

	}

	/**
	 * Redraws the account line only for the active profile. The text is reset to white, the custom
	 * title is set to the account name, and the label becomes the account name, two spaces, then
	 * the status text. It ends by scheduling BalanceUpdateTask 1000 ms later, so every displayed
	 * state change also refreshes the balance.
	 */
	public final void updateRegistrationState(
			final RegistrationDisplayState state, int profileId, int regCode) {

		try {
			new StringBuilder("UpdateRegState!!!! State =  ")
					.append(state).append("Profile = ")
					.append(profileId).append("Code = ").append(regCode);
			final Profile activeProfile = SharedSettings.getInstance()
					.getActiveProfile();
			if (activeProfile.ProfileId == profileId) {
				AutoResizeTextView titlebar = (AutoResizeTextView) this
						.findViewById(R.id.account_name);
				titlebar.setTextColor(Color.WHITE);
				titleSetter.setCustomTitle(activeProfile.AccountName);

				String accountNameUpdate = null;
				// Mapping: NETWORK_UNAVAILABLE shows no_network and REGISTERED shows registered.
				// REGISTERING, REREGISTER and UNREGISTERING fall to the final else and show
				// registering. REGISTER_ERROR and NOT_REGISTERED get their own text. Any other
				// state leaves accountNameUpdate null, which the concatenation below prints as
				// "null".
				if (state == RegistrationDisplayState.NETWORK_UNAVAILABLE) {
					new StringBuilder(
							"SessionTalkActivity received NETWORK_UNAVAIL for profile ")
							.append(profileId);
					accountNameUpdate = this.getString(R.string.no_network);
				} else if (state == RegistrationDisplayState.REGISTERED) {
					new StringBuilder(
							"SessionTalkActivity received REGISTERED for profile ")
							.append(profileId);
					accountNameUpdate = this
							.getString(R.string.registered);
				} else if (state != RegistrationDisplayState.REGISTERING
						&& state != RegistrationDisplayState.REREGISTER
						&& state != RegistrationDisplayState.UNREGISTERING) {
					if (state == RegistrationDisplayState.REGISTER_ERROR) {
						new StringBuilder(
								"Writing to text!!!! REGISTER_ERROR for profile ")
								.append(profileId).append("Code ")
								.append(regCode);
						accountNameUpdate = this
								.getString(R.string.register_error);
						// For example, regCode 8999 keeps register_error. Any other code is looked
						// up, and an empty lookup result falls back to register_error.
						if (regCode != SessionTalkActivity.NO_ERROR_CODE) {
							accountNameUpdate = CallControl
									.getSipStatusText(regCode);
							if (accountNameUpdate.contentEquals("")) {
								accountNameUpdate = this
										.getString(R.string.register_error);
							}

						}

					} else if (state == RegistrationDisplayState.NOT_REGISTERED) {
						new StringBuilder(
								"SessionTalkActivity received NOT_REGISTERED for profile ")
								.append(profileId);
						accountNameUpdate = this
								.getString(R.string.not_registered);
					}
				} else {

					new StringBuilder(
							"SessionTalkActivity received REGISTERING for profile ")
							.append(profileId);
					accountNameUpdate = this
							.getString(R.string.registering);
				}

				new StringBuilder("setting account name ")
						.append(activeProfile.AccountName);
				titlebar.setText(activeProfile.AccountName + "  "
						+ accountNameUpdate);
				handler.postDelayed(new BalanceUpdateTask(this), 1000);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Makes profileId the only active profile. Every other profile is cleared first and then the
	 * target is set, so exactly one flag stays true even if several were set before. The call
	 * control then uses this profile for outgoing calls, and every non-null registration listener
	 * is told through onActiveProfileChanged.
	 */
	@Override
	public final void setActive(int profileId, boolean active) {

		final SharedSettings settings = SharedSettings.getInstance();
		final ArrayList<Profile> profiles = settings.getProfiles();
		for (final Profile profile : profiles) {
			if (profile.ProfileId != profileId) {
				profile.active = false;
			}
		}

		Profile profileFetch = settings.getProfileById(profileId);

		profileFetch.active = true;

		this.engine.getCallControl().SetOutgoingProfile(
				profileFetch.ProfileId);

		final ArrayList<RegistrationListener> listeners = engine
				.getCallListeners();
		if (listeners != null) {
			for (RegistrationListener listener : listeners) {
				if (listener != null) {
					listener.onActiveProfileChanged(profileFetch.ProfileId);
				}
			}
		}
	}

	/**
	 * Shows the indeterminate progress indicator and reruns the license check with the same
	 * callback created in onCreate.
	 */
	@Override
	public final void retryLicenseCheck() {

		setProgressBarIndeterminateVisibility(true);
		licenseChecker.checkAccess(licenseCallback);
	}

	/**
	 * Clearing the flag lets the next TLS-error broadcast open a new dialog.
	 */
	@Override
	public final void onClosed() {

		tlsDialogShown = false;

	}

	/**
	 * The stop-app broadcast is received by stopAppReceiver, which onCreate registered for that
	 * action.
	 */
	@Override
	public final void exitApp() {

		final Intent exitApp = new Intent(SessionTalkApp.getStopAppAction());
		sendBroadcast(exitApp);
	}

	/**
	 * Saves the checked drawer row; ListView reports -1 here when no row is checked. onCreate
	 * hands the saved value to selectTab.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {

		super.onSaveInstanceState(outState);
		outState.putInt(ACTIVE_TAB_KEY, this.drawerList.getCheckedItemPosition());
	}

	/**
	 * Everything after super runs inside one try. An exception at any step skips all later steps,
	 * such as receiver registration or handler creation.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		try {
			setContentView(R.layout.drawer);
			this.preferences = this.getApplicationContext()
					.getSharedPreferences(this.getString(R.string.app_name),
							Context.MODE_PRIVATE);
			Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
			setSupportActionBar(toolbar);
			toolbar.bringToFront();
			this.drawerContainer = (LinearLayout) this
					.findViewById(R.id.drawer);
			this.drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
			this.drawerList = (ListView) findViewById(R.id.left_drawer);
			this.drawerLayout
					.setDrawerListener(new DrawerStateListener(this));
			this.tabTitles = this.getResources().getStringArray(
					R.array.tabs);
			ArrayList<String> navDrawerItems = new ArrayList<String>(
					Arrays.asList(tabTitles));
			// setting the nav drawer list adapter
			DrawerListAdapter adapter = new DrawerListAdapter(this,
					navDrawerItems);
			drawerList.setAdapter(adapter);
			// Set the list's click listener
			this.drawerList.setOnItemClickListener(new NavItemClickListener(
					this));
			// A cache color hint of 0 and a disabled scrolling cache keep the drawer list's own
			// background drawn while it scrolls.
			this.drawerList.setCacheColorHint(0);
			this.drawerList.setScrollingCacheEnabled(false);
			this.drawerList.setScrollContainer(false);
			this.drawerList.setFastScrollEnabled(true);
			this.drawerList.setSmoothScrollbarEnabled(true);
			this.drawerList.setDivider(this.getResources().getDrawable(
					R.drawable.drawer_divider));
			this.drawerList.setDividerHeight(1);
			titleSetter = new ActionBarTitleHelper(this);
			titleSetter.saveTitle();
			this.drawerToggle = new ActionBarDrawerToggle(this,
					this.drawerLayout, toolbar, R.string.drawer_open,
					R.string.drawer_close);
			this.drawerToggle.syncState();

			// A fresh start opens tab 3, the KeyPad dialler. After recreation, the saved drawer
			// position is restored instead.
			if (savedInstanceState == null) {
				this.selectTab(3);
			}

			if (savedInstanceState != null) {
				this.selectTab(
						savedInstanceState.getInt(ACTIVE_TAB_KEY));
			}

			// Autosave stays off while this activity lives; onDestroy turns it back on.
			SharedSettings.getInstance().setAutoSave(false);

			// The service is started only when SharedSettings.engineRunning is false. A started
			// service keeps running after onPause unbinds it.
			if (!SharedSettings.engineRunning) {
				this.startService(new Intent(this, BackgroundEngine.class));
			}

			// endCallReceiver, stopAppReceiver and tlsReceiver each listen for one action supplied
			// by SessionTalkApp.
			IntentFilter filterEnd = new IntentFilter();
			filterEnd.addAction(SessionTalkApp.getEndCallAction());
			this.registerReceiver(endCallReceiver, filterEnd);

			IntentFilter filterFinish = new IntentFilter();
			filterFinish.addAction(SessionTalkApp.getStopAppAction());
			this.registerReceiver(stopAppReceiver, filterFinish);

			IntentFilter tls = new IntentFilter();
			tls.addAction(SessionTalkApp.getTlsErrorAction());
			this.registerReceiver(tlsReceiver, tls);

			// An intent with launchcall true opens CallScreen as an incoming call with dial false.
			// This extra is read only here, not in onNewIntent.
			if (this.getIntent().getBooleanExtra("launchcall", false)) {
				Intent launchcall = new Intent(SessionTalkActivity.this,
						CallScreen.class);
				launchcall.putExtra("dial", false);
				launchcall.putExtra("incoming_call", true);
				this.startActivity(launchcall);
			}

			this.handler = new Handler();

			final String android_id = Settings.Secure
					.getString(this.getContentResolver(),
							Settings.Secure.ANDROID_ID);
			licenseCallback = new LicenseResultCallback(this);
			licenseChecker = new LicenseChecker(this,
					new ServerManagedPolicy(this, new AESObfuscator(
							SessionTalkActivity.OBFUSCATOR_SALT, this
									.getPackageName(), android_id)),
					"YOUR_BASE64_LICENSE_PUBLIC_KEY");

			// The license flag is written true on every creation. onPostResume shows the
			// unlicensed dialog only while the flag reads false.
			SharedPreferences.Editor editor = preferences.edit();
			editor.putBoolean("license", true);
			editor.commit();

			Parse.initialize(this,
					"YOUR_PARSE_APPLICATION_ID",
					"YOUR_PARSE_CLIENT_KEY");
			// Automatic users let Parse objects be saved without sign-in. Passing true with the
			// default ACL also gives the current user access to new objects.
			ParseUser.enableAutomaticUser();
			ParseACL defaultACL = new ParseACL();
			ParseACL.setDefaultACL(defaultACL, true);

			// check if white label version
			if (this.getString(R.string.whitelabel).equals("Yes")) {

				ParseQuery<ParseObject> query = new ParseQuery<ParseObject>(
						"Operators");
				query.whereEqualTo("OperatorId",
						this.getString(R.string.brand_account_name));
				query.setCachePolicy(ParseQuery.CachePolicy.NETWORK_ELSE_CACHE);
				query.findInBackground(new LicenseQueryCallback(this));

			}
		} catch (Exception e) {
		}

	}

	/**
	 * Syncing after state restoration makes the drawer indicator match whether the drawer was left
	 * open.
	 */
	@Override
	protected void onPostCreate(Bundle savedInstanceState) {

		super.onPostCreate(savedInstanceState);
		this.drawerToggle.syncState();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {

		super.onConfigurationChanged(newConfig);
		this.drawerToggle.onConfigurationChanged(newConfig);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		// Inflate the menu; this adds items to the action bar if it is present.

		menu.clear();
		MenuInflater inflater = this.getMenuInflater();
		inflater.inflate(R.menu.optionsmenu, menu);

		return true;
	}

	/**
	 * back_to_call is shown and enabled only while CallControl holds at least one call info. With
	 * no engine yet, the item keeps its inflated state.
	 */
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {

		this.drawerLayout.isDrawerOpen(this.drawerContainer);

		try {

			if (this.engine != null) {
				if (this.engine.getCallControl().getCallInfos().size() > 0) {
					menu.findItem(R.id.back_to_call).setEnabled(true)
							.setVisible(true);
				} else {
					menu.findItem(R.id.back_to_call).setEnabled(false)
							.setVisible(false);
				}
			}

		} catch (Exception e) {
		}

		return true;
	}

	/**
	 * The drawer toggle gets each item first, so the home button never reaches the switch below.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// The action bar home/up action should open or close the drawer.
		// ActionBarDrawerToggle will take care of this.
		if (this.drawerToggle.onOptionsItemSelected(item)) {
			return true;
		}

		// Handle action bar actions click
		switch (item.getItemId()) {

		// Returns to the call screen with dial false, the same extra onCreate uses when opening an
		// incoming call.
		case R.id.back_to_call:

			final Intent launchCallScreen = new Intent(this,
					CallScreen.class);
			launchCallScreen.putExtra("dial", false);
			this.startActivity(launchCallScreen);

			return true;

		// Shows the SIP account picker dialog; its title string also serves as the fragment tag.
		case R.id.select_menu:

			final FragmentManager fm = this
					.getSupportFragmentManager();
			final SelectSIPDialogFragment selectSIP = SelectSIPDialogFragment
					.newInstance(this.getString(R.string.choose_sip));
			selectSIP.show(fm, this.getString(R.string.choose_sip));

			return true;

		case R.id.help_menu:

			if (getString(R.string.whitelabel).equals("No")) {

				Intent helpIntent = new Intent(SessionTalkActivity.this,
						Help.class);
				this.startActivity(helpIntent);

			} else {

				Intent helpIntent = new Intent(SessionTalkActivity.this,
						Help.class);
				this.startActivity(helpIntent);

			}

			return true;

		// Before broadcasting stop, every profile stops taking incoming calls and is unregistered
		// through the engine's registration control.
		case R.id.exit_menu:
			final SharedSettings settings = SharedSettings
					.getInstance();
			final ArrayList<Profile> profiles = settings.getProfiles();
			Iterator<Profile> profilesIterator = profiles.iterator();
			while (profilesIterator.hasNext()) {
				Profile currProfile = profilesIterator.next();
				currProfile.IncomingCalls = false;
				this.engine.getRegistrationControl().unregisterProfileById(
						currProfile.ProfileId);
			}
			final Intent exitApp = new Intent(SessionTalkApp.getStopAppAction());
			sendBroadcast(exitApp);

			return true;
		default:
			return false;
		}

	}

	/**
	 * Positions 0 to 4 map to Favorites, Contacts, History (tag Recents), Dialler (tag KeyPad) and
	 * Settings, each replacing the content of content_frame. Afterwards the drawer row is checked,
	 * the title is set from tabTitles and the drawer is closed. So position must be a valid index
	 * into tabTitles. An in-range value outside 0..4 checks the row but leaves the fragment
	 * unchanged.
	 */
	final void selectTab(int position) {

		FragmentTransaction ft;
		switch (position) {
		case 0:
			ft = this.getSupportFragmentManager()
					.beginTransaction();
			ft.replace(
					R.id.content_frame,
					Fragment.instantiate(this, Favorites.class.getName(),
							null), "Favorites");
			ft.commit();
			titleSetter.setCustomTitle(this.getString(R.string.favorites));
			break;
		case 1:
			ft = this.getSupportFragmentManager()
					.beginTransaction();
			ft.replace(R.id.content_frame,
					Fragment.instantiate(this,
							ContactsActivity.class.getName(), null), "Contacts");
			ft.commit();
			titleSetter.setCustomTitle(this.getString(R.string.contacts));

			break;
		case 2:
			ft = this.getSupportFragmentManager()
					.beginTransaction();
			ft.replace(
					R.id.content_frame,
					Fragment.instantiate(this, History.class.getName(),
							null), "Recents");
			ft.commit();
			titleSetter.setCustomTitle(this.getString(R.string.history));
			break;
		case 3:
			ft = this.getSupportFragmentManager()
					.beginTransaction();
			ft.replace(R.id.content_frame,
					Fragment.instantiate(this, Dialler.class.getName(), null),
					"KeyPad");
			ft.commit();
			final SharedSettings ss = SharedSettings.getInstance();
			// The dialler tab is titled with the active account name, falling back to the generic
			// dialler label when no profile is active.
			final Profile selectedActiveProfile = ss.getActiveProfile();
			if (selectedActiveProfile != null) {
				titleSetter.setCustomTitle(selectedActiveProfile.AccountName);
			} else {
				titleSetter.setCustomTitle(this.getString(R.string.dialler));
			}

			break;
		case 4:
			ft = this.getSupportFragmentManager()
					.beginTransaction();
			ft.replace(
					R.id.content_frame,
					Fragment.instantiate(this,
							SettingsFragment.class.getName(), null), "Settings");
			ft.commit();
			titleSetter.setCustomTitle(this.getString(R.string.settings));
			break;
		}
		this.drawerList.setItemChecked(position, true);
		setTitle(this.tabTitles[position]);
		this.drawerLayout.closeDrawer(this.drawerContainer);
	}

	/**
	 * Reads the license flag, which defaults to true when absent, and posts UnlicensedDialogShower
	 * only when it is false.
	 */
	@Override
	protected void onPostResume() {

		super.onPostResume();

		boolean valid = Boolean.valueOf(preferences.getBoolean(

		"license", true));
		if (!valid) {
			this.handler.post(new UnlicensedDialogShower(this));
		}
	}

	/**
	 * Binds on every resume, paired with the unbind in onPause. BIND_AUTO_CREATE creates the
	 * service if it is not already running.
	 */
	@Override
	public void onResume() {

		super.onResume();
		try {
			final Intent bindIntent = new Intent(this, BackgroundEngine.class);
			this.getApplicationContext().bindService(bindIntent,
					this.serviceConnection, Context.BIND_AUTO_CREATE);
		} catch (Exception e) {
		}
	}

	/**
	 * Only replaces the stored intent so later getIntent calls see it. The launchcall extra is
	 * acted on only in onCreate, so a new intent does not open the call screen.
	 */
	@Override
	protected void onNewIntent(Intent intent) {

		this.setIntent(intent);
	}

	/**
	 * Unbinds through the same application context used to bind. The flag guard prevents unbinding
	 * a connection that is not bound, which the platform rejects.
	 */
	@Override
	public void onPause() {

		super.onPause();
		try {
			if (this.isServiceBound) {
				this.getApplicationContext().unbindService(
						this.serviceConnection);
				this.isServiceBound = false;
			}
		} catch (Exception e) {
		}

	}

	/**
	 * Releases the license checker, unregisters the three receivers from onCreate and re-enables
	 * autosave. These steps share one try, so an exception at one step skips the rest.
	 */
	@Override
	public void onDestroy() {
		try {
			super.onDestroy();

			licenseChecker.onDestroy();

			this.unregisterReceiver(this.stopAppReceiver);
			this.stopAppReceiver = null;

			this.unregisterReceiver(this.endCallReceiver);
			this.endCallReceiver = null;

			this.unregisterReceiver(this.tlsReceiver);
			this.tlsReceiver = null;

			SharedSettings.getInstance().setAutoSave(true);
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
}
