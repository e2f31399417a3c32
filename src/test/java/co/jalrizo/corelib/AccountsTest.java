/*
 * Robolectric tests that drive the account screens against the stub engine: saving a provider
 * account, editing and deleting accounts, Back pressed before the engine binds, the dial rules
 * menu, codec order and locking, and the provider chooser. Each test starts from freshProcess with
 * the engine started and the user marked licensed, and follows every action that posts work with
 * Device.settle before asserting. Screens that read a static profile,
 * PreconfiguredActivity.currentProfile or SIPAccount.profile, need it set before the activity is
 * built.
 */
package co.jalrizo.corelib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView.AdapterContextMenuInfo;
import android.widget.ListView;
import android.widget.TextView;

import com.jaldator.nagtelapp.R;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.Device;
import stubs.NativeEngine;
import stubs.ParseBackend;

@RunWith(RobolectricTestRunner.class)
public class AccountsTest {

    private BackgroundEngine engine;

    @Before
    public void setUp() throws Exception {
        TestSupport.freshProcess();
        engine = Device.startEngine();
        SharedSettings.getInstance().userPrefs.licensed = true;
    }

    /**
     * Default shared preferences of the application, the same store the account screens read their
     * username and password from.
     */
    private SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    /**
     * Flattens the Wi-Fi codec list into names in order, appending "-" to disabled ones; a pair
     * (G729A, false) becomes "G729A-" while (G722, true) stays "G722".
     */
    private List<String> codecs(Profile profile) {
        List<String> names = new ArrayList<String>();
        for (Object pair : profile.CodecsWifiArray) {
            names.add(((SerializablePair) pair).first + (((SerializablePair) pair).second ? "" : "-"));
        }
        return names;
    }

    @Test
    public void providerAccountSaveAsksForTheMissingFieldThenRegisters() {
        Profile brand = new Profile();
        brand.AccountName = "NagTel";
        brand.Domain = "sip.nagtel.example";
        // The static is read by both screens built below, so the final assertions inspect this
        // same object as filled in by the second save.
        PreconfiguredActivity.currentProfile = brand;
        ActivityController<PreconfiguredActivity> shown = Robolectric.buildActivity(PreconfiguredActivity.class).setup();
        PreconfiguredActivity first = shown.get();
        Device.settle();
        // An empty password with a username set is enough to make Save ask instead of leaving.
        prefs().edit().putString("preconfiguredusername", "2001").putString("preconfiguredpassword", "").commit();
        Preference save = first.findPreference("savebutton");
        save.getOnPreferenceClickListener().onPreferenceClick(save);
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        // Declining the prompt must leave the screen open with the typed username still stored.
        ask.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        Device.settle();
        assertFalse(ask.isShowing());
        assertFalse(first.isFinishing());
        assertEquals("2001", prefs().getString("preconfiguredusername", ""));
        save.getOnPreferenceClickListener().onPreferenceClick(save);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Device.settle();
        assertTrue(first.isFinishing());
        assertTrue(SharedSettings.getInstance().getProfiles().isEmpty());
        shown.pause().stop();

        PreconfiguredActivity screen = Robolectric.buildActivity(PreconfiguredActivity.class).setup().get();
        Device.settle();
        // With both fields filled, Save takes the Back path, which adds and registers the account.
        prefs().edit().putString("preconfiguredusername", "2001").putString("preconfiguredpassword", "pw").commit();
        save = screen.findPreference("savebutton");
        save.getOnPreferenceClickListener().onPreferenceClick(save);
        Device.settle();

        assertTrue(brand.active);
        // The address of record is composed from sip:, the username, @ and the brand's domain.
        assertEquals("sip:2001@sip.nagtel.example", brand.Aor);
        assertTrue(NativeEngine.get().registered.contains(brand.ProfileId));
    }

    @Test
    public void editNeedsTheFieldsAndRegistersAgain() {
        Profile account = TestSupport.account(engine, "Work");
        Device.settle();
        SIPAccount.profile = account;
        SIPAccount screen = Robolectric.buildActivity(SIPAccount.class).setup().get();
        Device.settle();
        // Clears registrations made when the account was created, so the emptiness check below
        // only sees the edit's.
        NativeEngine.get().registered.clear();

        // Back with an empty password shows a dialog and sends nothing to the engine.
        prefs().edit().putString("password", "").commit();
        screen.onBackPressed();
        Device.settle();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(NativeEngine.get().registered.isEmpty());

        // Once filled, Back pushes the new password into the engine's profile and the display
        // state reaches REGISTERED.
        prefs().edit().putString("password", "changed").commit();
        screen.onBackPressed();
        Device.settle();
        assertEquals("changed", NativeEngine.get().profiles.get(account.ProfileId).Password);
        assertEquals(RegistrationDisplayState.REGISTERED,
                SharedSettings.getInstance().getDisplayStates().get(account.ProfileId).displayState);
    }

    /**
     * Selects context menu item id on the given row; the menu info carries the row's view with
     * position and id both equal to the row.
     */
    private void accountItem(SipAccountsList list, ListView rows, int id, int row) {
        list.onContextItemSelected(TestSupport.menuItem(id, new AdapterContextMenuInfo(rows.getChildAt(row), row, row)));
        Device.settle();
    }

    @Test
    public void deleteRemovesTheAccountAndItsStateAndOnlyTheDiallingOneHandsOver() throws Exception {
        // Rows follow creation order; deleting row 2 is asserted below to remove Spare.
        Profile work = TestSupport.account(engine, "Work");
        Profile home = TestSupport.account(engine, "Home");
        Profile spare = TestSupport.account(engine, "Spare");
        Device.settle();
        SipAccountsList list = Robolectric.buildActivity(SipAccountsList.class).setup().get();
        Device.settle();
        ListView rows = (ListView) list.findViewById(R.id.sipaccountslist);
        // Item 0 on row 1 runs before any delete; after it, deleting another row leaves Work
        // inactive.
        accountItem(list, rows, 0, 1);

        // Item 1 deletes: Spare leaves the engine, its display state goes and the list shrinks to
        // two rows.
        accountItem(list, rows, 1, 2);
        assertFalse(NativeEngine.get().profiles.containsKey(spare.ProfileId));
        assertNull(SharedSettings.getInstance().getDisplayStates().get(spare.ProfileId));
        assertEquals(2, rows.getAdapter().getCount());
        assertFalse(work.active);

        accountItem(list, rows, 1, 1);
        assertEquals(1, SharedSettings.getInstance().getProfiles().size());
        // Deleting row 1 left one account; a fresh process then reloads Work as active, so the
        // hand-over was stored and not just held in memory.
        TestSupport.freshProcess();
        Device.startEngine();
        assertTrue(SharedSettings.getInstance().getProfileById(work.ProfileId).active);
    }

    @Test
    public void accountsAreAddedOnceWhenBackIsPressedBeforeTheEngineConnects() {
        // Making the engine unbindable keeps the service from ever connecting, so both screens
        // must add their account themselves without double-adding on a second Back.
        shadowOf(RuntimeEnvironment.getApplication()).declareComponentUnbindable(
                new android.content.ComponentName(RuntimeEnvironment.getApplication(), BackgroundEngine.class));
        PreconfiguredActivity.currentProfile = new Profile();
        ActivityController<PreconfiguredActivity> provider = Robolectric.buildActivity(PreconfiguredActivity.class).setup();
        prefs().edit().putString("preconfiguredusername", "2001").putString("preconfiguredpassword", "pw").commit();
        provider.get().onBackPressed();
        provider.get().onBackPressed();
        assertEquals(1, SharedSettings.getInstance().getProfiles().size());
        provider.pause();

        SIPAccount.profile = new Profile();
        SIPAccount.profile.AccountName = "Home";
        SIPAccount.profile.Domain = "sip.example.net";
        // Built with the newaccount extra; two Back presses bring the total to two, one per
        // screen.
        SIPAccount added = Robolectric.buildActivity(SIPAccount.class, new Intent().putExtra("newaccount", true)).setup().get();
        prefs().edit().putString("username", "2002").putString("password", "pw").commit();
        added.onBackPressed();
        added.onBackPressed();
        assertEquals(2, SharedSettings.getInstance().getProfiles().size());
    }

    @Test
    public void helpRowOfTheDialRulesOffersNoDelete() {
        DialRulesList.profile = TestSupport.account(engine, "Work");
        DialRulesList screen = Robolectric.buildActivity(DialRulesList.class).setup().get();
        com.android.internal.view.menu.ContextMenuBuilder menu = new com.android.internal.view.menu.ContextMenuBuilder(screen);
        // Position 0 with no target view, the first row, must produce an empty context menu.
        screen.onCreateContextMenu(menu, screen.findViewById(R.id.dialruleslist), new AdapterContextMenuInfo(null, 0, 0));

        assertEquals(0, menu.size());
    }

    @Test
    public void codecsAreReorderedAndEnabledInTheAccount() {
        Profile account = TestSupport.account(engine, "Work");
        SIPAccount.profile = account;
        CodecActivity screen = Robolectric.buildActivity(CodecActivity.class).setup().get();
        ListView list = (ListView) screen.findViewById(R.id.draglist);
        View handle = list.getChildAt(0).findViewById(R.id.ImageView01);
        // Touches land two pixels inside the drag handle of row 0 and are released two pixels
        // below the top of row 2, both with the same timestamps.
        int x = handle.getLeft() + 2;
        long now = SystemClock.uptimeMillis();
        list.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, list.getChildAt(0).getTop() + 2, 0));
        list.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, list.getChildAt(2).getTop() + 2, 0));
        // The checkbox clicked is on whichever codec sits in row 0 after the drop; the expected
        // list shows it as G711U, now disabled.
        list.getChildAt(0).findViewById(R.id.chkbox).performClick();

        assertEquals("[G711U-, G711A, G722, GSM, iLBC, G729A-]", codecs(account).toString());
    }

    @Test
    public void g729StaysLockedWhileUnpaid() {
        SIPAccount.profile = TestSupport.account(engine, "Work");
        CodecActivity screen = Robolectric.buildActivity(CodecActivity.class).setup().get();
        ListView list = (ListView) screen.findViewById(R.id.draglist);
        // The lock holds with userPrefs.licensed set by setUp; clicking the row answers with the
        // premium-only toast.
        View g729 = list.getChildAt(5);

        assertEquals("G729A", ((TextView) g729.findViewById(R.id.TextView01)).getText().toString());
        assertFalse(g729.findViewById(R.id.chkbox).isEnabled());
        list.performItemClick(g729, 5, 5);
        assertEquals(screen.getString(R.string.g729premiumonly), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void providerChooserListsTheBackendsProviders() throws Exception {
        // A 4x4 bitmap encoded as PNG gives the stub backend real image bytes for the provider's
        // logo.
        Bitmap logo = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        logo.compress(Bitmap.CompressFormat.PNG, 100, png);
        ParseBackend.get().addProvider("Acme Voice", "sip.acme.example", png.toByteArray());
        Robolectric.buildActivity(com.jaldator.nagtelapp.SessionTalkActivity.class).setup();
        NewSipAccounts chooser = Robolectric.buildActivity(NewSipAccounts.class).setup().get();
        final ListView list = (ListView) chooser.findViewById(R.id.contactlist);
        // The rows load asynchronously, so the test waits for two rows and for row 1 to inflate
        // with the provider layout; row 0 is not the provider.
        TestSupport.waitUntil(() -> list.getAdapter().getCount() == 2
                && list.getAdapter().getView(1, null, list).findViewById(R.id.preconfigured_title) != null);

        assertEquals("Acme Voice", ((TextView) list.getAdapter().getView(1, null, list)
                .findViewById(R.id.preconfigured_title)).getText().toString());
        // Picking the provider row opens the provider account screen with its domain copied into
        // the static currentProfile.
        list.performItemClick(list.getChildAt(1), 1, 1);
        Intent next = shadowOf(chooser).getNextStartedActivity();
        assertEquals(PreconfiguredActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("sip.acme.example", PreconfiguredActivity.currentProfile.Domain);
    }
}
