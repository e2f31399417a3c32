/*
 * Process-wide settings store created lazily by getInstance, holding the profiles, cached
 * per-profile registration display states, user preferences, recents, favorites and the last
 * error. Getters return the live collections, so callers change shared state directly, while
 * setters replace whole collections. The static engineRunning flag tells SessionTalkActivity
 * whether to start the engine, and autoSave is switched off and back on around that activity's
 * lifetime.
 */
package co.jalrizo.corelib;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class SharedSettings {
    public static boolean engineRunning = false;
    
    public boolean changed;
	
    private boolean autoSave = true;
    private ArrayList<Profile> profiles = new ArrayList<Profile>();
    /**
     * Keyed by profile id; onActiveProfileChanged reads the active profile's entry from here.
     */
    HashMap<Integer, AccountInfo> displayStates = new HashMap<Integer, AccountInfo>();
    UserPrefsSettings userPrefs;
    private int lastError;
    private ArrayList recents;
    private HashMap favorites;
    static private SharedSettings instance;
	
    private SharedSettings() {
        userPrefs = new UserPrefsSettings();
        recents = new ArrayList();
        favorites = new HashMap();
    }
	
    /**
     * The first call creates the single instance; later calls return the same object.
     */
    public static SharedSettings getInstance() { 
        if (instance == null) {
            instance = new SharedSettings();
        }
        return instance;
    }
	
    public final void setAutoSave(boolean value) {
        autoSave = value;
    }
	
    public final boolean getAutoSave() {
        return autoSave;
    }
	
    public final int getLastError() {
        return lastError;
    }
	
    public final void setLastError(int value) {
        lastError = value;
    }

    // True when the package name marks the session chat build
    public static boolean isSessionChatBuild() {         
        // Check if package name is session_chat
        String packageName = SessionTalkApp.getAppContext().getPackageName();
        // Case-insensitive, so a package name containing Session_Chat also matches; needs the
        // SessionTalkApp instance to exist.
        if (packageName.toLowerCase().contains("session_chat")) {            
            return true;
        } else {
            return false;
        }
    }
        
    /**
     * Keeps the last profile marked active, so when several are active the later one wins. With
     * none active it marks and returns the first profile, and with an empty list it returns null.
     * Example: flags false, true, true return the third; false, false mark and return the first.
     */
    public final Profile getActiveProfile() {
    	Profile rv = null;
    	Iterator it = profiles.iterator();
    	
    	while(it.hasNext()) {
    		Profile n = (Profile)it.next();
    		if(!n.active) {continue;} else {rv=n;}
    	}
    	// if no active profile found, the first one is activated.
    	if(rv == null && profiles.size()>0) {
    		rv = (Profile)profiles.get(0);
    		rv.active = true;
    	}
    	return rv;
    }
    
    
    /**
     * Returns the first profile with the id, or null when none matches.
     */
    public final Profile getProfileById(int id) {
    	Profile rv = null;
    	Iterator it = profiles.iterator();
    	
    	while(it.hasNext()) {
    		Profile n = (Profile)it.next();
    		if(n.ProfileId==id) {
                rv=n;
                break;
    		}
    	}
    	return rv;
    }
    
    public final HashMap getFavorites() {
        return favorites;
    }
    
    public final void setFavorites(HashMap value) {
        favorites = value;
    }
    
    public final ArrayList getRecents() {
        return recents;
    }
	
    public final void setRecents(ArrayList value) {
        recents = value;
    }
    
    public final UserPrefsSettings getUserPrefs() {
        return userPrefs;
    }
    
    public final ArrayList<Profile> getProfiles() {
        return profiles;
    }
    
    public final void setProfiles(ArrayList value) {
        profiles = value;
    }
    
        
    /**
     * Stores the given map itself in place of the current one.
     */
    public void SetDisplayState(HashMap a) {
        this.displayStates = a;
    }
    
    public final HashMap<Integer, AccountInfo> getDisplayStates() {
        return displayStates;
    }
}
