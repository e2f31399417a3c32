/*
 * Receives the licence check result and records it on the activity. Each outcome writes a boolean
 * under the key license into the activity's preferences and sets three pending flags on the
 * activity. Results that arrive while the activity is finishing are ignored.
 */
package co.jalrizo.corelib;

import android.content.SharedPreferences;

import com.google.android.vending.licensing.LicenseCheckerCallback;

final class LicenseCallback implements LicenseCheckerCallback 
{
	  private SessionTalkActivity activity;

	  LicenseCallback(SessionTalkActivity activity) 
	  {
	    this.activity = activity;
	  }

	  public final void allow(int policyReason) 
	  {
	    if (!activity.isFinishing()) 
	    {
	    	// Allowed: license is stored as true, and both pendingLicenseCheck and pendingStartup
	    	// are set.
	    	activity.pendingLicenseCheck = true;
	    	activity.pendingRegistration = false;
	    	activity.pendingStartup = true;
	    	SharedPreferences.Editor edit = activity.prefs.edit();
	    	edit.putBoolean("license", true);
	    	edit.commit();
	    }
	  }

	  public final void dontAllow(int policyReason) 
	  {
	    if (!activity.isFinishing()) 
	    {
	    	SharedPreferences.Editor edit = activity.prefs.edit();
	    	edit.putBoolean("license", false);
	    	edit.commit();
	    	
	    	// Denied: startup still proceeds, but no further licence check is left pending.
	    	activity.pendingLicenseCheck = false;
	    	
	    	activity.pendingRegistration = false;
	    	activity.pendingStartup = true;	     
	    }
	  }

	  public final void applicationError(int errorCode) 
	  {
	    if (!activity.isFinishing()) 
	    {
	    	SharedPreferences.Editor edit = activity.prefs.edit();
	    	edit.putBoolean("license", false);
	    	edit.commit();
	    	
	    	// Unlike dontAllow, an error leaves pendingLicenseCheck true and pendingStartup false,
	    	// so startup does not proceed from this result.
	    	activity.pendingLicenseCheck = true;
	    	
	    	activity.pendingRegistration = false;
	    	activity.pendingStartup = false;
	    }
	  }
}
