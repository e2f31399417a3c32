/*
 * Robolectric tests of the main screen's keypad, drawer and menus. setUp resets process state,
 * starts the engine and builds SessionTalkActivity before any account exists, so tests that need
 * an account add it later and settle. press clicks a view and settles; text reads a TextView by
 * id. The tests cover the account line and action bar title, switching tabs from the drawer,
 * keypad edits, behaviour before the engine service binds, placing calls, the balance menu item,
 * the toast shown without an account, and choosing the outgoing account.
 */
package com.jaldator.nagtelapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import co.jalrizo.corelib.BackgroundEngine;
import co.jalrizo.corelib.CallScreen;
import co.jalrizo.corelib.Dialler;
import co.jalrizo.corelib.Profile;
import co.jalrizo.corelib.SettingsFragment;
import co.jalrizo.corelib.SharedSettings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubs.Device;
import stubs.NativeEngine;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    private BackgroundEngine engine;
    private SessionTalkActivity main;

    @Before
    public void setUp() throws Exception {
        co.jalrizo.corelib.TestSupport.freshProcess();
        engine = Device.startEngine();
        // Built before any account is added, so the screen must pick up registration changes that
        // happen later.
        main = Robolectric.buildActivity(SessionTalkActivity.class).setup().get();
        Device.settle();
    }

    private String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    private void press(int id) {
        main.findViewById(id).performClick();
        Device.settle();
    }

    @Test
    public void opensOnTheKeypadAndShowsTheAccountState() {
        co.jalrizo.corelib.TestSupport.account(engine, "Work");
        Device.settle();

        assertTrue(main.getSupportFragmentManager().findFragmentByTag("KeyPad") instanceof Dialler);
        // Two spaces separate the account name from its state.
        assertEquals("Work  registered", text(R.id.account_name));
        assertEquals("Work", main.getSupportActionBar().getTitle());
    }

    @Test
    public void drawerItemSwitchesTheTab() {
        ListView drawer = (ListView) main.findViewById(R.id.left_drawer);
        // Drawer position 4 opens the Settings tab.
        drawer.performItemClick(drawer.getChildAt(4), 4, 4);
        Device.settle();

        assertTrue(main.getSupportFragmentManager().findFragmentByTag("Settings") instanceof SettingsFragment);
    }

    @Test
    public void keypadEditsTheNumber() {
        EditText number = (EditText) main.findViewById(R.id.dialledNumber);
        press(R.id.dialler1);
        press(R.id.dialler2);
        // A long press on 0 inserts "+" instead of "0", which gives "12+".
        main.findViewById(R.id.dialler0).performLongClick();
        assertEquals("12+", number.getText().toString());

        press(R.id.diallerbackspace);
        assertEquals("12", number.getText().toString());
        // A long press on backspace clears the whole number.
        main.findViewById(R.id.diallerbackspace).performLongClick();
        assertEquals("", number.getText().toString());
    }

    @Test
    public void backspaceHeldBeforeTheEngineConnectsClearsTheNumber() {
        // Marking the engine unbindable gives a screen that never connects to the service, and the
        // keypad must still work without it.
        shadowOf(main.getApplication()).declareComponentUnbindable(new ComponentName(main, BackgroundEngine.class));
        main = Robolectric.buildActivity(SessionTalkActivity.class).setup().get();
        press(R.id.dialler1);
        main.findViewById(R.id.diallerbackspace).performLongClick();

        assertEquals("", ((EditText) main.findViewById(R.id.dialledNumber)).getText().toString());
    }

    @Test
    public void callButtonPlacesTheCall() {
        co.jalrizo.corelib.TestSupport.account(engine, "Work");
        Device.settle();
        press(R.id.dialler5);
        press(R.id.call1);

        Intent call = shadowOf(main).getNextStartedActivity();
        assertEquals(CallScreen.class.getName(), call.getComponent().getClassName());
        // The digit typed on the keypad becomes the number extra of the call screen intent.
        assertEquals("5", call.getStringExtra("number"));
    }

    @Test
    public void balanceItemCallsTheBrandsBalanceNumber() {
        co.jalrizo.corelib.TestSupport.account(engine, "Work");
        Device.settle();
        shadowOf(main).clickMenuItem(R.id.vm_menu);
        // The call is only dialled once the call screen has been created from the started intent.
        Robolectric.buildActivity(CallScreen.class, shadowOf(main).getNextStartedActivity()).setup();
        Device.settle();

        // The balance number comes from the balance_string resource and is dialled as a SIP URI on
        // the account's domain.
        assertEquals("sip:" + main.getString(R.string.balance_string) + "@sip.example.net",
                NativeEngine.get().dialled.get(0));
    }

    @Test
    public void callButtonWithoutAnAccountSaysSo() {
        press(R.id.dialler5);
        press(R.id.call1);

        // With no account, the call is refused with the sipinactive toast.
        assertEquals(main.getString(R.string.sipinactive), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void selectAccountSetsTheOutgoingAccount() {
        co.jalrizo.corelib.TestSupport.account(engine, "Work");
        // Added second, so this account starts inactive.
        Profile home = co.jalrizo.corelib.TestSupport.account(engine, "Home");
        Device.settle();

        shadowOf(main).clickMenuItem(R.id.select_menu);
        Device.settle();
        android.app.AlertDialog dialog = (android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // Position 1 in the dialog list is the second account added, "Home".
        dialog.getListView().performItemClick(dialog.getListView().getChildAt(1), 1, 1);
        Device.settle();

        assertEquals(home.ProfileId, NativeEngine.get().outgoingProfile);
        // An identity comparison: the active profile must be the same object the settings hold,
        // not a copy.
        assertTrue(SharedSettings.getInstance().getActiveProfile() == home);
    }
}
