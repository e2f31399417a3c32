/*
 * Robolectric tests of account registration as the user sees it. Each test resets process state
 * through TestSupport.freshProcess, starts the engine with Device.startEngine, adds an account
 * with TestSupport.account, and then calls Device.settle so queued work runs before any assertion.
 * Results are read from three places: the per-profile display state in SharedSettings, the
 * registered set kept by the NativeEngine stub, and the text of the first posted notification. The
 * tests cover the licensing refusal, error codes and retries, network gating on mobile data,
 * stopping a timer, registering again after an edit, persistence across a restart and the exit
 * menu item.
 */
package co.jalrizo.corelib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import com.jaldator.nagtelapp.R;
import com.jaldator.nagtelapp.SessionTalkActivity;

import stubs.Device;
import stubs.NativeEngine;

@RunWith(RobolectricTestRunner.class)
public class RegistrationTest {

    /**
     * Started fresh for every test in setUp; the restart test starts a second engine and compares
     * it against this field.
     */
    private BackgroundEngine engine;

    @Before
    public void setUp() throws Exception {
        // The reset must come before the engine starts, so the engine reads a new SharedSettings
        // singleton rather than one left by an earlier test.
        TestSupport.freshProcess();
        engine = Device.startEngine();
    }

    /**
     * Looks the display state up by ProfileId; a profile with no entry in the map makes this throw
     * a NullPointerException rather than return null.
     */
    private RegistrationDisplayState state(Profile profile) {
        return SharedSettings.getInstance().getDisplayStates().get(profile.ProfileId).displayState;
    }

    private String statusText() {
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // Reads only the first posted notification, so the engine is expected to keep a single
        // status notification; this throws if none has been posted.
        Notification n = shadowOf(nm).getAllNotifications().get(0);
        return n.extras.getCharSequence(Notification.EXTRA_TEXT).toString();
    }

    @Test
    public void licensedAccountRegistersAndTheNotificationSaysSo() {
        Profile profile = TestSupport.account(engine, "Work");
        // Registration finishes in queued work, so the state is only checked after the queues are
        // drained.
        Device.settle();

        assertEquals(RegistrationDisplayState.REGISTERED, state(profile));
        assertTrue(NativeEngine.get().registered.contains(profile.ProfileId));
        // The notification text joins AccountName with the result, so "Work" gives "Work
        // registered".
        assertEquals("Work registered", statusText());
    }

    @Test
    public void whiteLabelCheckRefusesWhileUnlicensed() {
        Profile profile = TestSupport.account(engine, "Work");
        // Licensing is turned off after the account is added, because TestSupport.account sets
        // licensed back to true.
        SharedSettings.getInstance().userPrefs.licensed = false;
        // Unregistering makes the engine register the account again, and that attempt now meets
        // the license check.
        engine.unregisterAccount(profile.ProfileId);
        // Two settles let both the unregister and the refused re-registration finish.
        Device.settle();
        Device.settle();

        assertEquals(RegistrationDisplayState.NOT_REGISTERED, state(profile));
        assertFalse(NativeEngine.get().registered.contains(profile.ProfileId));
        // The refusal shows up as a toast with the unlicensed_whitelabel string, in addition to
        // the display state.
        assertEquals(RuntimeEnvironment.getApplication().getString(com.jaldator.nagtelapp.R.string.unlicensed_whitelabel),
                ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void refusedRegistrationShowsTheErrorCodeAgainAfterARefusedRetryAndAnAcceptedRetryRegisters() {
        // Single-element holders let the anonymous listener store values that the test method
        // reads afterwards.
        final int[] code = {0};
        final List<RegistrationDisplayState> told = new ArrayList<RegistrationDisplayState>();
        engine.addCallListener(new RegistrationListener() {
            public void onRegistrationStateChanged(RegistrationDisplayState state, int profileIndex) {
                told.add(state);
            }

            public void onRegistrationError(RegistrationDisplayState state, int profileIndex, int resCode) {
                code[0] = resCode;
            }

            public void onActiveProfileChanged(int profileIndex) {
            }
        });
        // Set before the account is added, so the very first registration attempt is refused with
        // this code.
        NativeEngine.get().refuseCode = 403;
        Profile profile = TestSupport.account(engine, "Work");
        Device.settle();

        assertEquals(RegistrationDisplayState.REGISTER_ERROR, state(profile));
        assertEquals(403, code[0]);
        // A refused account shows "not registered" in the notification, the same wording an
        // unregistered account gets.
        assertEquals("Work not registered", statusText());

        // A retry refused with the same code must leave the display state at REGISTER_ERROR.
        NativeEngine.get().retryRegistration(profile.ProfileId);
        Device.settle();
        assertEquals(RegistrationDisplayState.REGISTER_ERROR, state(profile));

        // Clearing the list isolates the callbacks caused by the accepted retry: exactly one
        // REGISTERED, with no state reported in between.
        told.clear();
        NativeEngine.get().refuseCode = 0;
        NativeEngine.get().retryRegistration(profile.ProfileId);
        Device.settle();
        assertEquals(Arrays.asList(RegistrationDisplayState.REGISTERED), told);
        assertEquals(RegistrationDisplayState.REGISTERED, state(profile));
    }

    @Test
    public void networkBackOnMobileDataWaitsWhileThreeGIsOff() {
        Profile profile = TestSupport.account(engine, "Work");
        Device.settle();
        // With allow3G off, a mobile network must not lead to a registration attempt.
        SharedSettings.getInstance().userPrefs.allow3G = false;
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Makes the active network a connected network of type TYPE_MOBILE.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        // Restarting the listener makes it pick up the new active network info.
        engine.getNetworkListener().stopListening();
        engine.getNetworkListener().startListening(RuntimeEnvironment.getApplication());

        // Drives the state machine directly: a NetworkConnected event in NotConnectedState must
        // move to WaitNotConnectedState instead of registering.
        RegistrationState next = new NotConnectedState().onEvent(engine.getRegistrationControl(),
                profile.ProfileId, new Events.NetworkConnected(profile.ProfileId));
        assertTrue(next instanceof WaitNotConnectedState);
    }

    @Test
    public void timerStoppedFromItsOwnTickTicksNoMoreAndEmptyEventQueuesDrain() {
        final int[] ticks = {0};
        // An array holder lets the lambda reach the timer it is passed to.
        final ResipTimer[] timer = new ResipTimer[1];
        timer[0] = new ResipTimer(100, () -> {
            ticks[0]++;
            timer[0].stopTicking();
        });
        timer[0].startTicking();
        // 500 ms of main-looper time would allow five 100 ms ticks; exactly one tick shows that
        // stopTicking inside a tick cancels the next one.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(1, ticks[0]);

        // Processing queues that hold nothing must return without error; the test passes as long
        // as these calls do not throw.
        engine.getCallControl().ProcessEventQueue();
        engine.getRegistrationControl().ProcessEventQueue();
    }

    @Test
    public void editedAccountRegistersAgain() {
        Profile profile = TestSupport.account(engine, "Work");
        Device.settle();
        // Emptying the stub's set means the later contains check proves a new registration, not
        // the original one.
        NativeEngine.get().registered.clear();

        profile.Password = "changed";
        // Unregistering after the edit leads to a new registration, and the stub must receive the
        // changed password.
        engine.unregisterAccount(profile.ProfileId);
        Device.settle();

        assertTrue(NativeEngine.get().registered.contains(profile.ProfileId));
        assertEquals("changed", NativeEngine.get().profiles.get(profile.ProfileId).Password);
        assertEquals(RegistrationDisplayState.REGISTERED, state(profile));
    }

    @Test
    public void accountsAndSettingsSurviveARestart() throws Exception {
        Profile profile = TestSupport.account(engine, "Work");
        SharedSettings.getInstance().userPrefs.vibrate = true;
        // Preferences are saved explicitly here, while the profile list was already saved by
        // TestSupport.account.
        engine.saveUserPrefs();

        // Simulates a process restart: the singleton and static flags are dropped, and a new
        // engine must load everything from storage.
        TestSupport.freshProcess();
        BackgroundEngine restarted = Device.startEngine();

        Profile loaded = SharedSettings.getInstance().getProfileById(profile.ProfileId);
        assertEquals("Work", loaded.AccountName);
        assertTrue(SharedSettings.getInstance().userPrefs.vibrate);
        // The reloaded account is registered again at startup with no further registerAccount
        // call.
        assertEquals(RegistrationDisplayState.REGISTERED, state(loaded));
        assertTrue(restarted != engine);
    }

    @Test
    public void exitUnregistersAndStopsTheService() {
        Profile profile = TestSupport.account(engine, "Work");
        Device.settle();

        // The activity is created after the account has registered and is settled, so it can bind
        // the engine before the menu item is clicked.
        SessionTalkActivity main = Robolectric.buildActivity(SessionTalkActivity.class).setup().get();
        Device.settle();
        shadowOf(main).clickMenuItem(R.id.exit_menu);
        Device.settle();

        assertFalse(NativeEngine.get().registered.contains(profile.ProfileId));
        assertEquals(RegistrationDisplayState.NOT_REGISTERED, state(profile));
        // isStoppedBySelf confirms that the service called stopSelf itself rather than being
        // stopped from outside.
        assertTrue(shadowOf(engine).isStoppedBySelf());
    }
}
