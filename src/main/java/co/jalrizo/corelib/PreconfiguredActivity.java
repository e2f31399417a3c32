/*
 * Shows an editable username, password and display name for the static currentProfile on a
 * preference screen, then on back press copies the edits back into that profile and registers it
 * through the BackgroundEngine service. onCreate rewrites the default shared preferences from
 * currentProfile, so currentProfile must be set before this activity starts. While the activity is
 * resumed, preference changes refresh each summary, and the password always shows as asterisks.
 * The engine and bound fields are never assigned in this class; they are read by applyProfile,
 * savePreferences and onStop, while BackgroundServiceConnection is given this activity.
 */
package co.jalrizo.corelib;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;

import com.jaldator.nagtelapp.R;

/**
 * activity for preconfigured signup
 * 
 */
public class PreconfiguredActivity extends PreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener
{
   /**
    * Must be non-null before onCreate, which reads its fields. onBackPressed writes the edited
    * values back into this same object rather than a copy.
    */
   public static Profile currentProfile;
   boolean bound=false;
   BackgroundEngine engine;
   private EditTextPreference usernamePref;
   private EditTextPreference passwordPref;
   private EditTextPreference displayNamePref;
   private static final String PRECONFIGURED_TAG="Preconfigured account screen";
   
   
   @Override
   protected void onCreate(Bundle savedInstanceState) {
	   super.onCreate(savedInstanceState);

	   SharedSettings.getInstance();
	   SharedPreferences preferences=PreferenceManager.getDefaultSharedPreferences(this);
	   SharedPreferences.Editor editor=preferences.edit();
	   // clear() empties the whole default preferences file before the three profile values are
	   // written, so the screen never shows values left over from another profile.
	   editor.clear();
	   editor.putString("preconfiguredusername", currentProfile.Username);
	   editor.putString("preconfiguredpassword", currentProfile.Password);   
	   editor.putString("preconfigureddisplayname", currentProfile.Displayname);   
	   // commit() writes synchronously, so the values are stored before addPreferencesFromResource
	   // creates the EditTextPreferences that read them.
	   editor.commit();
	   addPreferencesFromResource(R.xml.preconfigured);
	   
	   usernamePref=(EditTextPreference) findPreference("preconfiguredusername");
	   usernamePref.setSummary(preferences.getString("preconfiguredusername",""));
	   passwordPref=(EditTextPreference) findPreference("preconfiguredpassword");
	   // The regex dot matches each character, so a password such as "abc1" is shown as "****" and
	   // only its length is visible.
	   passwordPref.setSummary(preferences.getString("preconfiguredpassword","").replaceAll(".", "*"));
	   displayNamePref=(EditTextPreference) findPreference("preconfigureddisplayname");
	   displayNamePref.setSummary(preferences.getString("preconfigureddisplayname",""));
	   
	   
	   Preference savebutton=(Preference) findPreference("savebutton");
	   savebutton.setOnPreferenceClickListener(new SaveButtonClickListener(this));
	 
	   
	   IntentFilter filter=new IntentFilter();
	    filter.addAction(SessionTalkApp.getStopAppAction());
	    // The receiver is registered here and unregistered in onDestroy, so the pair brackets the
	    // activity's whole life.
	    registerReceiver(receiver,filter);
   }
   
   @Override
   protected Dialog onCreateDialog(int id) {
	    AlertDialog dialog;
	    switch(id) {
	    // Dialog 99 cannot be dismissed by touching outside it. Yes finishes the activity without
	    // the save path in onBackPressed, and No only closes the dialog.
	    case 99:
	        AlertDialog.Builder builder = new AlertDialog.Builder(this);
	        builder.setMessage(R.string.preconfiguredprofilemessage)
	               .setTitle(R.string.dismissprofiletitle)
	               .setCancelable(false)
	               .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
	                   public void onClick(DialogInterface dialog, int id) {
	                	   finish();
	                   }
	               })
	               .setNegativeButton("No", new DialogInterface.OnClickListener() {
	                   public void onClick(DialogInterface dialog, int id) {
	                       dialog.cancel();
	                   }
	               });
	        dialog = builder.create();
	    break;
	    default:
	    // Any id other than 99 returns null.
	    dialog = null;
	    }
	    return dialog;
	}
   
   @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data); 
   }

 

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
			String key) {
	  	 // Runs only between onResume and onPause, where the listener is registered. It keeps each
	  	 // summary in step with the stored value and masks the password the same way as onCreate.
	  	 if(key.equals("preconfiguredusername"))
	  	 {
	  		 usernamePref.setSummary(sharedPreferences.getString("preconfiguredusername", ""));
	  	 }
	  	 else if(key.equals("preconfiguredpassword"))
	  	 {
	  		 passwordPref.setSummary(sharedPreferences.getString("preconfiguredpassword", "").replaceAll(".", "*"));
	  	 }
	  	 else if(key.equals("preconfigureddisplayname"))
	  	 {
	  		 displayNamePref.setSummary(sharedPreferences.getString("preconfigureddisplayname", ""));
	  	 }
		
	}
	
	
	private ServiceConnection connection=new BackgroundServiceConnection(this);

	@Override
	protected void onStart() {
		super.onStart();
   		Intent intent=new Intent(this,BackgroundEngine.class);				
		// The service is bound through the application context, so onStop must unbind through that
		// same context.
		getApplicationContext().bindService(intent, connection, Context.BIND_AUTO_CREATE);
		
	}
	
	@Override
	protected void onDestroy()
	{
		this.setResult(2);
		unregisterReceiver(receiver);
		receiver=null;
		super.onDestroy();
	}
	
	@Override
	protected void onStop()
	{
	  try
	  {
		// The bound flag prevents unbinding a connection that was never bound. Any exception from
		// unbindService is swallowed, and result code 2 is set either way.
		if(bound) {
			getApplicationContext().unbindService(connection);	
			bound=false;
			
		}
	   }catch(Exception e){};
	   this.setResult(2);
	   super.onStop();
	}
	
	
	private BroadcastReceiver receiver=new PreconfiguredReceiver(this);
	@Override
	public void onResume() {
	    super.onResume();    // Always call the superclass method first
	    PreferenceManager.getDefaultSharedPreferences(this).registerOnSharedPreferenceChangeListener(this);
	}
	
	@Override
	public void onPause() {
	    super.onPause();  // Always call the superclass method first
	    
	    // Stop listening for preference changes
	    PreferenceManager.getDefaultSharedPreferences(this).unregisterOnSharedPreferenceChangeListener(this);
	}
	
	/**
	 * Precondition: engine must already be non-null. The account is registered by ProfileId before
	 * the profile list is saved.
	 */
	public final void applyProfile()
	{
		engine.registerAccount(currentProfile.ProfileId);
		engine.saveProfileList();
	}
	
	@Override
	public void onBackPressed()
	{
		try {
		SharedPreferences preferences=PreferenceManager.getDefaultSharedPreferences(this);
		// Missing keys fall back to "", so the non-empty check below decides whether anything is
		// applied.
		currentProfile.Username = preferences.getString("preconfiguredusername","");
		currentProfile.Password = preferences.getString("preconfiguredpassword","");
		currentProfile.Displayname = preferences.getString("preconfigureddisplayname","");
		// The profile is saved and registered only when both username and password are non-empty;
		// otherwise back navigation goes ahead with nothing applied.
		if(!currentProfile.Username.equals("") && !currentProfile.Password.equals(""))
		{
				SharedSettings settings=SharedSettings.getInstance();
				// The Aor must be built before applyProfile registers the account.
				currentProfile.buildAor();
				// Added once, even when an earlier back press stopped short.
				if(!settings.getProfiles().contains(currentProfile))
					settings.getProfiles().add(currentProfile);

				/**
	 			* check if this is our first/only account and activate it
	 			*/
				if(settings.getProfiles().size()==1)
					currentProfile.active=true;
				// If this throws, for example because engine is still null, the catch below
				// swallows it. super.onBackPressed is then skipped, so the screen stays open.
				applyProfile();
				this.setResult(2);
		}
		super.onBackPressed();
		}catch(Exception e){};
	}
	
	public void savePreferences()
	{
		// Has the same non-null engine precondition as applyProfile.
		engine.saveUserPrefs();		
	}
	
}
