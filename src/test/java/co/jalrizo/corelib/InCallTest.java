/*
 * Robolectric tests of controls on an established call: hold, mute, speaker and Bluetooth routes,
 * keypad tones, recording, blind and attended transfer, swap, merge and split, video, and sensor
 * release. Calls are set up through TestSupport.call against one account, and option dialogs are
 * driven by picking list items from the latest dialog. current() reads the engine's primary call,
 * so tests capture ids right after each call is established, before swaps change it.
 */
package co.jalrizo.corelib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.jaldator.nagtelapp.R;

import java.io.File;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSystemClock;

import stubs.Device;
import stubs.NativeEngine;

@RunWith(RobolectricTestRunner.class)
public class InCallTest {

    private BackgroundEngine engine;
    private Activity host;

    @Before
    public void setUp() throws Exception {
        TestSupport.freshProcess();
        engine = Device.startEngine();
        TestSupport.account(engine, "Work");
        host = Robolectric.buildActivity(Activity.class).setup().get();
        Device.settle();
    }

    private CallScreen establish(String number) {
        return TestSupport.call(host, engine, number);
    }

    private int current() {
        return engine.getCallControl().getPrimaryCallId();
    }

    private void click(Activity screen, int id) {
        screen.findViewById(id).performClick();
        Device.settle();
    }

    /**
     * Clicks an item of the latest dialog; dialogs with a custom view have no AlertDialog list, so
     * the view tree is searched for the first ListView instead.
     */
    private void pick(int item) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView list = dialog.getListView() != null ? dialog.getListView()
                : findList(dialog.getWindow().getDecorView());
        // Passes a fresh view from the adapter, so it works even if the row was never laid out.
        list.performItemClick(list.getAdapter().getView(item, null, list), item, item);
        Device.settle();
    }

    /**
     * Depth-first search returning the first ListView met, or null if the tree has none.
     */
    private static ListView findList(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                ListView found = findList(((android.view.ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private void touch(View key, int action) {
        // Sends the action at (1,1) in the view's coordinates with down time 0, then settles.
        key.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, 1, 1, 0));
        Device.settle();
    }

    @Test
    public void holdAndMuteReachTheEngine() {
        CallScreen screen = establish("1002");
        int id = current();

        // Hold toggles: the first click holds the call in the engine and selects the button, the
        // second releases it.
        click(screen, R.id.hold1);
        assertTrue(NativeEngine.get().held.contains(id));
        assertTrue(screen.findViewById(R.id.hold1).isSelected());
        assertEquals("On hold", ((TextView) screen.findViewById(R.id.sipaccount_name)).getText().toString());
        click(screen, R.id.hold1);
        assertFalse(NativeEngine.get().held.contains(id));

        click(screen, R.id.muteButton);
        assertTrue(NativeEngine.get().muted);
        assertTrue(screen.findViewById(R.id.muteButton).isSelected());

        // After a second call is added and established, mute on its screen still ends with the
        // engine muted.
        click(screen, R.id.addButton1);
        click(establish("1003"), R.id.muteButton);
        assertTrue(NativeEngine.get().muted);
    }

    @Test
    public void endedCallsScreenLetsGoOfItsSensors() {
        SensorManager sensors = (SensorManager) host.getSystemService(Context.SENSOR_SERVICE);
        // With proximity and accelerometer sensors present the call screen registers two
        // listeners, and destroying it after the call ends must remove them all.
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_PROXIMITY));
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        MakeCall.placeCall(null, null, -1, "1002", host, engine);
        ActivityController<CallScreen> controller = Robolectric.buildActivity(CallScreen.class,
                shadowOf(host).getNextStartedActivity()).setup();
        Device.settle();
        assertEquals(2, shadowOf(sensors).getListeners().size());

        click(controller.get(), R.id.endButton);
        controller.pause().stop().destroy();
        assertTrue(shadowOf(sensors).getListeners().isEmpty());
    }

    @Test
    public void speakerTogglesAndBluetoothOffersTheRoutes() {
        CallScreen screen = establish("1002");
        AudioManager audio = (AudioManager) screen.getSystemService(Context.AUDIO_SERVICE);
        click(screen, R.id.speakerButton);
        assertTrue(audio.isSpeakerphoneOn());
        click(screen, R.id.speakerButton);
        assertFalse(audio.isSpeakerphoneOn());

        // With a connected Bluetooth headset the speaker button opens a route list instead of
        // toggling; item 2 turns Bluetooth SCO on.
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        shadowOf(adapter).setProfileConnectionState(BluetoothProfile.HEADSET, BluetoothProfile.STATE_CONNECTED);
        click(screen, R.id.speakerButton);
        pick(2);

        assertTrue(audio.isBluetoothScoOn());
        assertEquals(2, SharedSettings.getInstance().getLastError());
    }

    /**
     * Each key is pressed and released by touch; the stub logs every press as digit/mode with the
     * account's mode, and the digits are echoed into the called-party field.
     */
    @Test
    public void keypadSendsDtmfWithTheAccountsMode() {
        CallScreen screen = establish("1002");
        click(screen, R.id.dialpadButton);
        for (int key : new int[] { R.id.dtmf5, R.id.dtmfhash }) {
            touch(screen.findViewById(key), MotionEvent.ACTION_DOWN);
            touch(screen.findViewById(key), MotionEvent.ACTION_UP);
        }

        assertEquals("[5/1, #/1]", NativeEngine.get().dtmf.toString());
        assertEquals("5#", ((TextView) screen.findViewById(R.id.calledparty)).getText().toString());
    }

    @Test
    public void recordingWritesAFileAndTimesIt() {
        CallScreen screen = establish("1002");
        // Item 0 of the transfer button's options starts recording; two settled clock seconds show
        // as RECORD 00:02, and the file is named after the dialled number.
        click(screen, R.id.transfer1);
        pick(0);
        for (int second = 0; second < 2; second++) {
            ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
            Device.settle();
        }

        String path = NativeEngine.get().recordingPath;
        assertTrue(path.endsWith("_1002.wav"));
        assertTrue(new File(path).length() > 44);
        assertEquals("RECORD 00:02", ((TextView) screen.findViewById(R.id.recordcalltime)).getText().toString());
        // Removes the recording so no file outlives the test.
        new File(path).delete();
    }

    @Test
    public void blindTransferSendsTheCallToTheNumberDialledNext() {
        CallScreen screen = establish("1002");
        // With one call, option 1 sets the settings' changed flag and closes the screen, leaving
        // the call to be transferred to the next number dialled.
        click(screen, R.id.transfer1);
        pick(1);
        assertTrue(SharedSettings.getInstance().changed);
        assertTrue(screen.isFinishing());

        // Dialling 1004 now completes a blind transfer instead of a second call, and no call
        // remains afterwards.
        MakeCall.placeCall(null, null, -1, "1004", host, engine);
        Robolectric.buildActivity(CallScreen.class, shadowOf(host).getNextStartedActivity()).setup();
        Device.settle();

        assertEquals("sip:1004@sip.example.net", NativeEngine.get().transferTarget);
        assertFalse(NativeEngine.get().transferAttended);
        assertTrue(engine.getCallControl().getCallInfos().isEmpty());
    }

    @Test
    public void secondCallSwapsAndTransfersAttended() {
        CallScreen first = establish("1002");
        // Ids are read right after each call is established, while it is the primary one.
        int firstId = current();
        click(first, R.id.addButton1);
        CallScreen second = establish("1003");
        int secondId = current();

        // Swap holds the second call and makes the first primary again.
        click(second, R.id.swapCall);
        assertTrue(NativeEngine.get().held.contains(secondId));
        assertEquals(firstId, current());

        // Option 1 with two calls leads to a second list where item 0 picks the other call; the
        // engine gets an attended transfer with the second call as the other leg and its URI as
        // the target.
        click(second, R.id.transfer1);
        pick(1);
        pick(0);
        assertTrue(NativeEngine.get().transferAttended);
        assertEquals(secondId, NativeEngine.get().transferOtherLeg);
        assertEquals("sip:1003@sip.example.net", NativeEngine.get().transferTarget);
    }

    @Test
    public void twoCallsMergeSplitAndEndFromTheirButtons() {
        CallScreen first = establish("1002");
        int firstId = current();
        click(first, R.id.addButton1);
        CallScreen second = establish("1003");

        // With two calls a merge button shows; merging marks the primary call merged, split clears
        // it, and after merging again End clears every call.
        assertTrue(second.findViewById(R.id.mergeButton1).isShown());
        click(second, R.id.mergeButton1);
        assertTrue(NativeEngine.get().merged.contains(current()));
        assertTrue(second.findViewById(R.id.splitButton1).isShown());
        click(second, R.id.splitButton1);
        assertTrue(NativeEngine.get().merged.isEmpty());

        click(second, R.id.mergeButton1);
        assertTrue(second.findViewById(R.id.endButton).isShown());
        click(second, R.id.endButton);
        assertTrue(engine.getCallControl().getCallInfos().isEmpty());
    }

    /**
     * Enables video at every level the test touches: the stored license, the global user setting,
     * the native engine and the active account.
     */
    private Profile videoAccount() {
        host.getSharedPreferences(host.getString(R.string.app_name), Context.MODE_PRIVATE).edit()
                .putBoolean("license", true).commit();
        SharedSettings.getInstance().userPrefs.enableGlobalVideo = true;
        engine.getCallControl().SetNativeVideoEnable(true);
        Profile account = SharedSettings.getInstance().getActiveProfile();
        account.EnableSipVideo = true;
        return account;
    }

    /**
     * Rings the account from the stub, opens the incoming call screen and answers it.
     */
    private CallScreen answerRingIn(Profile account) {
        NativeEngine.get().ringIn(account.ProfileId, "1003", "Bob");
        Device.settle();
        CallScreen screen = Robolectric.buildActivity(CallScreen.class,
                new Intent(host, CallScreen.class).putExtra("incoming_call", true)).setup().get();
        Device.settle();
        click(screen, R.id.answerBtn);
        return screen;
    }

    /**
     * Counts the transfer button's options and dismisses the dialog so a later pick does not hit
     * it.
     */
    private int optionCount(CallScreen screen) {
        click(screen, R.id.transfer1);
        AlertDialog options = (AlertDialog) ShadowDialog.getLatestDialog();
        int count = options.getListView().getAdapter().getCount();
        options.dismiss();
        return count;
    }

    @Test
    public void videoItemIsOfferedOnlyForACallThatHasVideo() {
        Profile account = videoAccount();
        CallScreen video = answerRingIn(account);
        // A video call lists three options, one more than a call on an account with video off.
        assertEquals(3, optionCount(video));
        // The first call is ended before the second ring so each count is for a lone call.
        click(video, R.id.endButton);

        account.EnableSipVideo = false;
        assertEquals(2, optionCount(answerRingIn(account)));
    }

    @Test
    public void videoCallAnsweredWithVideoReachesTheEngineFromItsControls() {
        CallScreen screen = answerRingIn(videoAccount());
        int id = current();
        // Answering on the video account starts video on the call and shows the video controls.
        assertTrue(NativeEngine.get().video.contains(id));
        assertTrue(screen.findViewById(R.id.videocontrols).isShown());

        // Send toggles outgoing video; the toggle button counts one camera switch in the stub.
        click(screen, R.id.sendButton);
        assertTrue(NativeEngine.get().sendingVideo);
        click(screen, R.id.sendButton);
        assertFalse(NativeEngine.get().sendingVideo);
        click(screen, R.id.toggleButton);
        assertEquals(1, NativeEngine.get().cameraToggles);

        // A tap on the main area followed by 200 ms hides the button cluster.
        touch(screen.findViewById(R.id.incall_main), MotionEvent.ACTION_UP);
        ShadowSystemClock.advanceBy(Duration.ofMillis(200));
        Device.settle();
        assertFalse(screen.findViewById(R.id.btnCluster).isShown());

        // In a video call, option 1 of the transfer list stops the call's video and hides its
        // controls, unlike the transfer it starts on an audio call.
        click(screen, R.id.transfer1);
        pick(1);
        assertFalse(NativeEngine.get().video.contains(id));
        assertFalse(screen.findViewById(R.id.videocontrols).isShown());
    }
}
