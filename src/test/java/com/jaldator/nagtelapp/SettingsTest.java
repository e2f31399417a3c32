/*
 * Robolectric tests that drive the settings list, help, preferences, premium purchase, balance
 * display, call intents, licence dialog and TLS warning, then assert on started intents, toasts,
 * dialogs and SharedSettings. Each test begins from TestSupport.freshProcess, an engine service
 * from Device.startEngine and an account named Work. After each action the tests call
 * Device.settle so work due on the engine and main threads has run. Some tests repeat freshProcess
 * and startEngine to check that a change is still there afterwards.
 */
package com.jaldator.nagtelapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.widget.ListView;
import android.widget.TextView;

import co.jalrizo.corelib.BackgroundEngine;
import co.jalrizo.corelib.CallScreen;
import co.jalrizo.corelib.ContactDetailActivity;
import co.jalrizo.corelib.Help;
import co.jalrizo.corelib.InterceptOutgoingCall;
import co.jalrizo.corelib.OutgoingSelectActivity;
import co.jalrizo.corelib.Premium;
import co.jalrizo.corelib.Profile;
import co.jalrizo.corelib.SerializablePair;
import co.jalrizo.corelib.SessionTalkApp;
import co.jalrizo.corelib.SharedSettings;
import co.jalrizo.corelib.TestSupport;
import co.jalrizo.corelib.Tutorial;
import co.jalrizo.corelib.UserPrefs;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;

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

import stubs.BalanceServer;
import stubs.Device;
import stubs.PlayBilling;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * Made anew for each test; the balance test unregisters the account through it.
     */
    private BackgroundEngine engine;
    /**
     * Created on the engine in setUp, so startEngine must run before it.
     */
    private Profile account;

    @Before
    public void setUp() throws Exception {
        TestSupport.freshProcess();
        engine = Device.startEngine();
        account = TestSupport.account(engine, "Work");
        // Runs what is due on the engine and main loopers, so every test starts with both idle.
        Device.settle();
    }

    /**
     * Clicks the button for a DialogInterface.BUTTON_ constant on the latest dialog, which must be
     * an AlertDialog or the cast fails, then settles so the click's effects are in place before
     * the caller asserts.
     */
    private void pressDialogButton(int which) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
        Device.settle();
    }

    @Test
    public void settingsRowsOpenTheirScreens() {
        SessionTalkActivity main = Robolectric.buildActivity(SessionTalkActivity.class).setup().get();
        main.selectTab(4);
        Device.settle();
        ListView rows = (ListView) main.findViewById(R.id.settingslist);
        String[] screens = { "SipAccountsList", "UserPrefs", "Premium", "Help", "About" };
        // getNextStartedActivity removes the intent it returns, so each pass checks only what its
        // own click opened; row 2, for example, must open co.jalrizo.corelib.Premium.
        for (int row = 0; row < screens.length; row++) {
            rows.performItemClick(rows.getChildAt(row), row, row);
            assertEquals("co.jalrizo.corelib." + screens[row],
                    shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void helpOpensATutorialMailsTheLogAndIsReachedFromAContact() {
        Help help = Robolectric.buildActivity(Help.class).setup().get();
        ListView tutorials = (ListView) help.findViewById(R.id.tutorialslist);
        tutorials.performItemClick(tutorials.getChildAt(1), 1, 1);
        // The Tutorial screen is built from the intent the list click started, so its title must
        // match entry 1 of R.array.tutorials, the row clicked.
        Tutorial tutorial = Robolectric.buildActivity(Tutorial.class, shadowOf(help).getNextStartedActivity()).setup().get();
        assertEquals(help.getResources().getStringArray(R.array.tutorials)[1], tutorial.getTitle().toString());

        shadowOf(help).clickMenuItem(R.id.tut_menu);
        // The started intent carries the mail intent in EXTRA_INTENT, as a chooser intent does.
        Intent mail = shadowOf(help).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Uri.parse("file:///sdcard/siplog.txt"), mail.getParcelableExtra(Intent.EXTRA_STREAM));

        Intent contact = new Intent().putStringArrayListExtra("number", new ArrayList<String>())
                .putStringArrayListExtra("type", new ArrayList<String>());
        ContactDetailActivity detail = Robolectric.buildActivity(ContactDetailActivity.class, contact).setup().get();
        shadowOf(detail).clickMenuItem(R.id.help_menu);
        Intent branded = shadowOf(detail).getNextStartedActivity();
        // targetActivity is set only for an activity alias, so the menu's intent must resolve to
        // an alias of Help, not to Help itself.
        assertEquals(Help.class.getName(),
                detail.getPackageManager().resolveActivity(branded, 0).activityInfo.targetActivity);
    }

    @Test
    public void preferenceChangeIsKeptAcrossVideoToggleAndARestart() throws Exception {
        ActivityController<UserPrefs> controller = Robolectric.buildActivity(UserPrefs.class).setup();
        Device.settle();
        // vibrate and integrateDialer go in one commit and enable_video in a second; the settle
        // lets listeners on these preferences react.
        PreferenceManager.getDefaultSharedPreferences(controller.get()).edit().putBoolean("vibrate", true)
                .putBoolean("integrateDialer", true).commit();
        PreferenceManager.getDefaultSharedPreferences(controller.get()).edit().putBoolean("enable_video", true).commit();
        Device.settle();
        UserPrefs prefs = controller.get();
        // After leaving the screen with integrateDialer on, the InterceptOutgoingCall component
        // must be enabled.
        prefs.onBackPressed();

        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, prefs.getPackageManager()
                .getComponentEnabledSetting(new ComponentName(prefs, InterceptOutgoingCall.class)));
        // All three values must still be true after a new process and engine.
        TestSupport.freshProcess();
        Device.startEngine();
        assertTrue(SharedSettings.getInstance().getUserPrefs().vibrate);
        assertTrue(SharedSettings.getInstance().getUserPrefs().integrateDialer);
        assertTrue(SharedSettings.getInstance().getUserPrefs().enableGlobalVideo);
    }

    @Test
    public void pickedCallImageIsStoredLargeAndSmall() throws Exception {
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(1400, 1400, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        UserPrefs prefs = Robolectric.buildActivity(UserPrefs.class).setup().get();
        // Hands the picked file's URI straight to onActivityResult as a successful result for
        // request code 4531, skipping any picker.
        prefs.onActivityResult(4531, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));

        // From the 1400-pixel source, the large copy must be 700 wide, half of it, and the small
        // one 87.
        assertEquals(700, BitmapFactory.decodeFile(prefs.getFileStreamPath("largebitmap.png").getPath()).getWidth());
        assertEquals(87, BitmapFactory.decodeFile(prefs.getFileStreamPath("smallbitmap.png").getPath()).getWidth());
    }

    @Test
    public void premiumStaysLockedUnpaidAndUnlocksOnceOwned() throws Exception {
        ActivityController<Premium> controller = Robolectric.buildActivity(Premium.class).setup();
        Premium premium = controller.get();
        Device.settle();
        // With nothing owned, the menu must show purchasefailure and leave lowbitrate off.
        shadowOf(premium).clickMenuItem(R.id.premium_menu);
        assertEquals(premium.getString(R.string.purchasefailure), ShadowToast.getTextOfLatestToast());
        assertFalse(SharedSettings.getInstance().getUserPrefs().lowbitrate);

        // Owns the SKU in the billing service that Device binds for the Play billing intent, so
        // the next press finds it.
        PlayBilling.own("co.jalrizo.sessiontalk.g729");
        shadowOf(premium).clickMenuItem(R.id.premium_menu);
        Device.settle();
        assertEquals(premium.getString(R.string.alreadypurchased), ShadowToast.getTextOfLatestToast());
        // Owning it must also enable entry 5 of the account's CodecsWifiArray.
        SerializablePair g729 = (SerializablePair) account.CodecsWifiArray.get(5);
        assertEquals("G729A", g729.first);
        assertTrue((Boolean) g729.second);

        TestSupport.freshProcess();
        Device.startEngine();
        assertTrue(SharedSettings.getInstance().getUserPrefs().lowbitrate);
    }

    @Test
    public void drawerShowsTheBalanceServersValue() throws Exception {
        BalanceServer.get().setBalance("12.34");
        // Points the balance URL at the local server; the %un% and %pwd% placeholders are checked
        // in the received query.
        account.balanceCheck = BalanceServer.get().url();
        SessionTalkActivity main = Robolectric.buildActivity(SessionTalkActivity.class).setup().get();
        // Unregistering changes the account's registration state; the test then waits for a
        // balance request to land.
        engine.unregisterAccount(account.ProfileId);
        Device.settle();
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        // The request runs off the main thread, so the static balance is polled rather than
        // settled once.
        TestSupport.waitUntil(() -> "12.34".equals(co.jalrizo.corelib.BalanceService.balance));
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        Device.settle();

        // Label and value are separated by two spaces; the placeholders must have arrived filled
        // as 1001 and secret.
        assertEquals("Balance:  12.34", ((TextView) main.findViewById(R.id.balance)).getText().toString());
        assertEquals("user=1001&pass=secret", BalanceServer.get().lastQuery());

        account.Password = "pa$s";
        BalanceServer.get().setBalance("5.00");
        // Opening the drawer asks for the balance again, which must now return 5.00 and send the
        // new password, $ included, unchanged.
        new DrawerStateListener(main).onDrawerOpened(main.findViewById(R.id.drawer));
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        Device.settle();
        // Requests queued by the registration's state changes still carry the old password.
        TestSupport.waitUntil(() -> "5.00".equals(co.jalrizo.corelib.BalanceService.balance)
                && "user=1001&pass=pa$s".equals(BalanceServer.get().lastQuery()));
        assertEquals("user=1001&pass=pa$s", BalanceServer.get().lastQuery());
    }

    @Test
    public void systemCallIntentPlacesTheCall() {
        // A percent-encoded plus and a literal one must both reach the call screen as +4412, so
        // the tel: URI is decoded.
        for (String number : new String[] { "tel:%2B4412", "tel:+4412" }) {
            SessionTalkActivity main = Robolectric.buildActivity(SessionTalkActivity.class,
                    new Intent(Intent.ACTION_CALL, Uri.parse(number))).setup().get();
            Device.settle();

            Intent call = shadowOf(main).getNextStartedActivity();
            assertEquals(CallScreen.class.getName(), call.getComponent().getClassName());
            assertEquals("+4412", call.getStringExtra("number"));
        }
    }

    @Test
    public void phoneDiallerNumberIsOfferedToTheApp() {
        SharedSettings.getInstance().getUserPrefs().integrateDialer = true;
        Context app = RuntimeEnvironment.getApplication();
        // The dialled number travels as the ordered broadcast's initial result data, with
        // RESULT_OK as the initial code.
        app.sendOrderedBroadcast(new Intent(Intent.ACTION_NEW_OUTGOING_CALL), null, null, null, Activity.RESULT_OK,
                "5551234", null);
        Device.settle();
        // The offer is started from the application context, so it is read from the application's
        // shadow.
        Intent offer = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(OutgoingSelectActivity.class.getName(), offer.getComponent().getClassName());

        OutgoingSelectActivity select = Robolectric.buildActivity(OutgoingSelectActivity.class, offer).setup().get();
        // The choices are an AlertDialog's list; choice 0 must send the number back to
        // SessionTalkActivity as an ACTION_CALL intent, the path that
        // systemCallIntentPlacesTheCall checks.
        ListView choices = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        choices.performItemClick(choices.getChildAt(0), 0, 0);
        Intent call = shadowOf(select).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:5551234", call.getDataString());
        assertEquals("com.jaldator.nagtelapp.SessionTalkActivity", call.getComponent().getClassName());
    }

    @Test
    public void licenceDialogRechecksAndIsRefusedBuysAndQuits() {
        // Only create() runs first, so the licence flag is already false before start and resume
        // read it.
        ActivityController<SessionTalkActivity> controller = Robolectric.buildActivity(SessionTalkActivity.class).create();
        SessionTalkActivity main = controller.get();
        main.getSharedPreferences(main.getString(R.string.app_name), Context.MODE_PRIVATE).edit()
                .putBoolean("license", false).commit();
        controller.start().resume().postCreate(null).postResume().visible();
        Device.settle();
        // The LicenseChecker here answers every check with dontAllow, and the dialog must be up.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        // Set to true first so the neutral press can be seen clearing it.
        main.isForeground = true;
        // Each press goes to the latest dialog, so the later presses need a licence dialog showing
        // again after the one before.
        pressDialogButton(DialogInterface.BUTTON_NEUTRAL);
        assertFalse(main.isForeground);
        pressDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals("market://details?id=com.jaldator.nagtelapp", shadowOf(main).getNextStartedActivity().getDataString());
        pressDialogButton(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(main.isFinishing());
    }

    @Test
    public void tlsWarningIsShownAndClosed() {
        SessionTalkActivity main = Robolectric.buildActivity(SessionTalkActivity.class).setup().get();
        main.sendBroadcast(new Intent(SessionTalkApp.getTlsErrorAction()).putExtra("tls", "The server certificate is not trusted."));
        Device.settle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("The server certificate is not trusted.", shadowOf(dialog).getMessage().toString());
        // tlsDialogShown is true while the warning is up and must fall back to false once the
        // positive button closes it.
        assertTrue(main.tlsDialogShown);

        pressDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertFalse(main.tlsDialogShown);
    }
}
