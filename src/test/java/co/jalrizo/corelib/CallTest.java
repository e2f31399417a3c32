/*
 * Robolectric tests of a single call through CallScreen against the stub engine: an outgoing call
 * answered and timed, an incoming call answered, and one declined. setUp starts a fresh process
 * with one account and stores a true license flag in the app-named preferences; each test then
 * drives the stub's ring, answer and end events and settles before checking the screen,
 * notifications and recents.
 */
package co.jalrizo.corelib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.jaldator.nagtelapp.R;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

import stubs.Device;
import stubs.NativeEngine;

@RunWith(RobolectricTestRunner.class)
public class CallTest {

    private BackgroundEngine engine;
    private Profile account;
    /**
     * Plain activity used as the context that places calls and starts the call screen.
     */
    private Activity host;

    @Before
    public void setUp() throws Exception {
        TestSupport.freshProcess();
        engine = Device.startEngine();
        account = TestSupport.account(engine, "Work");
        host = Robolectric.buildActivity(Activity.class).setup().get();
        host.getSharedPreferences(host.getString(R.string.app_name), Context.MODE_PRIVATE).edit()
                .putBoolean("license", true).commit();
        Device.settle();
    }

    /**
     * Builds the call screen from the given intent and lets posted work run before returning it.
     */
    private CallScreen open(Intent intent) {
        CallScreen screen = Robolectric.buildActivity(CallScreen.class, intent).setup().get();
        Device.settle();
        return screen;
    }

    private String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Recents hold CallSummary entries; the newest call is taken as the last detail of the first
     * summary.
     */
    private CallDetail lastRecent() {
        CallSummary summary = (CallSummary) SharedSettings.getInstance().getRecents().get(0);
        return summary.details.get(summary.details.size() - 1);
    }

    @Test
    public void outgoingCallIsAnsweredTimedAndKeptInRecents() {
        // The call is placed from the host, so the call screen's intent, with the callId extra, is
        // read back from the host's started activities.
        MakeCall.placeCall(null, null, -1, "1002", host, engine);
        Intent intent = shadowOf(host).getNextStartedActivity();
        int callId = intent.getIntExtra("callId", -1);
        CallScreen screen = open(intent);

        // The dialled SIP URI joins the number to the account's domain.
        assertEquals("sip:1002@sip.example.net", NativeEngine.get().dialled.get(0));
        assertEquals("1002", text(screen, R.id.calledparty));
        NotificationManager nm = (NotificationManager) host.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(host.getString(R.string.call_progress), shadowOf(nm).getAllNotifications().get(0)
                .extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        NativeEngine.get().ringBack(callId);
        Device.settle();
        assertEquals("Calling", text(screen, R.id.sipaccount_name));

        NativeEngine.get().answer(callId);
        Device.settle();
        assertEquals("Connected", text(screen, R.id.sipaccount_name));
        // Three one-second clock steps, each settled so the timer ticks, show as 00:03 in minutes
        // and seconds.
        for (int second = 0; second < 3; second++) {
            ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
            Device.settle();
        }
        assertEquals("00:03", text(screen, R.id.incalltime));

        // Ending clears the engine's call list and records an outgoing, answered entry under the
        // dialled number.
        screen.findViewById(R.id.endButton).performClick();
        Device.settle();
        assertTrue(engine.getCallControl().getCallInfos().isEmpty());
        CallDetail recent = lastRecent();
        assertEquals(CallType.OUTGOING, recent.callType);
        assertEquals("1002", recent.localName);
        assertEquals("answered", recent.answerState);
    }

    @Test
    public void incomingCallRingsAndIsAnswered() {
        // The ring is started by the stub, and the app's own launch intent, flagged launchcall, is
        // taken from the application.
        int callId = NativeEngine.get().ringIn(account.ProfileId, "1003", "Bob");
        Device.settle();
        Intent ring = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertTrue(ring.getBooleanExtra("launchcall", false));

        // The screen is opened for an incoming call; only the incoming controls cluster may be
        // visible.
        CallScreen screen = open(new Intent(host, CallScreen.class).putExtra("incoming_call", true));
        assertEquals("Bob", text(screen, R.id.calledparty));
        assertTrue(screen.findViewById(R.id.incoming_cluster).isShown());
        for (int other : new int[] { R.id.swap_cluster, R.id.outgoing_cluster, R.id.hide_menucluster }) {
            assertFalse(screen.findViewById(other).isShown());
        }
        screen.findViewById(R.id.answerBtn).performClick();
        Device.settle();

        assertEquals(CallState.ESTABLISHED, engine.getCallControl().getCallInfos().get(callId).callState);
        assertEquals("Connected", text(screen, R.id.sipaccount_name));
    }

    @Test
    public void declinedCallIsMissedWithItsNotification() {
        NativeEngine.get().ringIn(account.ProfileId, "1003", "Bob");
        Device.settle();
        CallScreen screen = open(new Intent(host, CallScreen.class).putExtra("incoming_call", true));

        // Rejecting ends the call and files it as missed, with a notification counting one missed
        // call.
        screen.findViewById(R.id.rejectButton).performClick();
        Device.settle();

        assertTrue(engine.getCallControl().getCallInfos().isEmpty());
        assertEquals(CallType.MISSED, lastRecent().callType);
        NotificationManager nm = (NotificationManager) host.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification n = shadowOf(nm).getAllNotifications().get(0);
        assertEquals("1 missed call", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }
}
