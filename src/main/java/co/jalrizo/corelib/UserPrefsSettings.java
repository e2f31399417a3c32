/*
 * Holds the user preference values as public fields in a serializable object, with defaults set in
 * the constructor. UserPrefs fills the preference screen from these fields and copies edits back
 * into them.
 */
package co.jalrizo.corelib;

import com.jaldator.nagtelapp.R;

import java.io.Serializable;

public class UserPrefsSettings
implements Serializable {
    /**
     * A fixed serialVersionUID keeps serialized copies readable after recompiling, as long as the
     * fields stay compatible.
     */
    static final long serialVersionUID = 6876712547587443495L;
    
    public boolean verifytls;
    public boolean siplog;
    public boolean awake;
    public boolean vibrate;
    public boolean echoCancellation;
    public boolean playRingtone;
    public boolean allow3G;
    public String  ringtoneUri;
    public String  inputSource;
    public String  playbackStream;
    public String  audioMode;
    public String  videoQuality;
    public boolean contactImage;
    public boolean integrateDialer;
    public boolean autoStart;
    public boolean singletouch;
    public boolean lowbitrate;
    public boolean enableGlobalVideo;
    public boolean licensed;
    
    /**
     * Reads app resource strings, so the application context must be available when an instance is
     * made. awake and singletouch default to true only when their resource flag is Yes.
     */
    UserPrefsSettings() {
        verifytls = true;
        siplog = false;
        allow3G = true; 
        if (SessionTalkApp.getAppContext().getString(R.string.use_keepwifiawake_pref).equals("Yes"))
    	{
        	awake = true;
    	}
        else {
        	awake = false;
        }
        vibrate = false;
        contactImage = false;
        playRingtone = true;
        echoCancellation = true;
        ringtoneUri = new String("");
        inputSource = new String("VOICE_COMMUNICATION");
        playbackStream = new String("VOICE_CALL");
        audioMode = new String("AUTO_DETECT");
        videoQuality = new String("Normal(CIF)");
        integrateDialer = false;
        autoStart = true;
        if (SessionTalkApp.getAppContext().getString(R.string.singletouch_enable).equals("Yes")) {
               singletouch = true;
       }
       else singletouch = false;
       lowbitrate = false;
       enableGlobalVideo = false;
       licensed = false;
    }
}
