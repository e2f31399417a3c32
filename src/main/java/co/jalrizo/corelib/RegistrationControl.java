/*
 * Connects profile registration handling to a native SIP stack loaded from the "engine" library.
 * Profile events wait in mEventQueue and are dispatched to a per-profile RegistrationState machine
 * held in profileStates. The public connection and registration methods forward to native
 * functions. The Register*Callback methods turn results into Events.Registration posted to the
 * BackgroundEngine. The flags connStarted, shutdown and resipTimerActive decide when the native
 * connection and the ResipTimer may start. A TLS server chain is sized by InitArraySize and filled
 * slot by slot through BuildX509Array before VerifyTlsCert checks it.
 */
package co.jalrizo.corelib;

import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.widget.Toast;

import com.jaldator.nagtelapp.R;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Queue;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class RegistrationControl {

    private static final String CONTROL_TAG = "REG_CONTROL";
    public static final String DIALLER_INTENT =  "co.jalrizo.corelib.action.DIALLER_STATE";
    /**
     * Events wait here for ProcessEventQueue, which drains them in FIFO order and hands each one
     * to its profile's state machine.
     */
    private Queue mEventQueue = new LinkedList();
    /**
     * True only while ProcessEventQueue is draining the queue.
     */
    private boolean mProcessingEvent;
    private ResipTimer mSipTimer;
    private String  proxyAddress;
    private String  localIp;
    private String proxyDomain;
    /**
     * Server certificate chain with the leaf at index 0, which is the certificate the
     * untrusted-chain message in VerifyTlsCert describes.
     */
    private X509Certificate[] certarray;

    private CallControl callControl;

    /**
     * startConnection starts the native connection only when connStarted is false and shutdown is
     * true. A successful start flips both flags. stopConnection clears connStarted, and
     * StopResipTimerFromNative sets shutdown back to true.
     */
    private boolean connStarted = false;
    private boolean shutdown= true;
    /**
     * Guards ResipTimerStart so that only one timer is created per start/stop cycle.
     */
    private boolean resipTimerActive=false;
    /**
     * Maps profile id to its current RegistrationState. A null value means the profile is known
     * but its machine has not run yet; dispatchEvent fills that in with AppStartedState.
     */
    private HashMap profileStates;
    BackgroundEngine engine;
    HashMap<Integer, ResipTimer> networkTimers;
    /**
     * Maps profile id to the localIp recorded the last time startRegistration registered that
     * profile.
     */
    private HashMap profileLocalAddresses;
    private AudioTrackInterface mAif;
    private AudioRecordInterface mAiR;


    RegistrationControl(BackgroundEngine engine)
    {
        this.engine = engine;
        profileStates = new HashMap();
        networkTimers = new HashMap();
        profileLocalAddresses = new HashMap();
        // callControl is fetched once here and reused for every UpdateNetwork and
        // StartSIPConnection call.
        callControl = engine.getCallControl();
    }

    public void InitArraySize(int size)
    {
        // Replaces any previous chain; every slot stays null until BuildX509Array fills it.
        certarray = new X509Certificate[size];
    }

    /**
     * Parses one encoded X.509 certificate into slot pos. pos must be below the size given to
     * InitArraySize. A parse failure leaves the slot unchanged, which means null for a fresh
     * array.
     */
    public void BuildX509Array(byte[] item, int pos)
    {
        try {
            CertificateFactory factory = CertificateFactory.getInstance("X.509");
            X509Certificate cert = (X509Certificate) factory.generateCertificate(new ByteArrayInputStream(item));
            certarray[pos] =cert;


        } catch (CertificateException e) {
        }
    }

    public void SetShutdownState()
    {
        // Only forces the native shutdown; connStarted, shutdown and resipTimerActive are left as
        // they were.
        ForceSipStackShutdown();
    }

    /**
     * Returns 1 when the chain is accepted or when the verifytls preference is off, and 0
     * otherwise.
     */
    public int VerifyTlsCert()
    {

        boolean result = true;
        TrustManagerFactory tmf;
        try{

            if (SharedSettings.getInstance().userPrefs.verifytls)
                {
                    tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                    // A null KeyStore makes the factory use the platform's default trusted
                    // certificate authorities.
                    tmf.init((KeyStore) null);

                    //Not trusted unless an X509 trust manager accepts the chain
                    result = false;
                    for (TrustManager trustManager : tmf.getTrustManagers())
                    {
                        if (trustManager instanceof X509TrustManager)
                        {
                            X509TrustManager x509TrustManager = (X509TrustManager) trustManager;
                            // A rejected chain throws CertificateException, which skips the result
                            // = true below and lands in the handler that reports the chain. "RSA"
                            // is the auth type passed for every chain.
                            x509TrustManager.checkServerTrusted(certarray,"RSA");
                            result = true;
                        }
                    }
            }
        }
        catch(java.security.NoSuchAlgorithmException ex)
        {
            result = false;
        }
        catch (java.security.KeyStoreException ks)
        {
            result = false;
        }
        catch (CertificateException e) {
            // Builds a readable description of the leaf certificate and broadcasts it under the
            // TLS error action with the "tls" extra, so a receiver can show it to the user.
            StringBuilder builder = new StringBuilder();

            X509Certificate certificates = certarray[0];
            Context mContext = SessionTalkApp.getInstance().getApplicationContext();
            builder.append(mContext.getString(R.string.nottrusted));
            builder.append("\n\n");
            builder.append("Version : " + certificates.getVersion());
            builder.append("\n\n");
            builder.append("Serial : " + certificates.getSerialNumber().toString(16));
            builder.append("\n\n");
            builder.append("Subject : " + certificates.getSubjectDN());
            builder.append("\n\n");
            builder.append(" Issuer : " + certificates.getIssuerDN());
            String mess = builder.toString();

            Intent i = new Intent(SessionTalkApp.getTlsErrorAction());
            i.putExtra("tls", mess);
            mContext.sendBroadcast(i);
            result = false;
        }
        catch(Exception ex)
        {
            // Any other exception also counts as untrusted.
            result = false;
        }

        if (result)
            return 1;
        else
            return 0;
    }

    final void setProxyInfo(String proxy, String domain)
    {
        // These values are only pushed to native code on the next startConnection, through
        // UpdateNetwork and StartSIPConnection.
        proxyAddress = proxy;
        proxyDomain = domain;
    }

    //Construct the initial state machine and display states
    public final void initProfiles(ArrayList profiles) {

        // Each profile gets a null state slot and a NETWORK_UNAVAILABLE display entry. An existing
        // entry with the same id is overwritten, which resets that profile.
        Iterator<Profile> pIterator = profiles.iterator();
        Profile p;
        while (pIterator.hasNext()) {
            p = pIterator.next();
            new StringBuilder("Init state machine profile ").append(p.ProfileId);
            profileStates.put(p.ProfileId, null);

            SharedSettings sharedData = SharedSettings.getInstance();
            AccountInfo info = new AccountInfo();
            info.displayState = RegistrationDisplayState.NETWORK_UNAVAILABLE;
            sharedData.displayStates.put(p.ProfileId, info);

        }
    }

    public final boolean isShutdown()
    {
        return shutdown;
    }

    //A new profile has been added adjust the state machine list
    public final void addProfileState(int profileId) {

        new StringBuilder("Adding new profile to state machine list p=").append(profileId);
        profileStates.put(profileId, null);

        SharedSettings sharedData = SharedSettings.getInstance();
        AccountInfo info = new AccountInfo();
        info.displayState =RegistrationDisplayState.NETWORK_UNAVAILABLE;
        sharedData.displayStates.put(profileId,info);
        // Unlike initProfiles, this also sends an app start event, so the new profile's state
        // machine begins running at once.
        engine.sendAppStartEvent(profileId);
    }

    public final void removeProfileState(int profileId)
    {
        // Only the state machine entry is dropped; the display state and the native profile are
        // kept.
        profileStates.remove(profileId);
    }

    //The profile has changed send message to reregister
    public final void reregisterProfile(int p) {

        new StringBuilder("Profile changed send reregister message p=").append(p);
        // Re-registration goes through the engine's event path instead of calling native code
        // directly.
        engine.sendProfileChangedEvent(p);
    }

    public final BackgroundEngine getEngine()
    {
        return engine;
    }


    public void ProcessEventQueue() {
        mProcessingEvent = true;

        while (!mEventQueue.isEmpty()) {
            try {

                // element() then remove() takes the head. An exception from one event is caught so
                // that the remaining events still drain.
                AppEvent e = (AppEvent) mEventQueue.element();
                mEventQueue.remove();
                dispatchEvent(e);
            } catch (Exception ex) {
            }
        }


        mProcessingEvent = false;
    }

    //Pass the event to the correct state machine
    public final void dispatchEvent(AppEvent e) {
        int pId = e.getProfileId();

        // Linear scan comparing unboxed ids. An event for an id that was never added through
        // initProfiles or addProfileState is dropped without effect.
        Iterator iter = profileStates.keySet().iterator();
        boolean found = false;

        Integer profile = -1;

        while (iter.hasNext() && !found) {
            profile = (Integer) iter.next();
            if (profile == pId) {
                found = true;
            }
        }

        if (found) {
            if (profileStates.get(profile) == null)
                profileStates.put(profile, new AppStartedState());

            RegistrationState currentState = (RegistrationState) profileStates.get(profile);

            // onEvent returns the next state, or null to stay put. Each entered state's onEnter
            // may return yet another state. For example, if event E moves A to B and B.onEnter
            // returns C, the map ends at C within this one dispatch. The chain stops when onEnter
            // returns null.
            RegistrationState nextState = currentState.onEvent(this, profile, (ProfileEvent) e);
            while (nextState != null) {
                profileStates.put(profile, nextState);
                currentState = (RegistrationState) profileStates.get(profile);
                nextState = currentState.onEnter(this, profile);
            }
        }
    }


    //Registers the profile if it accepts incoming calls
    public final boolean startRegistration(int profile) {

        boolean succes = false;
        boolean profileOn = false;
        SharedSettings sharedData = SharedSettings.getInstance();
        ArrayList profs = sharedData.getProfiles();
        Iterator<Profile> pIterator = profs.iterator();
        Profile p;

        while (pIterator.hasNext()) {
            p = pIterator.next();

            // If several profiles share this id, the last match decides.
            if (p.ProfileId == profile)
                profileOn = p.IncomingCalls;
        }

        if (profileOn) {

            // In a white-label build without a licence, only a toast is shown, and false is
            // returned without registering.
            if (SessionTalkApp.getInstance().getString(R.string.whitelabel).equals("Yes") && sharedData.userPrefs.licensed == false) {

                Context app = SessionTalkApp.getInstance();
                String messageText = app.getString(R.string.unlicensed_whitelabel);
                Toast toast = Toast.makeText(app, messageText, Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            } else {

                new StringBuilder("registering profile ").append(profile);
                // Records the current localIp for getProfileLocalAddress. The value is null if the
                // last fetchLocalIp failed.
                profileLocalAddresses.put(profile, localIp);

                // A native failure is reported as a REGISTER_ERROR event, yet succes still becomes
                // true. A true return therefore means only that registration was attempted.
                if (registerProfileById(profile) == false) {
                    Events.Registration ev = new Events.Registration(profile, RegistrationDisplayState.REGISTER_ERROR);
                    engine.sendEngineEvent(ev);
                }
                succes = true;
            }
        }

        return succes;
    }

    public final String fetchLocalIp() {
        String ip = null;

        // Connecting a UDP socket sends no packet. It makes the OS pick the local interface that
        // would route to the probe host, whose address is then read back. The host comes from the
        // engine.routeProbe system property, with a built-in default.
        try (DatagramSocket socket = new DatagramSocket()) {
            socket.connect(InetAddress.getByName(System.getProperty("engine.routeProbe", "192.168.1.1")), 80);
            localIp = socket.getLocalAddress().getHostAddress();
            ip = localIp;
        } catch (IOException e) {
            // Clears localIp so that later UpdateNetwork and registration calls see null.
            localIp = null;
        }

        return ip;
    }


    //Adds the profile to the stack and starts the SIP connection if it is not running yet
    public final boolean startConnection(int profile) {

        boolean success = false;
		
		new StringBuilder("StartConnection checking flags ").append("conn started =").append(connStarted).append("shutdown=").append(shutdown).append("for Profile").append(profile);
		
        //Initialise the network
        SharedSettings sharedData = SharedSettings.getInstance();
        UserPrefsSettings settings = sharedData.userPrefs;

        // The native calls need settings, so a default object is created and stored back into the
        // shared settings.
        if (settings == null) {
            settings = sharedData.userPrefs = new UserPrefsSettings();
        }

        // Network details are pushed on every call, even when the connection is already running.
        UpdateNetwork(localIp, proxyAddress, proxyDomain, callControl, settings);
        ArrayList profs = sharedData.getProfiles();

        Iterator<Profile> pIterator = profs.iterator();
        Profile p;

        while (pIterator.hasNext()) {
            p = pIterator.next();

            //Its the one we want to register as we identified it by its sessionTalk ProfileId
            if (p.ProfileId == profile) {
                new StringBuilder(" Register called ").append(p.ProfileId);
                String profileName = p.AccountName;
                boolean ok;

                // Code 1 is passed when the network listener's flag is set and 0 otherwise;
                // registerProfileById uses the same convention.
                if (engine.getNetworkListener().isNetworkFlagSet()==true)
                    ok = AddProfile(p, 1);
                else
                    ok = AddProfile(p, 0);

                if (!ok) {
                    //Inform the user that the account could not be added
                    Context context = SessionTalkApp.getInstance();
                    String contextlabel = context.getString(R.string.accountname_preference) + ": " + profileName + "\r\n" + context.getString(R.string.sip_account_error);
                    Toast toast = Toast.makeText(SessionTalkApp.getInstance(), contextlabel, Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                    // Returns before any connection start. An id matching no profile adds nothing
                    // and still goes on to the start below.
                    return false;
                }
            }
        }

        //Only start the connection if it is not already started
        if (connStarted==false && shutdown == true) {
            if (StartSIPConnection(localIp, proxyAddress, proxyDomain, callControl, settings)) {

                callControl.initEngine();
                connStarted = true;
                shutdown = false;
                success = true;
            }

        } else {
            //Connected to proxy
            success = connStarted;
        }

        return success;
    }

    public void StartResipTimerFromNative() {

		// ResipTimerStart builds a new timer each time, so without this guard a repeated start
		// would leave the earlier timer ticking with no reference to it.
		if (resipTimerActive ==false)
		{
        	ResipTimerStart();
			resipTimerActive=true;
		}
    }

    public void StopResipTimerFromNative() {

		if (resipTimerActive ==true)
		{
        	ResipTimerStop();
			resipTimerActive=false;
			// Stopping the timer marks the stack as shut down, which lets startConnection start it
			// again.
			shutdown=true;
		}
    }


    /**
     * Registers only the first profile with this id. Returns false when no profile matches or when
     * RegisterProfile fails.
     */
    private boolean registerProfileById(int profileId) {

        SharedSettings sharedData = SharedSettings.getInstance();
        ArrayList profs = sharedData.getProfiles();
        boolean success = false;

        Iterator<Profile> pIterator = profs.iterator();
        Profile p;

        while (pIterator.hasNext()) {
            p = pIterator.next();
            //Its the one we want to register as we identified it by its sessionTalk ProfileId
            if (p.ProfileId == profileId) {
                new StringBuilder(" Register called ").append(p.ProfileId);
                boolean ok;
                if (engine.getNetworkListener().isNetworkFlagSet()==true)
                    ok = RegisterProfile(p, 1);
                else
                    ok = RegisterProfile(p, 0);

                success = ok;
                break;
            }
        }

        return success;
    }


    public final void unregisterProfileById(int profile) {

        new StringBuilder(" Unregister called ").append(profile);
        UnregisterProfile(profile);
    }


    public final void terminateRegistration(int profile) {

        new StringBuilder(" AppTerminateRegister called ").append(profile);
		UnregisterTerminateProfile(profile);
    }


    public final void stopConnection(int profile) {
        new StringBuilder(" Stop connection called ").append(profile);

        // Only connStarted is cleared here; shutdown stays as it was.
        if (connStarted) {

            StopSIPConnection();
            connStarted = false;
        }

    }

    public static void doNothing()
    {
    }

    public final String getProfileLocalAddress(int p) {
        // Returns null for a profile that startRegistration never registered.
        return (String) profileLocalAddresses.get(p);
    }


    public String  currentIP()
    {
        return localIp;
    }

    public void IncomingNotify(String from, String to, String body, int profileId)
    {
        Profile p = SharedSettings.getInstance().getProfileById(profileId);
        // from and to are trimmed before they are passed on, together with the account name.
        engine.UpdateVoicemailNotif(from.trim(), to.trim(), p.AccountName);
    }

    //Inform the primary call of the event, if there are any calls
    public final void postRetryEvent() {

        // When there are no calls, nothing is sent.
        if (engine.getCallControl().getCallInfos().size() > 0) {

            final int callId = engine.getCallControl().getPrimaryCallId();

            final TargetRefreshEvent ev = new TargetRefreshEvent(callId);
            engine.sendCallEvent(ev);
        }
    }

    /*

	Native Calls from C++ API to return Registration callback state

	 */

    public void RegisterSuccessCallback(int profileId, int errorNo)
    {
        // errorNo is ignored here; only RegisterFailureCallback forwards it.
        Events.Registration ev = new Events.Registration(profileId, RegistrationDisplayState.REGISTERED);
        engine.sendEngineEvent(ev);
    }

    public void ReRegisterCallback(int profileId, int errorNo)
    {
        Events.Registration ev = new Events.Registration(profileId, RegistrationDisplayState.REREGISTER);
        engine.sendEngineEvent(ev);
    }


    public void RegisterRetryCallback(int profileId, int errorNo)
    {
        // Unlike the other callbacks, this one also writes the shared display state at once. It
        // relies on an entry created by initProfiles or addProfileState.
        AccountInfo ai = (AccountInfo)SharedSettings.getInstance().displayStates.get(profileId);
        ai.displayState = RegistrationDisplayState.REGISTERING;
        Events.Registration ev = new Events.Registration(profileId, RegistrationDisplayState.REGISTERING);
        engine.sendEngineEvent(ev);
    }

    public void RegisterFailureCallback(int profileId, int errorNo)
    {
        Events.Registration ev = new Events.Registration(profileId, RegistrationDisplayState.REGISTER_ERROR,errorNo);
        engine.sendEngineEvent(ev);
    }

    public void RegisterRemoveCallback(int profileId, int errorNo)
    {
        Events.Registration ev = new Events.Registration(profileId, RegistrationDisplayState.NOT_REGISTERED);
        engine.sendEngineEvent(ev);
    }

    /**
     * Follows the same order as notifyObservers: listeners get onRegistrationError, then the
     * accounts callback runs, then the registration notification is refreshed.
     */
    public final void notifyObserversWithError(RegistrationDisplayState status, int profile, int errorNo) {

        new StringBuilder("InformObserverOfStatus State = ").append(status).append("Profile = ").append(profile).append("Code = ").append(errorNo);

        if (engine.getCallListeners() != null) {
            Iterator<RegistrationListener> iter = engine.getCallListeners().iterator();
            RegistrationListener observer;

            while (iter.hasNext()) {
                observer = iter.next();
                // Null listener entries are skipped.
                if (observer != null)
                    observer.onRegistrationError(status, profile, errorNo);
            }
        }

        if (engine.getAccountsCallback() != null) {

            new StringBuilder("Update Accounts picker  state").append(status).append("Err =").append(errorNo);
            engine.getAccountsCallback().onChanged();
        }

        engine.updateRegistrationNotification();
    }


    public final void notifyObservers(RegistrationDisplayState status, int profile) {

        new StringBuilder("InformObserverOfStatus State = ").append(status).append("Profile = ").append(profile);

        if (engine.getCallListeners() != null) {
            Iterator<RegistrationListener> iter = engine.getCallListeners().iterator();
            RegistrationListener observer;

            while (iter.hasNext()) {
                observer = iter.next();
                if (observer != null)
                    observer.onRegistrationStateChanged(status, profile);
            }
        }

        if (engine.getAccountsCallback() != null) {
            new StringBuilder("Update Accounts picker  state = ").append(status);
            engine.getAccountsCallback().onChanged();
        }

        engine.updateRegistrationNotification();
    }


    public native void ProcessSIPStack();

    public void ResipTimerStart()
    {
		// Handler.postDelayed takes the 50 as a delay in milliseconds. SipRunnable forwards each
		// tick to engine.SendTimerMsg.
		mSipTimer = new ResipTimer(50,new SipRunnable(this));
        mSipTimer.startTicking();
    }

    public void ResipTimerStop()
    {
		// Needs a prior ResipTimerStart, because mSipTimer is only assigned there.
		mSipTimer.stopTicking();
    }

    public native boolean UpdateNetwork(String ip, String proxy, String domain, CallControl cc, UserPrefsSettings settings);
    public native boolean AddProfile(Profile p, int code);

    public native boolean RegisterProfile(Profile p, int code);
    public native void UnregisterProfile(int profileId);
    public native void UnregisterTerminateProfile(int profileId);
    public native void StopSIPConnection();
    public native void RemoveProfile(int profileId);
    public native boolean StartSIPConnection(String ip, String proxy, String domain, CallControl cc, UserPrefsSettings settings);
    public native void ForceSipStackShutdown();
    public native void reloadDnsServersNative();

    static {
        // Loaded at class initialization, so the native methods resolve before any instance uses
        // them.
        System.loadLibrary("engine");
    }

}
