/*
 * Runs as a long-lived foreground Android service that loads the saved preferences, accounts,
 * favourites and recents into the SharedSettings singleton. It starts one engine thread and feeds
 * account, call and timer events to it as Handler messages. onCreate must run first, because it
 * creates the listener list, the engine handler and the notification builders that the other
 * methods use. It also posts an AppStart event for each stored account after registrationControl
 * has received the account list. Audio, ringtone, Bluetooth, Wi-Fi and wake-lock state is held in
 * fields and released in onDestroy, which then ends the process. Every notification uses the same
 * id as the foreground notification, so each one replaces the one shown before.
 */
package co.jalrizo.corelib;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.os.Process;
import android.os.Vibrator;
import android.support.v4.app.NotificationCompat;

import com.jaldator.nagtelapp.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Background service hosting the call engine, account registration and the
 * status notifications.
 */
public class BackgroundEngine extends Service implements BluetoothListener {

    /**
     * These are the message what codes for the engine handler. 199 marks a timer tick from
     * SendTimerMsg, and 198 marks account, app and network events.
     */
    static int timerMessageId = 199;
    static int appEventId = 198;
    /**
     * Every onBind returns this one binder, which is built around this service instance.
     */
    private final IBinder binder = new LocalServiceBinder(this);
    private static final String SERVICE_TAG = "Service";
    private Looper serviceLooper;
    private EngineHandler eventHandler;
    private SettingsStore settingsStorage;
    /**
     * Both are created by field initialisers when the service object is constructed, so they exist
     * before onCreate runs and even if onCreate fails partway.
     */
    CallControl callControl = new CallControl(this);
    RegistrationControl registrationControl = new RegistrationControl(this);
    private Handler callTimerHandler = null;
    private Handler recordTimerHandler = null;
    private Handler pollHandler = null;
    private CallScreen callScreen = null;
    /**
     * The list is null until onCreate creates it, so addCallListener and removeCallListener depend
     * on onCreate having run.
     */
    private ArrayList<RegistrationListener> callListeners;
    private AccountsChangedCallback accountsCallback = null;
    private AudioManager audioManager = null;
    private Vibrator vibrator = null;
    private MediaPlayer ringtonePlayer = null;
    private NotificationManager notificationManager;
    /**
     * The foreground status notification and the trial, missed-call, call-progress and voicemail
     * notifications all use this id, so posting any of them replaces the one on screen.
     */
    private static int notificationId = 1234;
    private NotificationCompat.Builder statusBuilder = null;
    private NetworkConnectivityListener networkListener;
    private NotificationCompat.Builder trialBuilder;
    private NotificationCompat.Builder voicemailBuilder;
    private NotificationCompat.Builder missedCallBuilder;
    private NotificationCompat.Builder callProgressBuilder;
    private WifiManager.WifiLock wifiLock = null;
    private PowerManager.WakeLock wakeLock = null;
    private BluetoothWrapper bluetoothWrapper;
    private SharedPreferences preferences;
    
    private PowerManager powerManager = null;

    /**
     * Registered in onCreate for the stop-app action and unregistered and cleared in onDestroy.
     */
    private BroadcastReceiver engineReceiver = new EngineReceiver(this); 

    public native void InitAndroidObjects();

    public native void InitAndroidVideo();

    // Stops the service once registration control is idle, waiting up to four seconds for it.
    static void stopWhenIdle(BackgroundEngine engine) {
        // When registration is already shut down, it waits one second and then stops. If that
        // sleep is interrupted, control falls through to the polling loop below.
        if (engine.registrationControl.isShutdown()) {
            try {
                Thread.sleep(1000L);
                engine.stopSelf();
                return;
            } catch (Exception e) {
            }
        }
        try {
            // attempt runs from 0 to 3, so there are at most four one-second sleeps, and the loop
            // breaks early once shutdown is reported. The service is stopped after the loop
            // whether or not shutdown was reached, and the calling thread is blocked for the whole
            // wait.
            for (int attempt = 0; attempt <= 3; attempt++) {
                Thread.sleep(1000L);
                if (engine.registrationControl.isShutdown()) {
                    break;
                }
            }
        } catch (Exception e) {
        }
        engine.stopSelf();
    }

    public final boolean isBluetoothConnected() {
        // Reports false before onCreate has created the wrapper and after onDestroy has cleared
        // it.
        return bluetoothWrapper != null ? bluetoothWrapper.isBluetoothConnected() : false;
    }

    public final void setBluetoothEnabled(boolean bluetoothEnabled) {
        if (bluetoothWrapper != null)
            bluetoothWrapper.setBluetoothEnabled(bluetoothEnabled);
    }

    public void broadcastMediaChanged() {
    }
    
    public final void startRingtone() {
        // An unset or empty ringtone preference falls back to the system default ringtone URI.
        String ringtoneUri = SharedSettings.getInstance().userPrefs.ringtoneUri;
        if (ringtoneUri == null || ringtoneUri.equals(""))
            ringtoneUri = RingtoneManager.getDefaultUri(
                    RingtoneManager.TYPE_RINGTONE).toString();

        try {
            Uri alert = Uri.parse(ringtoneUri);
            // The previous player is released before a new one is made, so only one MediaPlayer is
            // alive and a repeated call restarts the tone instead of layering a second one.
            if (ringtonePlayer != null)
                ringtonePlayer.release();
            ringtonePlayer = new MediaPlayer();
            // With fewer than two calls the tone plays on the ring stream. With two or more calls,
            // as when a call arrives while another exists, it plays on the voice-call stream. For
            // example, one call selects STREAM_RING and two calls select STREAM_VOICE_CALL.
            if (callControl.getCallInfos().size() < 2)
                ringtonePlayer.setAudioStreamType(AudioManager.STREAM_RING);
            else
                ringtonePlayer
                        .setAudioStreamType(AudioManager.STREAM_VOICE_CALL);
            ringtonePlayer.setDataSource(getApplicationContext(), alert);
            ringtonePlayer.setLooping(true);
            // prepare runs synchronously, so start only runs on a prepared player. A failure while
            // parsing, setting the data source or preparing is swallowed, and no tone plays.
            ringtonePlayer.prepare();
            ringtonePlayer.start();

        } catch (Exception e) {
        }
    }

    public final void stopRingtone() {
        // The player is stopped while it is playing, and released in any case.
        if (ringtonePlayer != null) {
            if (ringtonePlayer.isPlaying())
                ringtonePlayer.stop();
            ringtonePlayer.release();
            ringtonePlayer = null;
        }
    }

    /**
     * These handlers are only stored here for other components to set and fetch; this class posts
     * nothing to them.
     */
    public final void setPollHandler(Handler handler) {
        pollHandler = handler;
    }

    public final void setRecordTimerHandler(Handler handler) {
        recordTimerHandler = handler;
    }

    public final Handler getPollHandler() {
        return pollHandler;
    }

    public final Handler getRecordTimerHandler() {
        return recordTimerHandler;
    }

    public final void setCallTimerHandler(Handler handler) {
        callTimerHandler = handler;
    }

    public final Handler getCallTimerHandler() {
        return callTimerHandler;
    }

    public final void setCallScreen(CallScreen screen) {
        callScreen = screen;
    }

    public final void addCallListener(RegistrationListener listener) {
        // The contains check ignores a repeated add, so the list holds each listener at most once.
        if (!callListeners.contains(listener))
            callListeners.add(listener);
    }

    public final void removeCallListener(RegistrationListener listener) {
        if (callListeners.contains(listener))
            callListeners.remove(listener);
    }

    /**
     * Returns the service's own list, not a copy, so a caller that changes it changes the
     * registered listeners.
     */
    public final ArrayList<RegistrationListener> getCallListeners() {
        return callListeners;
    }

    public final void setAccountsCallback(AccountsChangedCallback callback) {
        accountsCallback = callback;
    }

    public final AccountsChangedCallback getAccountsCallback() {
        return accountsCallback;
    }

    public final CallScreen getCallScreen() {
        return callScreen;
    }

    public final NetworkConnectivityListener getNetworkListener() {
        return networkListener;
    }

    public final RegistrationControl getRegistrationControl() {
        return registrationControl;
    }

    public final CallControl getCallControl() {
        return callControl;
    }

    @Override
    public IBinder onBind(Intent intentBind) {
        return binder;
    }

    public AudioManager GetAudioManager() {
        return audioManager;
    }

    public final Vibrator getVibrator() {
        return vibrator;
    }

    // mode: 1 normal, 2 in call, 3 ringtone, 4 in communication
    public final void setAudioMode(int mode) {
        // The current mode is read first so that setMode is called only when the mode actually
        // changes. Codes other than 1 to 4 change nothing.
        int old = audioManager.getMode();
        if (mode == 2) {
            if (old != AudioManager.MODE_IN_CALL) {
                audioManager.setMode(AudioManager.MODE_IN_CALL);
            }
        } else if (mode == 4) {
            if (old != AudioManager.MODE_IN_COMMUNICATION) {
                audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
            }
        } else if (mode == 1) {
            if (old != AudioManager.MODE_NORMAL) {
                audioManager.setMode(AudioManager.MODE_NORMAL);
            }
        } else if (mode == 3) {
            if (old != AudioManager.MODE_RINGTONE) {
                audioManager.setMode(AudioManager.MODE_RINGTONE);
            }
        }

    }

    public final void applyAudioModeSetting(String setting) {
        try {
            SharedSettings.getInstance();
            // The auto-detect cases are checked in order. A Samsung device on SDK 8 takes the
            // first case, and a Samsung device on SDK 10 gets normal mode. Any other device on SDK
            // 11 or later gets in-communication mode, and a non-Samsung device below 11 gets
            // in-call mode.
            if (setting.equals("AUTO_DETECT")) {
                // Build.VERSION.SDK holds the API level as a string. A value that cannot be parsed
                // throws, and the empty catch leaves the audio mode unchanged.
                int sdkVersion = Integer.parseInt(Build.VERSION.SDK);

                if ((Build.BRAND.equals("Samsung") || Build.BRAND
                        .equals("samsung")) && (8 == sdkVersion)) {
                    AudioManager am = GetAudioManager();
                    // The raw value 4 goes straight to AudioManager instead of through
                    // setAudioMode, so it is not setAudioMode's code 4. The getMode result on the
                    // next line is discarded.
                    am.setMode(4);
                    am.getMode();
                } else if ((Build.BRAND.equals("Samsung") || Build.BRAND
                        .equals("samsung")) && (sdkVersion < 11)) {
                    setAudioMode(1);
                } else if (sdkVersion >= 11) {

                    setAudioMode(4);
                } else {
                    setAudioMode(2);
                }
            } else if (setting.equals("MODE_NORMAL")) {
                setAudioMode(1);
            } else if (setting.equals("MODE_IN_CALL")) {
                setAudioMode(2);
            } else if (setting.equals("MODE_IN_COMMUNICATION")) {
                setAudioMode(4);
            }

        } catch (Exception e) {

        }
    }

    public final void setSpeakerOn(boolean on) {
        audioManager.setSpeakerphoneOn(on);
    }

    public final boolean isSpeakerOn() {
        return audioManager.isSpeakerphoneOn();
    }

    /**
     * While an incoming call rings the audio is in ringtone mode; when ringing ends the ringtone
     * stops.
     */
    public final void setRinging(boolean ringing) {
        // Ringing only switches the audio mode; the tone itself is started by a separate
        // startRingtone call.
        if (ringing)
            setAudioMode(3);
        else
            stopRingtone();
    }

    public final void setRemoteVideo(boolean on) {
        // The first argument is always true here; only the second follows the caller's flag.
        callControl.EnableRendering(true, on);
    }

    /**
     * Calls register no receivers with the engine, so an ended call leaves none to remove.
     */
    public final void cleanupReceivers() {
    }

    /**
     * With no network the account waits in NotConnectedState, which has shown the state already;
     * the connectivity listener posts NetworkConnected when the network returns.
     */
    public final void onNetworkUnavailable() {
    }

    /**
     * G.729 follows the premium setting (userPrefs.lowbitrate) in every account. The settings are
     * saved and each account re-registers with its new codec list.
     */
    public final void applyCodecSettings() {
        SharedSettings instance = SharedSettings.getInstance();
        for (Profile profile : instance.getProfiles()) {
            // Both the Wi-Fi and the 3G codec lists are updated. Their raw ArrayList type is why
            // each entry is cast to SerializablePair.
            for (ArrayList codecs : new ArrayList[] { profile.CodecsWifiArray, profile.Codecs3GArray }) {
                for (Object codec : codecs) {
                    SerializablePair pair = (SerializablePair) codec;
                    // Only entries named exactly G729A change; every other codec keeps its enabled
                    // flag.
                    if (pair.first.equals("G729A"))
                        pair.second = instance.userPrefs.lowbitrate;
                }
            }
            // Re-registration is requested for each account inside the loop, before the two saves
            // below write the preferences and the accounts.
            unregisterAccount(profile.ProfileId);
        }
        saveUserPrefs();
        saveProfileList();
    }

    @Override
    public void onCreate() {
        // All of the setup is inside one try. An exception at any step silently skips the rest,
        // and engineRunning is then never set to true.
        try {
            preferences = getApplicationContext().getSharedPreferences(getString(R.string.app_name), Context.MODE_PRIVATE);
            // Engine work runs on this background-priority thread through eventHandler, not on the
            // main thread.
            HandlerThread engineThread = new HandlerThread("BackgroundEngine",
                    Process.THREAD_PRIORITY_BACKGROUND);

            // The thread must be started before getLooper is called below; getLooper waits until
            // the started thread has a looper ready.
            engineThread.start();

            settingsStorage = new SettingsStore(this);
            callListeners = new ArrayList<RegistrationListener>();
            serviceLooper = engineThread.getLooper();
            // eventHandler is bound to the engine thread's looper, so every message sent by the
            // send methods is handled there in the order it was sent.
            eventHandler = new EngineHandler(this, serviceLooper);

            networkListener = new NetworkConnectivityListener(this);
            networkListener.startListening(getApplicationContext());
            // Network changes arrive on the same handler under the app event code, alongside the
            // AppStart and ProfileChanged events.
            networkListener.registerHandler(eventHandler, appEventId);

            IntentFilter filter = new IntentFilter();
            filter.addAction(SessionTalkApp.getStopAppAction());
            registerReceiver(engineReceiver, filter);

            audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
            // This placeholder player is released and replaced by startRingtone.
            ringtonePlayer = new MediaPlayer();

            // Each storage access opens the database, does its work and closes it again. initRow
            // runs in its own writable session before any of the loads.
            settingsStorage.openWritableDatabase();
            settingsStorage.initRow();
            settingsStorage.close();

            loadFavorites();

            try {
                settingsStorage.openReadableDatabase();
                Object result = settingsStorage.loadPreferences();
                SharedSettings instance = SharedSettings.getInstance();

                // A null result keeps whatever userPrefs SharedSettings already holds, while a
                // read error replaces them with a fresh UserPrefsSettings.
                if (result != null)
                    instance.userPrefs = (UserPrefsSettings) result;

            } catch (Exception e) {
                SharedSettings instance = SharedSettings.getInstance();
                instance.userPrefs = new UserPrefsSettings();
            } finally {
                settingsStorage.close();
            }

            // Profiles are loaded, with missing fields filled in, before
            // registrationControl.initProfiles reads them below.
            loadProfiles();

            try {

                settingsStorage.openReadableDatabase();
                Object result = settingsStorage.loadRecents();
                SharedSettings instance = SharedSettings.getInstance();

                // A null result or a load error leaves the recents list as it was.
                if (result != null)
                    instance.setRecents((ArrayList) result);

            } catch (Exception e) {
            } finally {
                settingsStorage.close();
            }

            final SharedSettings instance = SharedSettings.getInstance();

            // initProfiles is called before any AppStart event is posted, so the account list is
            // in place when the engine thread begins handling those events.
            registrationControl.initProfiles(instance.getProfiles());

            // One AppStart event is posted for each stored account, in list order, carrying that
            // account's ProfileId under the app event code.
            for (Profile profile : (ArrayList<Profile>) instance.getProfiles()) {
                Message message = eventHandler.obtainMessage();
                AppStartEvent startEvent = new AppStartEvent(profile.ProfileId);
                message.obj = startEvent;
                message.what = appEventId;
                new StringBuilder(" Sending AppStart event for ")
                        .append(profile.ProfileId);
                eventHandler.sendMessage(message);
            }

            // The intent names an activity class under the app's own package. CLEAR_TOP with
            // SINGLE_TOP brings an existing instance to the front when the notification is tapped,
            // instead of stacking a new one.
            Intent intent = new Intent();
            intent.setComponent(new ComponentName(getPackageName(),getPackageName() + ".SessionTalkActivity"));
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, 0);
            String text = getString(R.string.app_name);
            String tickerText = getString(R.string.not_registered);

            statusBuilder = new NotificationCompat.Builder(this)
                   .setContentTitle(text)
                   .setContentText(tickerText)
                    .setSmallIcon(R.drawable.notiferror)
                   .setContentIntent(pendingIntent);
            Notification notification = statusBuilder.build();

            // The status notification starts out as not registered with the error icon.
            // startForeground shows it under notificationId and keeps the service in the
            // foreground.
            startForeground(notificationId, notification);
            
            // The trial builder is created only in the session_chat build.
            if (SharedSettings.getInstance().isSessionChatBuild()) {
            notificationManager = (NotificationManager) this
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            text = getString(R.string.app_name);
            tickerText = getString(R.string.trial_message);
            intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("market://details?id=com.example.softphone"));
            pendingIntent = PendingIntent.getActivity(this, 0, intent, 0);
            // trialBuilder stays null in other builds, so showTrialNotification depends on this
            // branch having run.
            trialBuilder = new NotificationCompat.Builder(this)
                    .setContentTitle(text)
                    .setContentText(tickerText)
                    .setSmallIcon(R.drawable.missed_notif);

            }

            // The manager is fetched again here, so it is set whatever the build, and every later
            // notify call uses it.
            notificationManager = (NotificationManager) this
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            text = getString(R.string.app_name);
            tickerText = getString(R.string.missed_call);
            intent = new Intent();
            intent.setComponent(new ComponentName(getPackageName(),getPackageName() + ".SessionTalkActivity"));

            pendingIntent = PendingIntent.getActivity(this, 0, intent, 0);

            // showMissedCallsNotification replaces the text set here with a count.
            missedCallBuilder = new NotificationCompat.Builder(this)
            	.setContentTitle(text)
                .setContentText(tickerText)
            	.setSmallIcon(R.drawable.missed_notif);

            
            notificationManager = (NotificationManager) this
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            text = getString(R.string.app_name);
            tickerText = getString(R.string.call_progress);
            intent = new Intent();
            intent.setComponent(new ComponentName(getPackageName(),getPackageName() + ".SessionTalkActivity"));
            pendingIntent = PendingIntent.getActivity(this, 0, intent, 0);
            callProgressBuilder = new NotificationCompat.Builder(this)
            	.setContentTitle(text)
                .setContentText(tickerText)
            	.setSmallIcon(R.drawable.incoming_notif);

            notificationManager = (NotificationManager) this
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            text = getString(R.string.app_name);
            tickerText = getString(R.string.new_voicemail);
            intent = new Intent();
            intent.setComponent(new ComponentName(getPackageName(),getPackageName() + ".SessionTalkActivity"));
            pendingIntent = PendingIntent.getActivity(this, 0, intent, 0);
            BitmapFactory.decodeResource(getResources(), R.drawable.mail40);


            voicemailBuilder = new NotificationCompat.Builder(this)
            	.setContentTitle(text)
				.setContentText(tickerText)
            	.setSmallIcon(R.drawable.mail40);

            // The wrapper is only created when absent. This service is set as its listener and it
            // is started; onDestroy stops it and clears it.
            if (bluetoothWrapper == null) {
                bluetoothWrapper = BluetoothWrapper.getInstance(this);
                bluetoothWrapper.setBluetoothListener(this);
                bluetoothWrapper.start();
            }
            
            powerManager = ((PowerManager) getSystemService(Context.POWER_SERVICE));
            // A partial wake lock keeps the CPU running while the screen is off. It is taken here
            // for the whole life of the service and released only in onDestroy.
            wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "tag");
            wakeLock.acquire();

            // A full-mode Wi-Fi lock is taken only when the awake preference is set.
            // refreshWifiLock and acquireWifiLock replace it later.
            if (instance.userPrefs.awake) {
                WifiManager wifi = (WifiManager)getSystemService(Context.WIFI_SERVICE);
                wifiLock = wifi.createWifiLock(WifiManager.WIFI_MODE_FULL, "mylock");
                wifiLock.acquire();
            }     
            // Set last, so the flag is true only when every step above has succeeded.
            SharedSettings.engineRunning = true;
        } catch (Exception e) {
        }
    }
    
    public final void acquireWifiLock() {        
        // A held lock, whatever its mode, is released and dropped, so the new lock is
        // high-performance. An existing lock that is not held is kept and acquired as it is. For
        // example, the full-mode lock from onCreate becomes a high-performance lock.
        if (wifiLock != null && wifiLock.isHeld()) {
            wifiLock.release();
            wifiLock = null;
        }    
        if(wifiLock == null) {
            WifiManager wifi = (WifiManager)getSystemService(Context.WIFI_SERVICE);
            wifiLock = wifi.createWifiLock(WifiManager.WIFI_MODE_FULL_HIGH_PERF, "mylock1");
        }                
        
        if(wifiLock.isHeld() == false) {
            wifiLock.acquire();
        }         
    }
    
    public final void refreshWifiLock() {
      
      // A held lock is always dropped first. A new full-mode lock is taken only when the awake
      // preference is on, so turning the preference off leaves no Wi-Fi lock.
      if (wifiLock != null && wifiLock.isHeld()) {
          wifiLock.release();
          wifiLock = null;
      }
      if(SharedSettings.getInstance().userPrefs.awake) {            
          if(wifiLock == null) {
              WifiManager wifi = (WifiManager)getSystemService(Context.WIFI_SERVICE);
              wifiLock = wifi.createWifiLock(WifiManager.WIFI_MODE_FULL, "mylock");
          }                
          
          if(wifiLock.isHeld() == false) {
              wifiLock.acquire();
          }    
      } 
    }
    
    public final void showTrialNotification() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("market://details?id=com.example.softphone"));
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, 0);
        CharSequence tickerText = getString(R.string.trial_message);
        // The ticker, tap intent and time are refreshed on each call, on top of the title and text
        // set in onCreate.
        trialBuilder.setTicker(tickerText);
        trialBuilder.setContentIntent(pendingIntent);
        trialBuilder.setWhen(System.currentTimeMillis());
        Notification notification = trialBuilder.build();
         // Because it uses the shared id, this replaces the status notification on screen.
         notificationManager.notify(notificationId, notification);
    }
    
    public final void showCallProgressNotification() {
    	Intent intent = new Intent();
        intent.setComponent(new ComponentName(getPackageName(),getPackageName() + ".SessionTalkActivity"));
    	PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, 0);
    	// Only the tap intent and the time are refreshed; the title and text stay as onCreate set
    	// them.
    	callProgressBuilder.setContentIntent(pendingIntent);
    	callProgressBuilder.setWhen(System.currentTimeMillis());
    	Notification notification = callProgressBuilder.build();
    	notificationManager.notify(notificationId, notification);
    }
    public final void showMissedCallsNotification(int count) {

        CharSequence text = null;
        // A count of 1 uses the singular string, and every other count, including 0, uses the
        // plural string. The number is joined directly to the text with no space added, so 3
        // becomes "3" followed by the plural string.
        if (count == 1)
            text = count + getString(R.string.missed_call);
        else
            text = count + getString(R.string.missed_calls);

        missedCallBuilder.setTicker(text);
        missedCallBuilder.setContentText(text);
        missedCallBuilder.setWhen(System.currentTimeMillis());
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(getPackageName(),getPackageName() + ".SessionTalkActivity"));
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, 0);
        missedCallBuilder.setContentIntent(pendingIntent);

        // This replaces whatever is showing under the shared id, including the registration
        // status.
        notificationManager.notify(notificationId, missedCallBuilder.build());
    }

    public void UpdateVoicemailNotif(String total, String unread, String mwi_from) {
        getString(R.string.app_name);
        String tickerText = getString(R.string.new_voicemail);
        String message = null;
        int newMessages = 0;
        int unReadMessages = 0;
        try {
            // When both strings are empty, both counts stay 0. When only one string is empty, only
            // the other is parsed; for example, total "5" with unread "" gives 5 new messages and
            // 0 unread.
            if (!(total.equals("") && unread.equals(""))) {
                if (unread.equals("")) {
                    newMessages = Integer.parseInt(total);
                } else if (total.equals("")) {
                    unReadMessages = Integer.parseInt(unread);
                } else {
                    newMessages = Integer.parseInt(total);
                    unReadMessages = Integer.parseInt(unread);
                }
            }
        } catch (Exception e) {
            // An unparsable number or a null argument resets both counts to 0, which leads to the
            // registration status branch below.
            newMessages = 0;
            unReadMessages = 0;
        }
        // With no new messages, the registration status is shown instead, even when unread is
        // above 0. For example, total "" with unread "2" shows the status notification.
        if(newMessages == 0) {
        	updateRegistrationNotification();
        } else {
        
        // The message uses the caller's strings, not the parsed numbers. For example, total "3"
        // with unread "2" gives "3", the new_messages text, a line break, then "2" and the
        // old_messages text.
        if (newMessages > 0 && unReadMessages > 0) {
            message = total + " " + getString(R.string.new_messages) + "\r\n" + unread
                    + " " + getString(R.string.old_messages);
        } else if (newMessages > 0 && unReadMessages == 0) {
            message = total + " " + getString(R.string.new_messages);
        }
       
        voicemailBuilder.setTicker(tickerText);
        // mwi_from becomes the notification title.
        voicemailBuilder.setContentTitle(mwi_from);
        voicemailBuilder.setContentText(message);
        voicemailBuilder.setWhen(System.currentTimeMillis());
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(getPackageName(),getPackageName() + ".SessionTalkActivity"));
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, 0);
        voicemailBuilder.setContentIntent(pendingIntent);
        notificationManager.notify(notificationId, voicemailBuilder.build());
        }
    }

    public final void updateRegistrationNotification() {
        try {
            SharedSettings instance = SharedSettings.getInstance();
            int accountCount = instance.getProfiles().size();
            ArrayList notregAccounts = new ArrayList();
            ArrayList regAccounts = new ArrayList();

            int registeredCount = 0;
            int notRegisteredCount = 0;

            // An account counts as registered only when its display state is REGISTERED; every
            // other state counts as not registered. Any exception here or below leaves the
            // notification unchanged.
            for (Object obj : instance.getProfiles()) {
                Profile profile = (Profile) obj;
                RegistrationDisplayState displayState = ((AccountInfo) instance.displayStates
                        .get(profile.ProfileId)).displayState;

                if (displayState == RegistrationDisplayState.REGISTERED) {
                    regAccounts.add(profile.AccountName);
                    ++registeredCount;
                } else {
                    notregAccounts.add(profile.AccountName);
                    ++notRegisteredCount;
                }
            }
            CharSequence tickerText = getString(R.string.not_registered);

            // The checks run in order and the first match wins. With 0 accounts, the no-accounts
            // title is shown. With 3 accounts and one unregistered, that account is named as not
            // registered. With one registered and two not, the registered account is named with
            // the registered icon. With 2 of 2 registered, the all-registered text is shown. With
            // 4 accounts and two unregistered, the multiple-not-registered text is shown.
            if (accountCount == 0) {
                tickerText = getString(R.string.top_level_noaccounts_title);
                statusBuilder.setTicker(tickerText);
                statusBuilder.setSmallIcon(R.drawable.notiferror);

            } else if (notRegisteredCount == 1) {
                tickerText = ((String) notregAccounts.get(0)) + " "
                        + getString(R.string.not_registered);
                statusBuilder.setTicker(tickerText);
                statusBuilder.setSmallIcon(R.drawable.notiferror);
            } else if (registeredCount == 1) {
                tickerText = ((String) regAccounts.get(0)) + " "
                        + getString(R.string.registered);
                statusBuilder.setTicker(tickerText);
                statusBuilder.setSmallIcon(R.drawable.notifreg);
            } else if (registeredCount == accountCount) {
                tickerText = getString(R.string.all_accounts_registered);
                statusBuilder.setTicker(tickerText);
                statusBuilder.setSmallIcon(R.drawable.notifreg);
            } else if (notRegisteredCount == accountCount) {
                tickerText = getString(R.string.all_accounts_notregistered);
                statusBuilder.setTicker(tickerText);
                statusBuilder.setSmallIcon(R.drawable.notiferror);
            } else if (notRegisteredCount > 1) {
                tickerText = getString(R.string.multiple_notregistered);
                statusBuilder.setTicker(tickerText);
                statusBuilder.setSmallIcon(R.drawable.notiferror);
            }

            Intent intent = new Intent();
            intent.setComponent(new ComponentName(getPackageName(),getPackageName() + ".SessionTalkActivity"));
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                    | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,
                    intent, 0);
            getString(R.string.app_name);

            statusBuilder.setWhen(System.currentTimeMillis());
            // The chosen ticker text also becomes the notification body.
            statusBuilder.setContentText(tickerText);
            statusBuilder.setContentIntent(pendingIntent);
            Notification notification = statusBuilder.build();
            notificationManager.notify(notificationId, notification);
        } catch (Exception e) {

        }
        
    }

    public final void sendAppStartEvent(int profileId) {
        // Builds the same message as the AppStart events in onCreate, but for one account.
        Message message = eventHandler.obtainMessage();
        AppStartEvent startEvent = new AppStartEvent(profileId);
        message.obj = startEvent;
        message.what = appEventId;
        new StringBuilder(" Sending AppStart event for ").append(profileId);
        eventHandler.sendMessage(message);

    }

    public final void sendProfileChangedEvent(int profileId) {
        Message message = eventHandler.obtainMessage();
        // ProfileChanged events share the app event code with AppStart events and differ from them
        // only by the event object in obj.
        ProfileChangedEvent changedEvent = new ProfileChangedEvent(profileId);
        message.obj = changedEvent;
        message.what = appEventId;
        new StringBuilder(" SendProfileChangedMessage ").append(profileId);
        eventHandler.sendMessage(message);
    }

    public void StartListeningNetwork() {
        networkListener.startListening(getApplicationContext());
    }

    public void StopListeningNetwork() {
        networkListener.stopListening();
    }

    public final void registerAccount(int profileId) {
        registrationControl.addProfileState(profileId);
    }

    public final void unregisterAccount(int profileId) {
        // This calls reregisterProfile rather than a plain removal, so the account is registered
        // again.
        registrationControl.reregisterProfile(profileId);
    }

    /**
     * The rules are kept inside the accounts, so saving them saves the account list.
     */
    public void SaveRules() {
        saveProfileList();
    }

    public final void saveRecents() {
        // Each save opens storage for writing, saves from SharedSettings and closes in finally. A
        // failed save is dropped without any notice.
        try {
            settingsStorage.openWritableDatabase();
            SharedSettings instance = SharedSettings.getInstance();
            settingsStorage.saveRecents(instance.getRecents());
        } catch (Exception e) {
        } finally {
            settingsStorage.close();
        }
    }

    public final void saveFavorites() {
        try {
            settingsStorage.openWritableDatabase();
            SharedSettings instance = SharedSettings.getInstance();
            settingsStorage.saveFavorites(instance.getFavorites());
        } catch (Exception e) {
        } finally {
            settingsStorage.close();
        }

    }

    private void loadFavorites() {
        SharedSettings instance = SharedSettings.getInstance();

        try {
            settingsStorage.openReadableDatabase();
            Object result = settingsStorage.loadFavorites();
            if (result != null)
                instance.setFavorites((HashMap) result);

        } catch (Exception e) {
            // A read failure is only printed; the finally block still normalises the map and
            // closes storage.
            e.printStackTrace();
        } finally {
            HashMap favorites = instance.getFavorites();
            if (favorites != null) {
                // The favourites map always ends with exactly 12 keys, 0 to 11. A loaded map of
                // any other size, say 10 entries, is cleared and refilled with 12 null slots,
                // while a 12-entry map is kept as loaded. A null map is left null.
                if (favorites.size() != 12) {
                    favorites.clear();
                    for (int i=0;i<12;++i)
                        favorites.put(new Integer(i), null);
                }
            }

            settingsStorage.close();
        }
    }

    public final void saveProfileList() {
        try {
            settingsStorage.openWritableDatabase();
            SharedSettings instance = SharedSettings.getInstance();
            settingsStorage.saveSip(instance.getProfiles());
        } catch (Exception e) {

        } finally {
            settingsStorage.close();
        }
    }

    /**
     * A null or unreadable stored list fails in the loop and leaves an empty profile list, so the
     * null check after the loop is only reached with a list.
     */
    private void loadProfiles() {
        try {

            settingsStorage.openReadableDatabase();
            Object result = settingsStorage.loadSip();
            // Each loaded profile is upgraded in place, with defaults for fields missing from
            // older stored data. For example, a missing outbound domain becomes empty with
            // outbound disabled, and a missing transport becomes UDP.
            for(Profile profile : (ArrayList<Profile>) result) {
            	if (profile.balanceCheck == null) profile.balanceCheck = new String("");
            	if (profile.OutboundDomain == null) {
            		profile.OutboundDomain = new String("");
            		profile.OutboundEnabled = false;
            	}
            	if (profile.OutboundTransport == null) profile.OutboundTransport = new String("UDP");
            	
            	if (profile.EncryptAudio == null) profile.EncryptAudio = new String("Disabled");
            	
            	// The default codec orders differ: the Wi-Fi list starts with G722 and the 3G list
            	// with GSM. G729A is listed but disabled in both, and both video lists default to
            	// VP8 alone.
            	if (profile.CodecsWifiArray == null) {
            		profile.CodecsWifiArray = new ArrayList<SerializablePair>();
            		profile.CodecsWifiArray.add(new SerializablePair("G722",true));
            		profile.CodecsWifiArray.add(new SerializablePair("G711U",true));
            		profile.CodecsWifiArray.add(new SerializablePair("G711A",true));
            		profile.CodecsWifiArray.add(new SerializablePair("GSM",true));
            		profile.CodecsWifiArray.add(new SerializablePair("iLBC",true));
            		profile.CodecsWifiArray.add(new SerializablePair("G729A",false));
            	}
            	if (profile.Codecs3GArray == null) {
            		profile.Codecs3GArray = new ArrayList<SerializablePair>();
            		profile.Codecs3GArray.add(new SerializablePair("GSM",true));
            		profile.Codecs3GArray.add(new SerializablePair("iLBC",true));
            		profile.Codecs3GArray.add(new SerializablePair("G711U",true));
            		profile.Codecs3GArray.add(new SerializablePair("G711A",true));
            		profile.Codecs3GArray.add(new SerializablePair("G722",true));
            		profile.Codecs3GArray.add(new SerializablePair("G729A",false));
            	}
            	
            	if (profile.VideoCodecsWifiArray == null) {
            		profile.VideoCodecsWifiArray = new ArrayList<SerializablePair>();
            		profile.VideoCodecsWifiArray.add(new SerializablePair("VP8", true));
            	}
            	
            	if (profile.VideoCodecs3GArray == null) {
            		profile.VideoCodecs3GArray = new ArrayList<SerializablePair>();
            		profile.VideoCodecs3GArray.add(new SerializablePair("VP8", true));
            	}
            			
            }
            SharedSettings instance = SharedSettings.getInstance();
            if (result != null)
                instance.setProfiles((ArrayList) result);

        } catch (Exception e) {
            // Any load failure installs an empty list, so getProfiles returns a list rather than
            // null after this path.
            ArrayList<Profile> list = new ArrayList<Profile>();
            SharedSettings instance = SharedSettings.getInstance();
            instance.setProfiles(list);
            e.printStackTrace();
        } finally {
            settingsStorage.close();
        }
    }

    public final void saveUserPrefs() {
        try {
            settingsStorage.openWritableDatabase();
            SharedSettings instance = SharedSettings.getInstance();
            settingsStorage.savePreferences(instance.userPrefs);
        } catch (Exception e) {

        } finally {
            settingsStorage.close();
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service after it is killed; the start
        // intent is ignored.
        return START_STICKY;
    }

    public void StopEngine() {

        stopSelf();
    }

    @Override
    public void onDestroy() {
        try {
            // Teardown undoes onCreate: the network listener, the receiver, Bluetooth, the Wi-Fi
            // lock and the wake lock. Each lock is released only if it is still held.
            networkListener.stopListening();
            networkListener.unregisterHandler(eventHandler);
            stopForeground(true);
            unregisterReceiver(engineReceiver);
            engineReceiver = null;
            SharedSettings.getInstance();
            if(bluetoothWrapper != null) {
                bluetoothWrapper.stop();
                bluetoothWrapper.setBluetoothListener(null);
                bluetoothWrapper = null;
            }
            if(wifiLock != null && wifiLock.isHeld()) {
                wifiLock.release();
                wifiLock = null;
            }
            if(wakeLock != null && wakeLock.isHeld()) {
            	wakeLock.release();
            	wakeLock = null;
            }
            SharedSettings.engineRunning = false;
            ((NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(notificationId);
            stopForeground(true);

            // The welcome-screen flag is set to false on both the normal path and the failing
            // path.
            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean("welcomeScreenShown", false);
            editor.commit();
            // Quitting the looper ends the engine thread, and messages still queued are not
            // handled.
            serviceLooper.quit();
        } 
        catch (Exception e) {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean("welcomeScreenShown", false);
            editor.commit();
        }
        // Ends the whole process after teardown, whether or not teardown succeeded.
        System.exit(0);
    }

    public final void sendEngineEvent(ProfileEvent object) {
        // Engine events carry the app event code, like the AppStart and ProfileChanged events.
        Message message = eventHandler.obtainMessage();
        message.obj = object;
        message.what = appEventId;
        eventHandler.sendMessage(message);
    }

    public void SendTimerMsg() {
        // A timer tick carries no object; its what code alone identifies it.
        Message message = eventHandler.obtainMessage();
        message.what = timerMessageId;
        eventHandler.sendMessage(message);
    }

    public final void sendCallEvent(CallIndexEvent object) {
        // No what code is set, so call events keep the message's default code 0, which differs
        // from both 198 and 199.
        Message message = eventHandler.obtainMessage();
        message.obj = object;
        eventHandler.sendMessage(message);
    }
}
