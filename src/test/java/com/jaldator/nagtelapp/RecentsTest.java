/*
 * Robolectric tests of the recents tab. setUp starts the engine, adds one account and opens the
 * main screen. The call helper places a call through TestSupport.call, advances the shadow clock
 * one second at a time, can start recording, and then ends the call with the end button.
 * openRecents switches to tab 2 and caches its list, rows reads each row as name/type, and
 * contextItem sends a fake context-menu item to the fragment tagged Recents. The tests cover
 * grouping with counts, calling back missed calls, per-call durations, deleting entries and
 * recordings, behaviour before the engine binds, and persistence across a restart.
 */
package com.jaldator.nagtelapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.view.View;
import android.widget.AdapterView.AdapterContextMenuInfo;
import android.widget.ListView;
import android.widget.TextView;

import co.jalrizo.corelib.BackgroundEngine;
import co.jalrizo.corelib.CallDetail;
import co.jalrizo.corelib.CallDetailActivity;
import co.jalrizo.corelib.CallScreen;
import co.jalrizo.corelib.Recording;
import co.jalrizo.corelib.SharedSettings;
import co.jalrizo.corelib.TestSupport;

import com.android.internal.view.menu.ContextMenuBuilder;

import java.io.File;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import stubs.ContactsStandIn;
import stubs.Device;
import stubs.NativeEngine;

@RunWith(RobolectricTestRunner.class)
public class RecentsTest {

    private BackgroundEngine engine;
    private ActivityController<SessionTalkActivity> controller;
    private SessionTalkActivity main;
    /**
     * Set only by openRecents, so helpers that read it must run after that call.
     */
    private ListView list;

    @Before
    public void setUp() throws Exception {
        TestSupport.freshProcess();
        engine = Device.startEngine();
        TestSupport.account(engine, "Work");
        controller = Robolectric.buildActivity(SessionTalkActivity.class).setup();
        main = controller.get();
        Device.settle();
    }

    /** A call lasting the given seconds on the call screen; with record, it is recorded from its second second. */
    private void call(String number, int seconds, boolean record) {
        CallScreen screen = TestSupport.call(main, engine, number);
        // Each pass advances the clock one second and settles, so an argument of 3 gives three
        // passes and a three-second call.
        for (int second = 0; second < seconds; second++) {
            ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
            Device.settle();
            // Recording starts once the first second has passed, in the first pass only.
            if (record && second == 0) {
                screen.toggleCallRecording();
                Device.settle();
            }
        }
        // Ending the call through the end button is what records it in recents.
        screen.findViewById(R.id.endButton).performClick();
        Device.settle();
    }

    private void openRecents() {
        main.selectTab(2);
        Device.settle();
        // Fetched after the tab switch, because this list view belongs to the recents fragment.
        list = (ListView) main.findViewById(android.R.id.list);
    }

    private List<String> rows() {
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            // The row text is the name and type joined by a slash, for example "1002 (2)/1002" for
            // two grouped calls.
            names.add(((TextView) row.findViewById(R.id.recents_name)).getText() + "/"
                    + ((TextView) row.findViewById(R.id.recents_type)).getText());
        }
        return names;
    }

    private void contextItem(int id, int position) {
        main.getSupportFragmentManager().findFragmentByTag("Recents").onContextItemSelected(
                TestSupport.menuItem(id, new AdapterContextMenuInfo(list.getChildAt(position), position, 0)));
        Device.settle();
    }

    @Test
    public void callsAreGroupedNewestFirstWithTheirCounts() {
        call("1002", 1, false);
        call("1002", 1, false);
        call("1003", 1, false);
        openRecents();

        // Calls to the same number are grouped into one summary with the count in parentheses, and
        // the newest summary comes first.
        assertEquals(Arrays.asList("1003/1003", "1002 (2)/1002"), rows());
    }

    @Test
    public void missedCallsFromAContactAndAnUnknownCallerAreCalledBackOnTheirNumbers() {
        ContactsStandIn contacts = Device.contacts();
        // The first caller matches a stored contact; the second caller matches none.
        contacts.addPhone(contacts.addContact("Bob Baker", null), "5551002", Phone.TYPE_WORK);
        int profileId = SharedSettings.getInstance().getProfiles().get(0).ProfileId;
        for (String number : new String[] { "5551002", "5559999" }) {
            // Each incoming call carries a display name that matches no contact, so the call-back
            // must use the number.
            int callId = NativeEngine.get().ringIn(profileId, number, "Zed Unknown");
            Device.settle();
            // The far end hangs up before the call is answered, which leaves it as a missed call.
            NativeEngine.get().hangUp(callId, 487);
            Device.settle();
        }
        openRecents();

        // Each call-back adds its row on top, so the older missed call is row 1 both times.
        for (int call = 0; call < 2; call++) {
            list.getChildAt(1).findViewById(R.id.recents_dial).performClick();
            // Creating the call screen from this intent is what dials the call-back.
            Intent dial = shadowOf(main).getNextStartedActivity();
            Robolectric.buildActivity(CallScreen.class, dial).setup();
            Device.settle();
            NativeEngine.get().hangUp(dial.getIntExtra("callId", -1), 200);
            // The clock moves 3 s after each call-back before the next one is made.
            ShadowSystemClock.advanceBy(Duration.ofSeconds(3));
            Device.settle();
        }

        // Both call-backs dial the stored number as a SIP URI on the account's domain, in the
        // order they were made, never the display name.
        assertEquals(Arrays.asList("sip:5551002@sip.example.net", "sip:5559999@sip.example.net"),
                NativeEngine.get().dialled);
    }

    @Test
    public void detailListsEachCallWithItsDuration() {
        call("1002", 1, false);
        call("1002", 1, false);
        // Call times are wall-clock dates, which the test sets: 3 s and 65 s.
        List<CallDetail> details = ((co.jalrizo.corelib.CallSummary) SharedSettings.getInstance().getRecents().get(0)).details;
        // Durations are set after the calls end by moving callTime past callStart.
        TestSupport.lasting(details.get(0), 3);
        TestSupport.lasting(details.get(1), 65);
        openRecents();
        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent open = shadowOf(main).getNextStartedActivity();
        CallDetailActivity detail = Robolectric.buildActivity(CallDetailActivity.class, open).setup().get();
        ListView calls = (ListView) detail.findViewById(R.id.calldetaillist);

        // The adapter has one row more than there are calls; rows 1 and 2 hold the two calls.
        assertEquals(3, calls.getAdapter().getCount());
        // 65 s is shown in minutes and seconds with two spaces between them, while a call under a
        // minute shows seconds only.
        assertEquals("1 min  5 seconds",
                ((TextView) calls.getAdapter().getView(1, null, calls).findViewById(R.id.detail_rowtime)).getText());
        assertEquals("3 seconds",
                ((TextView) calls.getAdapter().getView(2, null, calls).findViewById(R.id.detail_rowtime)).getText());
    }

    @Test
    public void oneAndAllCallsAreDeleted() {
        call("1002", 1, false);
        call("1003", 1, false);
        call("1004", 1, false);
        openRecents();

        // Item 0 deletes the single entry at position 0, the newest call, to 1004.
        contextItem(0, 0);
        assertEquals(Arrays.asList("1003/1003", "1002/1002"), rows());
        // Item 1 deletes every entry, but only after the confirm dialog.
        contextItem(1, 0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Device.settle();
        assertEquals(0, list.getAdapter().getCount());
    }

    @Test
    public void rowTappedOrHeldBeforeTheEngineConnectsOffersOnlyDelete() {
        call("1002", 1, false);
        // The rebuilt screen never binds the engine, so the dial button must do nothing and the
        // context menu must offer delete first.
        shadowOf(RuntimeEnvironment.getApplication()).declareComponentUnbindable(
                new ComponentName(main, BackgroundEngine.class));
        main = Robolectric.buildActivity(SessionTalkActivity.class).setup().get();
        openRecents();

        list.getChildAt(0).findViewById(R.id.recents_dial).performClick();
        // No activity is started, because the engine is not connected.
        assertNull(shadowOf(main).getNextStartedActivity());
        ContextMenuBuilder menu = new ContextMenuBuilder(main);
        main.getSupportFragmentManager().findFragmentByTag("Recents").onCreateContextMenu(menu, list,
                new AdapterContextMenuInfo(list.getChildAt(0), 0, 0));
        assertEquals(main.getString(R.string.deletecall), menu.getItem(0).getTitle().toString());
    }

    @Test
    public void recordedCallShowsItsRecordingWhichGoesWithTheEntry() {
        call("1002", 3, true);
        // The stub reports the path where the recording was written, and the file must exist once
        // the call ends.
        File recording = new File(NativeEngine.get().recordingPath);
        assertTrue(recording.exists());
        openRecents();
        list.performItemClick(list.getChildAt(0), 0, 0);
        CallDetailActivity detail = Robolectric.buildActivity(CallDetailActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        ListView calls = (ListView) detail.findViewById(R.id.calldetaillist);
        // Row 1 is the recorded call, and its record icon is visible.
        assertEquals(View.VISIBLE, calls.getAdapter().getView(1, null, calls).findViewById(R.id.record).getVisibility());

        // Deleting the entry also removes its recording file and leaves recents empty.
        contextItem(0, 0);
        assertFalse(recording.exists());
        assertTrue(SharedSettings.getInstance().getRecents().isEmpty());
    }

    @Test
    public void recordingIsDeletedFromTheCallDetail() {
        call("1002", 3, true);
        File recording = new File(NativeEngine.get().recordingPath);
        openRecents();
        list.performItemClick(list.getChildAt(0), 0, 0);
        CallDetailActivity detail = Robolectric.buildActivity(CallDetailActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        ListView calls = (ListView) detail.findViewById(R.id.calldetaillist);
        // Tapping the record icon opens the Recording options screen.
        calls.getChildAt(1).findViewById(R.id.record).performClick();
        Recording options = Robolectric.buildActivity(Recording.class,
                shadowOf(detail).getNextStartedActivity()).setup().get();
        ListView choices = (ListView) options.findViewById(R.id.recordinglist);
        // Choice 2 in the options list is delete, which asks for confirmation.
        choices.performItemClick(choices.getChildAt(2), 2, 2);
        Device.settle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Device.settle();

        assertFalse(recording.exists());
        // Success is reported with the file_deleted toast.
        assertEquals(options.getString(R.string.file_deleted), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void recentsSurviveARestart() throws Exception {
        call("1002", 1, false);
        openRecents();
        // Pausing and stopping the screen runs the lifecycle steps before the process state is
        // reset.
        controller.pause().stop();
        Device.settle();

        TestSupport.freshProcess();
        Device.startEngine();
        CallDetail kept = ((co.jalrizo.corelib.CallSummary) SharedSettings.getInstance().getRecents().get(0)).details.get(0);
        // For a call to a number with no contact, localName holds the dialled number.
        assertEquals("1002", kept.localName);
    }
}
