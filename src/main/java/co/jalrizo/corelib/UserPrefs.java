/*
 * Shows the app's user preferences on a preference screen and copies them between the shared
 * UserPrefsSettings object and the default SharedPreferences. onCreate refills the default
 * preferences from the settings object, loads the preference layout and writes an enabled or
 * disabled summary under each checkbox. While the screen is resumed, onSharedPreferenceChanged
 * keeps those summaries current and acts at once on the video and dialer keys. onBackPressed
 * copies the edited values back into the settings object and saves them through the
 * BackgroundEngine service, which onStart binds and onStop unbinds. A picked picture is also saved
 * as a large and a small PNG call image.
 */
package co.jalrizo.corelib;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceManager;
import android.preference.RingtonePreference;
import android.provider.MediaStore;
import android.widget.ImageView;

import com.jaldator.nagtelapp.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class UserPrefs extends PreferenceActivity
implements SharedPreferences.OnSharedPreferenceChangeListener, Preference.OnPreferenceChangeListener
{
	private final static String USER_TAG = "User Prefs screen";
	/**
	 * Closes this screen when the app-wide stop action is broadcast; it is registered at the end
	 * of onCreate and unregistered in onDestroy.
	 */
	private BroadcastReceiver mEndAppReceiver = new EndActivityReceiver(this);
	/**
	 * The shared user preferences taken from SharedSettings; onCreate reads it, and onBackPressed
	 * and the enable_video change write back into it.
	 */
	private UserPrefsSettings settings;
	
	
	/**
	 * Widgets looked up in onCreate. Those behind a resource flag (vibrate, playringtone, siplog,
	 * wifiawake, the ringtone entry) stay null when that flag is not Yes, which is why each use of
	 * them in onSharedPreferenceChanged checks the same flag first.
	 */
	CheckBoxPreference mEcho;
	CheckBoxPreference mAllow3G;
	CheckBoxPreference mSiplog;
	CheckBoxPreference mWifiawake;
	CheckBoxPreference mVibrate;
	CheckBoxPreference mContactimage;
	CheckBoxPreference mPlayringtone;
	CheckBoxPreference mEnableVideo;
	CheckBoxPreference mVerifytls;
	private CheckBoxPreference integrateDialerPref;
	private CheckBoxPreference autoStartPref;
	
	ListPreference mInputsource;
	ListPreference mPlayback;
	ListPreference mAudioMode;
	ListPreference mVideoQuality;
	
	RingtonePreference mRingtone;

	EditTextPreference mForward;
	/**
	 * Not assigned in this class; it must be set before onBackPressed or an enable_video change,
	 * since both call into it.
	 */
	BackgroundEngine engine;
	/**
	 * Guards the unbind in onStop, which clears it; this class never sets it to true.
	 */
	boolean mBound = false;

	/**
	 * Finishes the screen; it is package-visible so objects given this activity can close it.
	 */
	final void EndActivity() {
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		SharedSettings sharedSettings = SharedSettings.getInstance();
		settings = sharedSettings.userPrefs;
		
		SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
		SharedPreferences.Editor editor = sharedPref.edit();

		// The settings object is the source of truth. Each time the screen opens, the default
		// preferences are wiped and refilled from it; a recreated screen keeps the edits they
		// hold. Edits flow back into it only in onBackPressed, or at once for enable_video.
		editor.clear();
		// Keys written here must match the keys used by the preference layout and the keys
		// onBackPressed reads back; singletouch is written and read back but no widget for it is
		// handled in this class.
		editor.putString("ringtone_pref", settings.ringtoneUri);
		editor.putBoolean("playringtone", settings.playRingtone);
		editor.putBoolean("vibrate", settings.vibrate);
		editor.putBoolean("echo", settings.echoCancellation);
		editor.putBoolean("use3g", settings.allow3G);
		editor.putBoolean("siplog", settings.siplog);
		editor.putBoolean("wifiawake", settings.awake);
		editor.putBoolean("singletouch", settings.singletouch);
		editor.putBoolean("contactimage", settings.contactImage);
		editor.putString("inputsource", settings.inputSource);
	        editor.putString("playbackstream", settings.playbackStream);
		editor.putString("audiomode", settings.audioMode);
		editor.putBoolean("integrateDialer", settings.integrateDialer);
		editor.putBoolean("autoStart", settings.autoStart);
		editor.putBoolean("verifytls", settings.verifytls);
		editor.putBoolean("enable_video", settings.enableGlobalVideo);
		editor.putString("video_quality", settings.videoQuality);
		if (savedInstanceState == null)
			editor.commit();
		
		// Loaded after the commit so each widget binds to the refilled values.
		addPreferencesFromResource(R.xml.userpreferences);
		// The log-clearing entry gets its click handler only when logging is turned on in
		// resources.
		if (getString(R.string.uselog).equals("Yes"))
	        {
	           Preference pref_delete_log = (Preference) findPreference("deletelog");
	           pref_delete_log.setOnPreferenceClickListener(new ClearLogClickListener(UserPrefs.this));
	        }
	        CallImagePreference callImgpref = (CallImagePreference) findPreference("callimgpref");
	        callImgpref.setUserPrefs(this);
		
		// Each checkbox summary is set from the value just stored: checkbox_enabled when true,
		// checkbox_disabled when false or missing.
		mAllow3G = (CheckBoxPreference) findPreference("use3g");
        if (sharedPref.getBoolean("use3g", false)) {
		mAllow3G.setSummary(getString(R.string.checkbox_enabled));
	} else {
		mAllow3G.setSummary(getString(R.string.checkbox_disabled));
	}
	
	mVerifytls = (CheckBoxPreference) findPreference("verifytls");
        if (sharedPref.getBoolean("verifytls", false)) {
		mVerifytls.setSummary(getString(R.string.checkbox_enabled));
	} else {
		mVerifytls.setSummary(getString(R.string.checkbox_disabled));
	}

	mEnableVideo = (CheckBoxPreference) findPreference("enable_video");
        // Kept in a local because it also decides below whether the quality list is shown.
        boolean enable_video = sharedPref.getBoolean("enable_video", false);
        if (enable_video) {
		mEnableVideo.setSummary(getString(R.string.checkbox_enabled));
	} else {
		mEnableVideo.setSummary(getString(R.string.checkbox_disabled));
	}
        
        PreferenceCategory video = (PreferenceCategory) findPreference("prefs_video");
        mVideoQuality = (ListPreference) findPreference("video_quality");
    	// With video off the quality list is disabled and removed from its category, so it is not
    	// shown; the field still points at it, so a later video_quality change can still set its
    	// summary.
    	if (!enable_video) {
    		mVideoQuality.setEnabled(false);
                video.removePreference(mVideoQuality);
    	}
    	else {        
            // An empty stored quality is replaced by the list entry at index 1; setValueIndex
            // persists that value, so the summary line below reads the new value back.
            if (sharedPref.getString("video_quality", "").equals("")) {
            	mVideoQuality.setValueIndex(1);
            }
	mVideoQuality.setSummary(sharedPref.getString("video_quality", ""));
	}


	if (getString(R.string.use_ring_pref).equals("Yes"))
	{

	// The ringtone entry and the play-ringtone checkbox are only set up when the ring preference
	// flag is Yes.
	mRingtone = (RingtonePreference) findPreference("ringtone_pref");
	Uri sound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
	// The stored URI is tried first; the system default ringtone is used when the key is missing
	// or its value is empty, which is what happens with the constructor defaults, where
	// ringtoneUri is empty.
	String tone =  sharedPref.getString("ringtone_pref", sound.toString());

	Ringtone r = RingtoneManager.getRingtone(UserPrefs.this, 
			tone != null && !tone.equals("") ? Uri.parse(tone) : sound);	

	// If no ringtone can be resolved, the summary is left as the layout set it.
	if (r != null) mRingtone.setSummary(r.getTitle(UserPrefs.this));
	
	mPlayringtone = (CheckBoxPreference) findPreference("playringtone");
        if (sharedPref.getBoolean("playringtone", false)) {
		mPlayringtone.setSummary(getString(R.string.checkbox_enabled));
	} else {
		mPlayringtone.setSummary(getString(R.string.checkbox_disabled));
	}
	}

	integrateDialerPref = (CheckBoxPreference) findPreference("integrateDialer");
        if (sharedPref.getBoolean("integrateDialer", false)) {
		integrateDialerPref.setSummary(getString(R.string.checkbox_enabled));
	} else {
		integrateDialerPref.setSummary(getString(R.string.checkbox_disabled));
	}

	autoStartPref = (CheckBoxPreference) findPreference("autoStart");
        if (sharedPref.getBoolean("autoStart", false)) {
		autoStartPref.setSummary(getString(R.string.checkbox_enabled));
	} else {
		autoStartPref.setSummary(getString(R.string.checkbox_disabled));
	}

	if (getString(R.string.uselog).equals("Yes"))
	{
	mSiplog = (CheckBoxPreference) findPreference("siplog");
        if (sharedPref.getBoolean("siplog", false)) {
		mSiplog.setSummary(getString(R.string.checkbox_enabled));
	} else {
		mSiplog.setSummary(getString(R.string.checkbox_disabled));
	}
	}

       if (getString(R.string.use_ring_pref).equals("Yes"))
       {

        mVibrate = (CheckBoxPreference) findPreference("vibrate");
        if (sharedPref.getBoolean("vibrate", false)) {
		mVibrate.setSummary(getString(R.string.checkbox_enabled));
	} else {
		mVibrate.setSummary(getString(R.string.checkbox_disabled));
	} 
       }

	mContactimage = (CheckBoxPreference) findPreference("contactimage");
        if (sharedPref.getBoolean("contactimage", false)) {
		mContactimage.setSummary(getString(R.string.checkbox_enabled));
	} else {
		mContactimage.setSummary(getString(R.string.checkbox_disabled));
	}

       if (getString(R.string.use_keepwifiawake_pref).equals("Yes"))
       {
        mWifiawake = (CheckBoxPreference) findPreference("wifiawake");
        if (sharedPref.getBoolean("wifiawake", false)) {
		mWifiawake.setSummary(getString(R.string.checkbox_enabled));
	} else {
		mWifiawake.setSummary(getString(R.string.checkbox_disabled));
	}
       }

	mEcho = (CheckBoxPreference) findPreference("echo");
        if (sharedPref.getBoolean("echo", false)) {
		mEcho.setSummary(getString(R.string.checkbox_enabled));
	} else {
		mEcho.setSummary(getString(R.string.checkbox_disabled));
	}

      mInputsource = (ListPreference) findPreference("inputsource");
      // An empty stored input source is replaced by list entry 4 and persisted by setValueIndex,
      // so the summary reads the new value; the playback and audio mode lists below fall back to
      // entry 0 the same way.
      if (sharedPref.getString("inputsource", "").equals("")) {
	mInputsource.setValueIndex(4);
	    }
	mInputsource.setSummary(sharedPref.getString("inputsource", ""));

      mPlayback = (ListPreference) findPreference("playbackstream");
      if (sharedPref.getString("playbackstream", "").equals("")) {
	mPlayback.setValueIndex(0);
	    }
	mPlayback.setSummary(sharedPref.getString("playbackstream", ""));
	
      mAudioMode = (ListPreference) findPreference("audiomode");
      if (sharedPref.getString("audiomode", "").equals("")) {
	mAudioMode.setValueIndex(0);
	    }
	mAudioMode.setSummary(sharedPref.getString("audiomode", ""));

	// Registered last, after the screen is built; onDestroy unregisters the same receiver.
	IntentFilter iFilter = new IntentFilter();
	iFilter.addAction(SessionTalkApp.getStopAppAction());
	registerReceiver(mEndAppReceiver, iFilter);
	}

	 /**
	  * Request code that onActivityResult matches to recognise a picture pick.
	  */
	 private static final int SELECT_PICTURE = 4531;
	    // Stores the picked picture as the large and small call image.
	    @Override
	    public void onActivityResult(int requestCode, int resultCode, Intent data) {
	        super.onActivityResult(requestCode, resultCode, data);
	    
	        // Only a successful result carrying the picture request code is handled; any other
	        // result does nothing.
	        if (resultCode == RESULT_OK) {
	            if (requestCode == SELECT_PICTURE) {
	                try{
	                     // A null data intent or a failed read throws inside the try and is only
	                     // printed.
	                     Uri uri = data.getData();
	                     
	                     SharedSettings.getInstance();
	                     ImageView callImage = (ImageView)findViewById(R.id.callImage);
	                     // The same picture is decoded twice: at target width 640 for the large
	                     // image and at 64 for the small one shown in the view.
	                     Bitmap largeBitmap = decodeSampledBitmap(uri, 640);
	                     Bitmap smallBitmap = decodeSampledBitmap(uri, 64);
	                                         
	                     FileOutputStream stream = null;
	                     // Both files go to app-private storage; the small file is written before
	                     // the large one, so a failure while writing the large one leaves the new
	                     // small image in place.
	                     stream = this.openFileOutput("smallbitmap.png", Context.MODE_PRIVATE);
	                     smallBitmap.compress(Bitmap.CompressFormat.PNG, 90, stream);
	                     stream.close();
	                      
	                     
	                     File f = this.getFileStreamPath("largebitmap.png");
	                     if(f.exists()) f.delete();
	                     stream = this.openFileOutput("largebitmap.png", Context.MODE_PRIVATE);
	                     largeBitmap.compress(Bitmap.CompressFormat.PNG, 90, stream);
	                     stream.close();
	                      
	                     // Only the small bitmap is shown in the call image view.
	                     callImage.setImageBitmap(smallBitmap);
	                }catch(FileNotFoundException e) {
	                     e.printStackTrace();
	                }catch(Exception e) {
	                     e.printStackTrace();
	                }
	            }
	        }
	    }
	    
	    /**
	     * Decodes the picture at uri, scaled down by a power of two chosen so both sides stay at
	     * least dstWidth; a first pass reads only the size, then the stream is reopened for the
	     * real decode. Example: a 3000x2000 picture with dstWidth 640 halves once to 1500x1000
	     * (n=2) and stops, because 500 is below 640; with dstWidth 64 it halves to 187x125 (n=16),
	     * since the next halving would give a height of 62.
	     */
	    private Bitmap decodeSampledBitmap(Uri uri, int dstWidth) throws IOException {
	        BitmapFactory.Options options = new BitmapFactory.Options();
	        options.inJustDecodeBounds = true;
	        try (InputStream in = getContentResolver().openInputStream(uri)) {
	            BitmapFactory.decodeStream(in, null, options);
	        }
	        int srcWidth = options.outWidth;
	        int srcHeight = options.outHeight;
	        
	        int n = 1;
	        
	        // Both halved sides must stay at least dstWidth, so the smaller side sets the limit;
	        // if the bounds read failed and the sizes are not positive, the loop never runs and n
	        // stays 1.
	        while (srcWidth / 2 >= dstWidth && srcHeight / 2 >= dstWidth) {
	            srcWidth /= 2;
	            srcHeight /= 2;
	            n *= 2;
	        }
	        
	        BitmapFactory.Options options2 = new BitmapFactory.Options();
	        options2.inSampleSize = n;
	        try (InputStream in = getContentResolver().openInputStream(uri)) {
	            return BitmapFactory.decodeStream(in, null, options2);
	        }
	    }
	    
	    
	    /**
	     * Returns the file path held in the MediaStore DATA column of the first row of a query on
	     * uri; managedQuery ties the cursor's lifetime to this activity.
	     */
	    public String getMediaPath(Uri uri)
	    {    
	        String resPath;
	        String []proj={MediaStore.Images.Media.DATA};
	        Cursor cursor = managedQuery( uri,proj,null,null,null);
	        int column_index = cursor 
	        .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
	        cursor.moveToFirst();
	                
	        resPath = cursor.getString(column_index);
	        
	        return resPath;
	    }


	/**
	 * Registered only on the ringtone entry in onResume, so the cast holds. The summary shows the
	 * chosen ringtone's title, or Silent when none can be resolved; returning true lets the new
	 * value be stored.
	 */
	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		RingtonePreference rPref = (RingtonePreference)preference;
		Ringtone r = RingtoneManager.getRingtone(UserPrefs.this, Uri.parse((String) newValue));
		if (r != null) rPref.setSummary(r.getTitle(UserPrefs.this));
		else rPref.setSummary("Silent");
		
		return true;
	}

	/**
	 * Fires only while the screen is resumed, since onResume registers it and onPause unregisters
	 * it. The checkbox summaries here use literal Enabled and Disabled text, while onCreate uses
	 * string resources. Keys with no branch, such as ringtone_pref and singletouch, are ignored.
	 */
	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPref, String key) {
    	if (key.equals("use3g"))
    	{
                if (sharedPref.getBoolean("use3g", false)) {
        		mAllow3G.setSummary("Enabled");
    	    	} else {
        		mAllow3G.setSummary("Disabled");
        	}
    	}
    	else if (key.equals("verifytls"))
    	{
                if (sharedPref.getBoolean("verifytls", false)) {
        		mVerifytls.setSummary("Enabled");
    	    	} else {
        		mVerifytls.setSummary("Disabled");
        	}
    	}
    	else if (key.equals("playringtone"))
    	{
        	if (getString(R.string.use_ring_pref).equals("Yes"))
        	{

                     if (sharedPref.getBoolean("playringtone", false)) {
        		mPlayringtone.setSummary("Enabled");
    	    	     } else {
        		mPlayringtone.setSummary("Disabled");
        	     }
                }
    	}
       else if (key.equals("autoStart"))
        {
                if (sharedPref.getBoolean("autoStart", false)) {     
                        autoStartPref.setSummary("Enabled");
		} else {
                        autoStartPref.setSummary("Disabled");
		}
        }
    	else if (key.equals("enable_video"))
    	{
                // Turning video on also asks the engine to set up video before the new value is
                // saved.
                if (sharedPref.getBoolean("enable_video", false)) {
			mEnableVideo.setSummary("Enabled");
        		engine.InitAndroidVideo();
    	    	} else {
			mEnableVideo.setSummary("Disabled");
        	}
                // Unlike the other keys, this one is copied into settings and saved at once
                // instead of waiting for onBackPressed.
                settings.enableGlobalVideo = sharedPref.getBoolean("enable_video", false);
        	engine.saveUserPrefs();
        	// Runs after settings is updated and saved. recreate calls onCreate again, which keeps
        	// the preferences as edited, so the new video value and the other edits on this screen
        	// survive and the quality list is shown or removed.
        	recreate();        		
    	}

       else if (key.equals("integrateDialer"))
       {

                // Changes the package manager setting of the InterceptOutgoingCall component, with
                // one value when checked and another when unchecked. The summary is set first, so
                // it updates even when the call throws an IllegalArgumentException, which is
                // ignored.
                try 
		{
			PackageManager pm = getPackageManager(); 
		if (sharedPref.getBoolean("integrateDialer", false)) {
                	integrateDialerPref.setSummary("Enabled");
                	pm.setComponentEnabledSetting(new ComponentName(UserPrefs.this, 
                			"co.jalrizo.corelib.InterceptOutgoingCall"), 1, 1);
		} else {
                	integrateDialerPref.setSummary("Disabled");
                	pm.setComponentEnabledSetting(new ComponentName(UserPrefs.this, 
                			"co.jalrizo.corelib.InterceptOutgoingCall"), 2, 1);
		}
		}
		catch (IllegalArgumentException e) 
		{  
		}

       }
       else if (key.equals("vibrate"))
       {

        	if (getString(R.string.use_ring_pref).equals("Yes"))
        	{

                    if (sharedPref.getBoolean("vibrate", false)) {
        		mVibrate.setSummary("Enabled");
    	    	} else {
        		mVibrate.setSummary("Disabled");
       		}
       		}
    	}
    	else if (key.equals("siplog"))
    	{
        	if (getString(R.string.uselog).equals("Yes"))
        	{
                    if (sharedPref.getBoolean("siplog", false)) {
        		mSiplog.setSummary("Enabled");
    	    	} else {
        		mSiplog.setSummary("Disabled");
       		}
       		}
    	}
    	else if (key.equals("contactimage"))
    	{
                     if (sharedPref.getBoolean("contactimage", false)) {
        		mContactimage.setSummary("Enabled");
    	    	} else {
        		mContactimage.setSummary("Disabled");
       		}
    	}
    	else if (key.equals("wifiawake"))
    	{
        	if (getString(R.string.use_keepwifiawake_pref).equals("Yes"))
        	{
                     if (sharedPref.getBoolean("wifiawake", false)) {
        		mWifiawake.setSummary("Enabled");
    	    	     } else {
        		mWifiawake.setSummary("Disabled");
        	     }
                }
    	}
    	else if (key.equals("echo"))
    	{
    		if (sharedPref.getBoolean("echo", false)) {
    			mEcho.setSummary("Enabled");
    		} else {
    			mEcho.setSummary("Disabled");
    		}
	}
	else if (key.equals("inputsource"))
	{
		// List summaries show the stored value itself rather than a mapped label.
		mInputsource.setSummary(sharedPref.getString("inputsource",""));
	}
	else if (key.equals("playbackstream"))
	{
		mPlayback.setSummary(sharedPref.getString("playbackstream",""));
	}
	else if (key.equals("audiomode"))
	{
		mAudioMode.setSummary(sharedPref.getString("audiomode",""));
	}
    	else if (key.equals("video_quality"))
    	{
                    mVideoQuality.setSummary(sharedPref.getString("video_quality", ""));

    	}
    	
	}

	@Override
	protected void onStart() {
	    super.onStart();
	    // Bound through the application context with auto-create; onStop unbinds through that same
	    // context.
	    Intent intent = new Intent(this, BackgroundEngine.class);
	    getApplicationContext().bindService(intent, engineConnection, Context.BIND_AUTO_CREATE);
	}
	 

	/**
	 * Created once per activity and passed to both bind and unbind, which must receive the same
	 * connection object.
	 */
	private ServiceConnection engineConnection = new PrefsServiceConnection(this);
	  
	@Override
	protected void onDestroy()
	{
		// Sets the same result code as onStop, then unregisters the receiver that onCreate
		// registered.
		setResult(2);
		unregisterReceiver(mEndAppReceiver);
		mEndAppReceiver = null;
		super.onDestroy();
	}

	@Override
	protected void onStop() 
	{
		try 
		{
			// Unbinds only when mBound says a connection is held; any exception is ignored, so
			// setResult and super.onStop are still reached.
			if (mBound)
			{
		    	getApplicationContext().unbindService(engineConnection);
		    	mBound = false;
			}
		 }
		 catch (Exception ex) { }
		setResult(2);
		super.onStop();
	}
	
	
	@SuppressWarnings("deprecation")
	@Override
	public void onResume() {
	    super.onResume();
	    SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
	    // The listener is added on resume and removed on pause, so summaries update only while the
	    // screen is in front; the ringtone change listener is attached only when the ring
	    // preference flag is Yes.
	    sharedPref.registerOnSharedPreferenceChangeListener(this);
   	
   	if (getString(R.string.use_ring_pref).equals("Yes"))
	{

	    RingtonePreference r1 = (RingtonePreference) findPreference("ringtone_pref");
	    r1.setOnPreferenceChangeListener(this);
	}
	}
	
	@SuppressWarnings("deprecation")
	@Override
	public void onPause() {
	    super.onPause();
	    SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
	    sharedPref.unregisterOnSharedPreferenceChangeListener(this);

	}
	
	@Override
	public void onBackPressed() {
		try
		{
		    // Copies each edited key back into settings. Keys behind a resource flag are copied
		    // only when that flag is Yes, so hidden preferences leave their settings values
		    // untouched; the defaults given here matter only when a key is missing.
		    SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
		
		    if (getString(R.string.use_ring_pref).equals("Yes"))
		    {
		    settings.ringtoneUri = sharedPref.getString("ringtone_pref", "");
		    settings.playRingtone = sharedPref.getBoolean("playringtone", true);
		    settings.vibrate = sharedPref.getBoolean("vibrate", false);
		    }
		    settings.echoCancellation = sharedPref.getBoolean("echo", false);
		    settings.allow3G = sharedPref.getBoolean("use3g", false);
		    if (getString(R.string.uselog).equals("Yes"))
		    {
		        settings.siplog = sharedPref.getBoolean("siplog", false);
		    }

		    if (getString(R.string.use_keepwifiawake_pref).equals("Yes"))
		    {
		        settings.awake = sharedPref.getBoolean("wifiawake", false);
		    }
		    settings.singletouch = sharedPref.getBoolean("singletouch", false);
		    settings.inputSource = sharedPref.getString("inputsource", "");
		    settings.playbackStream = sharedPref.getString("playbackstream", "");
		    settings.audioMode = sharedPref.getString("audiomode", "");
		    settings.contactImage = sharedPref.getBoolean("contactimage", false);
		    settings.integrateDialer = sharedPref.getBoolean("integrateDialer", false);
		    settings.autoStart = sharedPref.getBoolean("autoStart", false);
		    settings.verifytls = sharedPref.getBoolean("verifytls", false);
		    settings.enableGlobalVideo = sharedPref.getBoolean("enable_video", false);
		    settings.videoQuality = sharedPref.getString("video_quality", "");
		    
		    
		    // Saves through the engine and pushes the video choice to call control before leaving.
		    // If any step throws, the exception is ignored and super.onBackPressed is not reached,
		    // so the screen stays open.
		    engine.saveUserPrefs();
		    engine.getCallControl().SetNativeVideoEnable(UserPrefs.this.settings.enableGlobalVideo);
		    super.onBackPressed();
		}
		catch (Exception ex) { }
		
	}
};
