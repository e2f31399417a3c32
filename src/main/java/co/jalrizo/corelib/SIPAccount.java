/*
 * Edits one SIP account held in the static profile through a preference screen. On create and on
 * resume the profile's fields are copied into the default SharedPreferences, which the inflated
 * preferences then show and edit; on pause and on back press the stored values are copied back
 * into the same profile object. While the screen is resumed, a listener keeps each preference's
 * summary in step with its stored value. When the whitelabel string resource equals "No", the full
 * server, transport, NAT and encryption set is shown and copied; otherwise only username,
 * password, display name and the video options are. A back press with the required fields filled
 * in puts the profile into SharedSettings' list and asks the bound BackgroundEngine to save the
 * list and then register or unregister the account.
 */
package co.jalrizo.corelib;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;

import com.jaldator.nagtelapp.R;

import java.util.ArrayList;

/**
 * The class is its own SharedPreferences listener. It is registered in onResume and unregistered
 * in onPause, so summaries only update while the screen is in the foreground.
 */
public class SIPAccount extends PreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener {
	private static final String SIP_TAG = "SIP Detail screen";
	/**
	 * These are filled in by onCreate. The fields outside the video group are looked up only when
	 * whitelabel is "No", so otherwise they stay null, and onSharedPreferenceChanged touches them
	 * only in its "No" branch.
	 */
	EditTextPreference mAccountName, mUsername, mPassword, mDisplayname, mDomain, mProxy,
			mAuth, mVoicemail, mBalanceCheck;
	ListPreference mDtmf, mTransport, mEncryptAudio;
	CheckBoxPreference mIncoming, mUdpenabled, mGlobalip, mGlobalip3G, mStun, mStun3G, mOutboundenabled;
	EditTextPreference mRegexpiry, mUdpinterval, mStunserver, mOutboundDomain;
	ListPreference mOutboundTransport;
	
	private CheckBoxPreference subscribePref;
	private CheckBoxPreference proxyRequirePref;
	
	private CheckBoxPreference enableVideoPref;
	private CheckBoxPreference offerVideoPref;
	private CheckBoxPreference autoSendVideoPref;
	private CheckBoxPreference autoSpeakerPref;
	
	/**
	 * This id is passed to showDialog by onBackPressed and matched in onCreateDialog.
	 */
	static final private int DIALOG_YES_NO_MESSAGE = 1;
	
	/**
	 * The caller sets this before starting the activity, and onCreate reads it at once through
	 * writeProfileToPreferences. Edits go into this same object, and onBackPressed stores this
	 * exact instance in the profiles list.
	 */
	public static Profile profile;
	/**
	 * This is set by SipAccountServiceConnection once the service is bound, and it is used only in
	 * onBackPressed.
	 */
	BackgroundEngine backgroundEngine;
	boolean isBound = false;
	/**
	 * This comes from the "newaccount" intent extra. It chooses between add and replace, and
	 * between registerAccount and unregisterAccount, in onBackPressed.
	 */
	private boolean isNewAccount = false; // set when the account is added
	/**
	 * This is registered for the app's stop action at the end of onCreate and unregistered in
	 * onDestroy.
	 */
	private BroadcastReceiver receiver = new SipAccountFinishReceiver(this);
	/**
	 * It is bound in onStart and unbound in onStop when isBound is set.
	 */
	private ServiceConnection serviceConnection = new SipAccountServiceConnection(this);

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		isNewAccount = getIntent().getBooleanExtra("newaccount", false);
		// The profile is written to the stored preferences before addPreferencesFromResource, so
		// the inflated preferences load this account's values and not those left from another
		// account.
		writeProfileToPreferences();
		
		
		// Get prefs
		SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(SIPAccount.this);
		// The findPreference lookups below only work after this inflation. Each key they use has
		// to exist in this XML, or the casts and setSummary calls get null.
		addPreferencesFromResource(R.xml.sipaccount);
		UserPrefsSettings settings = SharedSettings.getInstance().userPrefs;
		// Username
		mUsername = (EditTextPreference) findPreference("username");
		// Text summaries show the stored value, or an empty string when the key is absent.
		mUsername.setSummary(sharedPrefs.getString("username", ""));

		// Password
		mPassword = (EditTextPreference) findPreference("password");
		// The summary shows one asterisk per character instead of the password, so "abc" is shown
		// as "***". With null text, the summary set in the XML stays.
		if (mPassword.getText() != null) {
			String stars = "";
			for (int n = 0; n < mPassword.getText().length(); n++)
				stars += "*";
			mPassword.setSummary(stars);
		}

		// displayname
		mDisplayname = (EditTextPreference) findPreference("displayname");
		mDisplayname.setSummary(sharedPrefs.getString("displayname", ""));
		// The global video switch from the user settings decides whether the video group is shown
		// at all.
		if(settings.enableGlobalVideo)
		{
			enableVideoPref = (CheckBoxPreference) findPreference("enable_sip_video");
			boolean videoEnabled = sharedPrefs.getBoolean("enable_sip_video", false);
			if(videoEnabled) 
				enableVideoPref.setSummary(getString(R.string.checkbox_enabled));
			else enableVideoPref.setSummary(getString(R.string.checkbox_disabled));
			offerVideoPref = (CheckBoxPreference) findPreference("offer_sip_video");
			autoSendVideoPref  = (CheckBoxPreference) findPreference("auto_send_video");
			autoSpeakerPref = (CheckBoxPreference) findPreference("auto_speaker_on");
			
			// The three dependent options get summaries only when video is on. Otherwise they are
			// greyed out and keep their XML summaries until the listener re-enables them.
			if(videoEnabled)
			{
				boolean enabled = sharedPrefs.getBoolean("offer_sip_video", false);
				if(enabled) 
					offerVideoPref.setSummary(getString(R.string.checkbox_enabled));
				else offerVideoPref.setSummary(getString(R.string.checkbox_disabled));
				enabled = sharedPrefs.getBoolean("auto_send_video", false);
				if(enabled) 
					autoSendVideoPref.setSummary(getString(R.string.checkbox_enabled));
				else autoSendVideoPref.setSummary(getString(R.string.checkbox_disabled));
				enabled = sharedPrefs.getBoolean("auto_speaker_on", false);
				if(enabled) 
					autoSpeakerPref.setSummary(getString(R.string.checkbox_enabled));
				else autoSpeakerPref.setSummary(getString(R.string.checkbox_disabled));
			}
			else
			{
				// These match the states set in onSharedPreferenceChanged when enable_sip_video is
				// switched off.
				offerVideoPref.setEnabled(false);
				autoSendVideoPref.setEnabled(false);
				autoSpeakerPref.setEnabled(false);
			}
		}
		// if video is not supported, remove dependent options and items
		else
		{
			// Without global video, the dependents are taken out of the video category and the
			// whole category is taken out of the advanced screen. The fields still point at the
			// removed preferences, so the listener's video branches can still call them.
			PreferenceCategory videoOptions = (PreferenceCategory)findPreference("video_category");
			enableVideoPref = (CheckBoxPreference) findPreference("enable_sip_video");
			enableVideoPref.setEnabled(false);
			
			offerVideoPref = (CheckBoxPreference) findPreference("offer_sip_video");
			offerVideoPref.setEnabled(false);
			videoOptions.removePreference(offerVideoPref);
			
			autoSendVideoPref  = (CheckBoxPreference) findPreference("auto_send_video");
			autoSendVideoPref.setEnabled(false);
			videoOptions.removePreference(autoSendVideoPref);
			
			autoSpeakerPref = (CheckBoxPreference) findPreference("auto_speaker_on");
			autoSpeakerPref.setEnabled(false);
			videoOptions.removePreference(autoSpeakerPref);
			
			PreferenceScreen advancedOptions = (PreferenceScreen)findPreference("account_advanced");
			advancedOptions.removePreference(videoOptions);
		}
		
		// The same "No" check also gates onSharedPreferenceChanged, writeProfileToPreferences and
		// readPreferencesIntoProfile, and all four have to agree on which keys exist.
		if(getString(R.string.whitelabel).equals("No"))
		{
			DialRulePreference dialRulePrefs = (DialRulePreference)findPreference("dialrulepref");
			// The dial rule preference is given this activity.
			dialRulePrefs.setAccount(this);
			// AccountName
			mAccountName = (EditTextPreference) findPreference("accountname");
			mAccountName.setSummary(sharedPrefs.getString("accountname", ""));
			
			// Domain, proxy, auth, voicemail, balancecheck
			mDomain = (EditTextPreference) findPreference("domain");
			mDomain.setSummary(sharedPrefs.getString("domain", ""));
			mProxy = (EditTextPreference) findPreference("proxy");
			mProxy.setSummary(sharedPrefs.getString("proxy", ""));
			mAuth = (EditTextPreference) findPreference("authusername");
			mAuth.setSummary(sharedPrefs.getString("authusername", ""));
			mVoicemail = (EditTextPreference) findPreference("voicemail");
			mVoicemail.setSummary(sharedPrefs.getString("voicemail", ""));
			mBalanceCheck = (EditTextPreference) findPreference("balancecheck");
			mBalanceCheck.setSummary(sharedPrefs.getString("balancecheck", ""));
			mDtmf = (ListPreference) findPreference("dtmfmode");
			mDtmf.setSummary(sharedPrefs.getString("dtmfmode", ""));
			mTransport = (ListPreference) findPreference("transport");
			// With no stored transport, setValueIndex(0) selects and stores the first list entry,
			// so the getString for the summary just below returns that entry instead of an empty
			// string. The outbound transport and audio encryption lists below use the same step.
			if (sharedPrefs.getString("transport", "").equals("")){
				mTransport.setValueIndex(0);
			}
			mTransport.setSummary(sharedPrefs.getString("transport", ""));
	
			mIncoming = (CheckBoxPreference) findPreference("incoming");
			if (sharedPrefs.getBoolean("incoming", false)) {
				mIncoming.setSummary(getString(R.string.checkbox_enabled));
			} else {
				mIncoming.setSummary(getString(R.string.checkbox_disabled));
			}
			// Registration expiry and the keep-alive interval are stored as text, because
			// EditTextPreference keeps strings; readPreferencesIntoProfile parses them back to
			// int.
			mRegexpiry = (EditTextPreference) findPreference("sipregister");
			mRegexpiry.setSummary(sharedPrefs.getString("sipregister", ""));
			
			subscribePref = (CheckBoxPreference) findPreference("subscribe");
			if (sharedPrefs.getBoolean("subscribe", false)) {
				subscribePref.setSummary(getString(R.string.checkbox_enabled));
			} else {
				subscribePref.setSummary(getString(R.string.checkbox_disabled));
			}
			
			proxyRequirePref = (CheckBoxPreference) findPreference("proxyrequire");
			if (sharedPrefs.getBoolean("proxyrequire", false)) {
				proxyRequirePref.setSummary(getString(R.string.checkbox_enabled));
			} else {
				proxyRequirePref.setSummary(getString(R.string.checkbox_disabled));
			}
			
			mUdpenabled = (CheckBoxPreference) findPreference("udp");
			if (sharedPrefs.getBoolean("udp", false)) {
				mUdpenabled.setSummary(getString(R.string.checkbox_enabled));
			} else {
				mUdpenabled.setSummary(getString(R.string.checkbox_disabled));
			}
			
			mUdpinterval = (EditTextPreference) findPreference("interval");
			mUdpinterval.setSummary(sharedPrefs.getString("interval", ""));
			
			mGlobalip = (CheckBoxPreference) findPreference("globalip");
			if (sharedPrefs.getBoolean("globalip", false)) {
				mGlobalip.setSummary(getString(R.string.checkbox_enabled));
			} else {
				mGlobalip.setSummary(getString(R.string.checkbox_disabled));
			}
			mGlobalip3G = (CheckBoxPreference) findPreference("globalip3G");
			if (sharedPrefs.getBoolean("globalip3G", false)) {
				mGlobalip3G.setSummary(getString(R.string.checkbox_enabled));
			} else {
				mGlobalip3G.setSummary(getString(R.string.checkbox_disabled));
			}
			mStun = (CheckBoxPreference) findPreference("stun");
			if (sharedPrefs.getBoolean("stun", false)) {
				mStun.setSummary(getString(R.string.checkbox_enabled));
			} else {
				mStun.setSummary(getString(R.string.checkbox_disabled));
			}
			mStun3G = (CheckBoxPreference) findPreference("stun3G");
			if (sharedPrefs.getBoolean("stun3G", false)) {
				mStun3G.setSummary(getString(R.string.checkbox_enabled));
			} else {
				mStun3G.setSummary(getString(R.string.checkbox_disabled));
			}
			mStunserver = (EditTextPreference) findPreference("stunserver");
			mStunserver.setSummary(sharedPrefs.getString("stunserver", ""));
			
			mOutboundenabled = (CheckBoxPreference) findPreference("outbound_proxy_enabled");
			if (sharedPrefs.getBoolean("outbound_proxy_enabled", false)) {
				mOutboundenabled.setSummary(getString(R.string.checkbox_enabled));
			} else {
				mOutboundenabled.setSummary(getString(R.string.checkbox_disabled));
			}
			mOutboundDomain = (EditTextPreference) findPreference("outbound_domain");
			mOutboundDomain.setSummary(sharedPrefs.getString("outbound_domain", ""));
			mOutboundTransport = (ListPreference) findPreference("outbound_transport");
			if (sharedPrefs.getString("outbound_transport", "").equals("")){
				mOutboundTransport.setValueIndex(0);
			}
			mOutboundTransport.setSummary(sharedPrefs.getString("outbound_transport", ""));
			
			mEncryptAudio = (ListPreference) findPreference("encrypt_audio");
			if (sharedPrefs.getString("encrypt_audio", "").equals("")){
				mEncryptAudio.setValueIndex(0);
			}
			mEncryptAudio.setSummary(sharedPrefs.getString("encrypt_audio", ""));
		}
		IntentFilter filter = new IntentFilter();
		// The receiver has to be unregistered in onDestroy, or it leaks past the activity.
		filter.addAction(SessionTalkApp.getStopAppAction());
		registerReceiver(receiver, filter);
	}
	

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreference, String key) {
		if(getString(R.string.whitelabel).equals("No"))
		{
			if (key.equals("username")) {
				mUsername.setSummary(sharedPreference.getString("username", ""));
			} else if (key.equals("password")) {
				// The preference is looked up again and its current text is used, not the stored
				// string, with the same one-asterisk-per-character rule as onCreate.
				mPassword = (EditTextPreference) findPreference("password");
				if (mPassword.getText() != null) {
					String stars = "";
					for (int n = 0; n < mPassword.getText().length(); n++)
						stars += "*";
					mPassword.setSummary(stars);
				}
			} else if (key.equals("displayname")) {
				mDisplayname.setSummary(sharedPreference.getString("displayname", ""));
			} else if (key.equals("accountname")) {
				mAccountName.setSummary(sharedPreference.getString("accountname", ""));
			} else if (key.equals("domain")) {
				mDomain.setSummary(sharedPreference.getString("domain", ""));
			} else if (key.equals("proxy")) {
				mProxy.setSummary(sharedPreference.getString("proxy", ""));
			} else if (key.equals("authusername")) {
				mAuth.setSummary(sharedPreference.getString("authusername", ""));
			} else if (key.equals("voicemail")) {
				mVoicemail.setSummary(sharedPreference.getString("voicemail", ""));
			} else if (key.equals("balancecheck")) {
				mBalanceCheck.setSummary(sharedPreference.getString("balancecheck", ""));
			} else if (key.equals("dtmfmode")) {
				mDtmf.setSummary(sharedPreference.getString("dtmfmode", ""));
			} else if (key.equals("transport")) {
				mTransport.setSummary(sharedPreference.getString("transport", ""));
			} else if (key.equals("incoming")) {
				if (sharedPreference.getBoolean("incoming", false)) {
					// The checkbox summaries here are literal text, while onCreate takes the same
					// words from string resources.
					mIncoming.setSummary("Enabled");
				} else {
					mIncoming.setSummary("Disabled");
				}
			} else if (key.equals("sipregister")) {
				mRegexpiry.setSummary(sharedPreference.getString("sipregister", ""));
			} else if (key.equals("interval")) {
				mUdpinterval.setSummary(sharedPreference.getString("interval", ""));
			} else if (key.equals("udp")) {
				if (sharedPreference.getBoolean("udp", false)) {
					mUdpenabled.setSummary("Enabled");
				} else {
					mUdpenabled.setSummary("Disabled");
				}
			} else if (key.equals("subscribe")) {
				if (sharedPreference.getBoolean("subscribe", false)) {
					subscribePref.setSummary("Enabled");
				} else {
					subscribePref.setSummary("Disabled");
				}
			} else if (key.equals("proxyrequire")) {
				if (sharedPreference.getBoolean("proxyrequire", false)) {
					proxyRequirePref.setSummary("Enabled");
				} else {
					proxyRequirePref.setSummary("Disabled");
				}
			} else if (key.equals("globalip")) {
				if (sharedPreference.getBoolean("globalip", false)) {
					mGlobalip.setSummary("Enabled");
				} else {
					mGlobalip.setSummary("Disabled");
				}
			} else if (key.equals("globalip3G")) {
				if (sharedPreference.getBoolean("globalip3G", false)) {
					mGlobalip3G.setSummary("Enabled");
				} else {
					mGlobalip3G.setSummary("Disabled");
				}
			} else if (key.equals("stun")) {
				if (sharedPreference.getBoolean("stun", false)) {
					mStun.setSummary("Enabled");
				} else {
					mStun.setSummary("Disabled");
				}
			} else if (key.equals("stun3G")) {
				if (sharedPreference.getBoolean("stun3G", false)) {
					mStun3G.setSummary("Enabled");
				} else {
					mStun3G.setSummary("Disabled");
				}
			} else if (key.equals("stunserver")) {
				mStunserver.setSummary(sharedPreference.getString("stunserver", ""));
			} else if (key.equals("outbound_proxy_enabled")) {
				if (sharedPreference.getBoolean("outbound_proxy_enabled", false)) {
					mOutboundenabled.setSummary("Enabled");
				} else {
					mOutboundenabled.setSummary("Disabled");
				}
			} else if (key.equals("outbound_domain")) {
				mOutboundDomain.setSummary(sharedPreference.getString("outbound_domain", ""));
			} else if (key.equals("outbound_transport")) {
				mOutboundTransport.setSummary(sharedPreference.getString("outbound_transport", ""));
			} else if (key.equals("encrypt_audio")) {
				mEncryptAudio.setSummary(sharedPreference.getString("encrypt_audio", ""));
			} else if (key.equals("enable_sip_video")) {
				// Switching video on or off enables or disables the three dependent options,
				// matching the state onCreate sets up.
				if(sharedPreference.getBoolean("enable_sip_video", false))
					{
						enableVideoPref.setSummary("Enabled");
						offerVideoPref.setEnabled(true);
						autoSendVideoPref.setEnabled(true);
						autoSpeakerPref.setEnabled(true);
					}
					else
					{
						enableVideoPref.setSummary("Disabled");
						offerVideoPref.setEnabled(false);
						autoSendVideoPref.setEnabled(false);
						autoSpeakerPref.setEnabled(false);
					}
			} else if (key.equals("offer_sip_video")) {
				if(sharedPreference.getBoolean("offer_sip_video", false))
					offerVideoPref.setSummary("Enabled");
				else offerVideoPref.setSummary("Disabled");
			} else if (key.equals("auto_send_video")) {
				if(sharedPreference.getBoolean("auto_send_video", false))
					autoSendVideoPref.setSummary("Enabled");
				else autoSendVideoPref.setSummary("Disabled");
			}  else if (key.equals("auto_speaker_on")) {
				if(sharedPreference.getBoolean("auto_speaker_on", false))
					autoSpeakerPref.setSummary("Enabled");
				else autoSpeakerPref.setSummary("Disabled");
			} 
			}
		else if (key.equals("username")) {
			mUsername.setSummary(sharedPreference.getString("username", ""));
		} else if (key.equals("password")) {
			mPassword = (EditTextPreference) findPreference("password");
			if (mPassword.getText() != null) {
				String stars = "";
				for (int n = 0; n < mPassword.getText().length(); n++)
					stars += "*";
				mPassword.setSummary(stars);
			}
		} else if (key.equals("displayname")) {
			mDisplayname.setSummary(sharedPreference.getString("displayname", ""));
		} else if (key.equals("enable_sip_video")) {
			if(sharedPreference.getBoolean("enable_sip_video", false))
				{
					enableVideoPref.setSummary("Enabled");
					offerVideoPref.setEnabled(true);
					autoSendVideoPref.setEnabled(true);
					autoSpeakerPref.setEnabled(true);
				}
				else
				{
					enableVideoPref.setSummary("Disabled");
					offerVideoPref.setEnabled(false);
					autoSendVideoPref.setEnabled(false);
					autoSpeakerPref.setEnabled(false);
				}
		} else if (key.equals("offer_sip_video")) {
			if(sharedPreference.getBoolean("offer_sip_video", false))
				offerVideoPref.setSummary("Enabled");
			else offerVideoPref.setSummary("Disabled");
		} else if (key.equals("auto_send_video")) {
			if(sharedPreference.getBoolean("auto_send_video", false))
				autoSendVideoPref.setSummary("Enabled");
			else autoSendVideoPref.setSummary("Disabled");
		}  else if (key.equals("auto_speaker_on")) {
			if(sharedPreference.getBoolean("auto_speaker_on", false))
				autoSpeakerPref.setSummary("Enabled");
			else autoSpeakerPref.setSummary("Disabled");
		} 
	}

	@Override
	public void onResume() {
		super.onResume();
		// Edits from the last pause were already read into the profile, so this rewrite brings
		// them back unchanged. The listener is registered only after the commit, so the rewrite
		// itself causes no summary callbacks.
		writeProfileToPreferences();
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		prefs.registerOnSharedPreferenceChangeListener(this);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// The edits are copied into the static profile before the listener is removed, so they
		// survive in memory even when the screen is left without a back press.
		readPreferencesIntoProfile();
		
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		prefs.unregisterOnSharedPreferenceChangeListener(this);
	}	

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;
		AlertDialog.Builder builder;
		switch(id) {
		case DIALOG_YES_NO_MESSAGE:
			builder = new AlertDialog.Builder(this);
			builder.setMessage(R.string.dismissprofilemessage)
				   .setTitle(R.string.dismissprofiletitle)
			       .setCancelable(false)
			       .setPositiveButton("Yes", new FinishDialogClickListener(this))
			       .setNegativeButton("No", new CancelDialogClickListener(this));
			dialog = builder.create();
			break;
		default:
			dialog = null;
		}
		return dialog;
	}
	
	
	@Override
	protected void onStart() {
		super.onStart();
		// The binding goes through the application context, and onStop unbinds through the same
		// context. BIND_AUTO_CREATE starts the engine if it is not running, and onStart binds
		// again each time the screen becomes visible.
		Intent intent = new Intent(this, BackgroundEngine.class);
		getApplicationContext().bindService(intent, serviceConnection, BIND_AUTO_CREATE);
		
	}


	@Override
	protected void onDestroy() {
		// Result code 2 is also set in onStop and when a new account is added, so the caller sees
		// 2 however the screen closes.
		setResult(2);
		unregisterReceiver(receiver);
		receiver = null;
		super.onDestroy();
	}


	@Override
	protected void onStop() {
		try {
			
			// isBound is set by SipAccountServiceConnection. The unbind runs only when it is true,
			// and exceptions from it are ignored.
			if(isBound) {
				getApplicationContext().unbindService(serviceConnection);
				isBound = false;
			}
		} catch(Exception e) {
			
		}
		setResult(2);
		super.onStop();
	}



	@Override
	public void onBackPressed() {
		// Must have at least a username, password, account name, and domain.
		try {
		// Any exception from here on, such as a null backgroundEngine before the engine is bound,
		// is swallowed, and the screen stays open.
		readPreferencesIntoProfile();
		// When whitelabel is not "No", AccountName and Domain are not read back from the
		// preferences, so this check uses whatever values the profile already held.
		if (  profile.Username.equals("") ||
			  profile.Password.equals("") || 
			  profile.AccountName.equals("") || 
			  profile.Domain.equals("")) {
			// The screen stays open, and the dialog lets the user choose whether to leave with the
			// required fields incomplete.
			showDialog(DIALOG_YES_NO_MESSAGE);
		} else {	
			SharedSettings settings = SharedSettings.getInstance();
			// A new account is added once, even when an earlier back press stopped short.
			if(isNewAccount && !settings.getProfiles().contains(profile)) {
				settings.getProfiles().add(profile);
				setResult(2);
			}
			else {
				// The match is by ProfileId, and the matching entry is overwritten with this
				// instance. set does not change the list's structure, so iterating while setting
				// does not throw. If no id matches, the list is left unchanged.
				for(Profile aProfile: (ArrayList<Profile>) settings.getProfiles()) {
					if(aProfile.ProfileId == profile.ProfileId) {
						int index = settings.getProfiles().indexOf(aProfile);
						settings.getProfiles().set(index, profile);
					}
				}
			}
			// For example, the first account added to an empty list makes the size 1, and that
			// account becomes active.
			if(settings.getProfiles().size() == 1) {
				// this is the only profile, so make it active
				profile.active = true;
			}
			
			// backgroundEngine is set by SipAccountServiceConnection once the engine is bound.
			this.backgroundEngine.saveProfileList();
			if(isNewAccount) {
				backgroundEngine.registerAccount(profile.ProfileId);
			} else {
				backgroundEngine.unregisterAccount(profile.ProfileId);
			}

			// The activity closes only after the profile has been stored and the engine called.
			super.onBackPressed();
		}
	} catch (Exception e) {}
	}


	private void writeProfileToPreferences() {
		// clear removes every key from the default SharedPreferences before the profile is
		// written. Keys that are not written back, such as the server fields when whitelabel is
		// not "No", then read as their getString or getBoolean defaults.
		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this).edit();
		editor.clear();
		editor.putString("username", profile.Username);
		editor.putString("password", profile.Password);
		editor.putString("displayname", profile.Displayname);
		editor.putBoolean("enable_sip_video", profile.EnableSipVideo);
		editor.putBoolean("offer_sip_video", profile.OfferSipVideo);
		editor.putBoolean("auto_send_video", profile.AutoSendVideo);
		editor.putBoolean("auto_speaker_on", profile.AutoSpeakerOn);
		if(getString(R.string.whitelabel).equals("No"))
		{
				editor.putString("accountname",   profile.AccountName);
				editor.putString("domain",   profile.Domain);
				editor.putString("proxy",  profile.Proxy);
				editor.putString("authusername",   profile.Authuser);
				editor.putString("voicemail",   profile.VoicemailNo);
				editor.putString("balancecheck",   profile.balanceCheck);
				editor.putString("dtmfmode",   profile.DTMFMode);
				editor.putString("transport",  profile.Transport);
				editor.putBoolean("incoming",  profile.IncomingCalls);
				// Int fields are written as text for the EditTextPreferences, and
				// readPreferencesIntoProfile parses them back.
				editor.putString("sipregister",  Integer.toString(profile.RegExpiry));
				editor.putBoolean("udp",  profile.EnableUdpKeepalives);
				editor.putBoolean("subscribe",  profile.SubscribeMWI);
				editor.putBoolean("proxyrequire",  profile.ProxyRequireNortel);
				editor.putString("interval",  Integer.toString(profile.UdpInterval));
				editor.putBoolean("globalip",  profile.GlobalIP);
				editor.putBoolean("globalip3G",  profile.GlobalIP3g);
				editor.putBoolean("stun",  profile.StunEnabled);
				editor.putBoolean("stun3G",  profile.Stun3GEnabled);
				editor.putString("stunserver",  profile.StunServer);
				editor.putBoolean("outbound_proxy_enabled",  profile.OutboundEnabled);
				editor.putString("outbound_domain",  profile.OutboundDomain);
				editor.putString("outbound_transport",  profile.OutboundTransport);
				editor.putString("encrypt_audio",  profile.EncryptAudio);
		}
		// commit writes synchronously, so the preferences inflated right after this call in
		// onCreate already see the new values.
		editor.commit();
		
	}


	@Override
	public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, final Preference preference) {
		// super runs first so a nested PreferenceScreen has already created its dialog. That
		// dialog's window then gets a new drawable made from this window's background, so the
		// nested screen draws the same background.
		super.onPreferenceTreeClick(preferenceScreen, preference);
		if (preference!=null)
			if (preference instanceof PreferenceScreen)
				if (((PreferenceScreen)preference).getDialog()!=null)
					((PreferenceScreen)preference).getDialog().getWindow().getDecorView().setBackgroundDrawable(this.getWindow().getDecorView().getBackground().getConstantState().newDrawable());
		// The method returns false whatever super returned.
		return false;
	}
	/**
	 * Used by onPause and onBackPressed. The codec lists are built only when null, so an existing
	 * profile keeps its codec choices and only a fresh profile gets these defaults.
	 */
	public final void readPreferencesIntoProfile()
	{
		SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
		profile.Username = sharedPrefs.getString("username", "");
		profile.Password = sharedPrefs.getString("password", "");
		profile.Displayname = sharedPrefs.getString("displayname", "");
		if (profile.CodecsWifiArray==null)
		{
			SharedSettings settings = SharedSettings.getInstance();
			// The WiFi order is G722, G711U, G711A, GSM, iLBC, all enabled. G729A is added last
			// only when whitelabel is "No", enabled when lowbitrate is set and disabled otherwise.
			profile.CodecsWifiArray = new ArrayList<SerializablePair<String,Boolean>>();
			profile.CodecsWifiArray.add(new SerializablePair<String,Boolean>("G722", true));
			profile.CodecsWifiArray.add(new SerializablePair<String,Boolean>("G711U", true));
			profile.CodecsWifiArray.add(new SerializablePair<String,Boolean>("G711A", true));
			profile.CodecsWifiArray.add(new SerializablePair<String,Boolean>("GSM", true));
			profile.CodecsWifiArray.add(new SerializablePair<String,Boolean>("iLBC", true));
			if(getString(R.string.whitelabel).equals("No")){
				if (settings.userPrefs.lowbitrate)
				{
					profile.CodecsWifiArray.add(new SerializablePair<String,Boolean>("G729A", true));
				}
				else profile.CodecsWifiArray.add(new SerializablePair<String,Boolean>("G729A", false));
			}
		}
		if (profile.Codecs3GArray==null)
		{
			SharedSettings settings = SharedSettings.getInstance();
			// The 3G list puts G729A first when whitelabel is "No" and lowbitrate is set; with
			// lowbitrate off it is appended last and disabled. With lowbitrate on, the order is
			// G729A, GSM, iLBC, G711U, G711A, G722; in whitelabel mode there is no G729A entry.
			profile.Codecs3GArray = new ArrayList<SerializablePair<String,Boolean>>();
			if(getString(R.string.whitelabel).equals("No"))
			{
				if (settings.userPrefs.lowbitrate)
				{
					profile.Codecs3GArray.add(new SerializablePair<String,Boolean>("G729A", true));
				}
			}
			profile.Codecs3GArray.add(new SerializablePair<String,Boolean>("GSM", true));
			profile.Codecs3GArray.add(new SerializablePair<String,Boolean>("iLBC", true));
			profile.Codecs3GArray.add(new SerializablePair<String,Boolean>("G711U", true));
			profile.Codecs3GArray.add(new SerializablePair<String,Boolean>("G711A", true));
			profile.Codecs3GArray.add(new SerializablePair<String,Boolean>("G722", true));
			if(getString(R.string.whitelabel).equals("No"))
				if (!settings.userPrefs.lowbitrate)
					profile.Codecs3GArray.add(new SerializablePair<String,Boolean>("G729A", false));
		}
		profile.EnableSipVideo = sharedPrefs.getBoolean("enable_sip_video", false);
		profile.OfferSipVideo = sharedPrefs.getBoolean("offer_sip_video", false);
		profile.AutoSendVideo = sharedPrefs.getBoolean("auto_send_video", false);
		profile.AutoSpeakerOn = sharedPrefs.getBoolean("auto_speaker_on", false);
		if(getString(R.string.whitelabel).equals("No"))
		{
			profile.AccountName =sharedPrefs.getString("accountname", "");
			profile.Domain = sharedPrefs.getString("domain", "");
			profile.Proxy =  sharedPrefs.getString("proxy", "");
			profile.Authuser = sharedPrefs.getString("authusername", "");
			profile.VoicemailNo = sharedPrefs.getString("voicemail", "");
			profile.balanceCheck = sharedPrefs.getString("balancecheck", "");
			profile.DTMFMode =  sharedPrefs.getString("dtmfmode", "");
			profile.Transport = sharedPrefs.getString("transport", "");
			// The true defaults for incoming, udp and globalip apply only when a key is absent.
			// After writeProfileToPreferences in "No" mode, these keys are always present.
			profile.IncomingCalls = sharedPrefs.getBoolean("incoming", true);
			// parseInt throws on empty or non-numeric text, which keeps the account's value. The
			// "600" and "15" defaults apply only when the key is absent.
			try {
				// An empty or non-numeric entry makes parseInt throw, which leaves the profile's
				// earlier RegExpiry; the same holds for UdpInterval below.
				profile.RegExpiry =  Integer.parseInt(sharedPrefs.getString("sipregister", "600"));
			} catch (NumberFormatException e) {
			}
			profile.EnableUdpKeepalives = sharedPrefs.getBoolean("udp", true);
			try {
				profile.UdpInterval =   Integer.parseInt(sharedPrefs.getString("interval", "15"));
			} catch (NumberFormatException e) {
			}
			profile.SubscribeMWI =   sharedPrefs.getBoolean("subscribe", false);
			profile.ProxyRequireNortel =   sharedPrefs.getBoolean("proxyrequire", false);
			profile.GlobalIP = sharedPrefs.getBoolean("globalip", true);
			profile.GlobalIP3g = sharedPrefs.getBoolean("globalip3G", false);
			profile.StunEnabled = sharedPrefs.getBoolean("stun", false);
			profile.Stun3GEnabled = sharedPrefs.getBoolean("stun3G", false);
			profile.StunServer = sharedPrefs.getString("stunserver", "");
			profile.OutboundEnabled = sharedPrefs.getBoolean("outbound_proxy_enabled", false);
			profile.OutboundDomain = sharedPrefs.getString("outbound_domain", "");
			profile.OutboundTransport = sharedPrefs.getString("outbound_transport", "");
			profile.EncryptAudio = sharedPrefs.getString("encrypt_audio", "");
		}
		// This runs last, so it works from the username, domain and other fields just copied in.
		profile.buildAor();
	}
}
