package com.jaldator.nagtelapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentUris;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.widget.AdapterView.AdapterContextMenuInfo;
import android.widget.ListView;
import android.widget.TextView;

import co.jalrizo.corelib.BackgroundEngine;
import co.jalrizo.corelib.CallScreen;
import co.jalrizo.corelib.ContactDetailActivity;
import co.jalrizo.corelib.TestSupport;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;

import stubs.ContactsStandIn;
import stubs.Device;

@RunWith(RobolectricTestRunner.class)
public class ContactsTest {

    private BackgroundEngine engine;
    private ActivityController<SessionTalkActivity> controller;
    private SessionTalkActivity main;
    private ListView list;
    /**
     * Id of the contact that is deleted while the screen is paused.
     */
    private long alice;

    @Before
    public void setUp() throws Exception {
        TestSupport.freshProcess();
        engine = Device.startEngine();
        TestSupport.account(engine, "Work");
        ContactsStandIn contacts = Device.contacts();
        long bob = contacts.addContact("Bob", null);
        contacts.addPhone(bob, "5551002", Phone.TYPE_WORK);
        contacts.addSipAddress(bob, "bob@sip.example.net");
        alice = contacts.addContact("Alice", null);
        contacts.addPhone(alice, "5551001", Phone.TYPE_MOBILE);
        // A contact with no phone entries, which the list must leave out.
        contacts.addContact("Carol", null);
        controller = Robolectric.buildActivity(SessionTalkActivity.class).setup();
        main = controller.get();
        // Tab index 1 holds the contacts fragment.
        main.selectTab(1);
        Device.settle();
        list = (ListView) main.findViewById(android.R.id.list);
        // A loader fills the list on another thread, so setUp waits and settles repeatedly instead
        // of settling once.
        TestSupport.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
    }

    private List<String> rows() {
        List<String> texts = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            // Header rows are bare TextViews that hold the letter; contact rows hold the name in
            // R.id.name.
            TextView text = (TextView) (row instanceof TextView ? row : row.findViewById(R.id.name));
            texts.add(text.getText().toString());
        }
        return texts;
    }

    private int rowOf(String name) {
        // Returns the adapter position with headers counted, or -1 if the text is absent.
        return rows().indexOf(name);
    }

    @Test
    public void listsContactsWithANumberUnderTheirLetters() {
        // Names are sorted with one header per first letter, and the contact without a number has
        // no row.
        assertEquals(Arrays.asList("A", "Alice", "B", "Bob"), rows());
    }

    @Test
    public void searchNarrowsTheList() throws Exception {
        RoboMenu menu = new RoboMenu(main);
        // The options menu is built by hand from the fragment tagged Contacts, because the test
        // needs its SearchView.
        main.getSupportFragmentManager().findFragmentByTag("Contacts").onCreateOptionsMenu(menu, main.getMenuInflater());
        SearchView search = (SearchView) MenuItemCompat.getActionView(menu.findItem(R.id.search_menu));
        search.setQuery("Ali", false);
        // Two rows means one header plus one match; the loader applies the filter asynchronously.
        TestSupport.waitUntil(() -> list.getAdapter().getCount() == 2);

        assertEquals(Arrays.asList("A", "Alice"), rows());
    }

    @Test
    public void contactOpensItsNumbersWhichCanBeCalled() {
        int bob = rowOf("Bob");
        // The row position is passed as both the position and the id.
        list.performItemClick(list.getAdapter().getView(bob, null, list), bob, bob);
        Device.settle();
        Intent detail = shadowOf(main).getNextStartedActivity();
        // The detail intent carries parallel lists of numbers and their type labels, with
        // "sipuri:" marking the SIP address.
        assertEquals(Arrays.asList("5551002", "bob@sip.example.net"), detail.getStringArrayListExtra("number"));
        assertEquals(Arrays.asList("Work", "sipuri:"), detail.getStringArrayListExtra("type"));

        ContactDetailActivity screen = Robolectric.buildActivity(ContactDetailActivity.class, detail).setup().get();
        Device.settle();
        ListView numbers = (ListView) screen.findViewById(R.id.contactdetaillist);
        // Clicking the first number starts the call screen with that number.
        numbers.performItemClick(numbers.getAdapter().getView(0, null, numbers), 0, 0);
        Intent call = shadowOf(screen).getNextStartedActivity();
        assertEquals(CallScreen.class.getName(), call.getComponent().getClassName());
        assertEquals("5551002", call.getStringExtra("number"));
    }

    @Test
    public void contactsReloadedWhileTheScreenIsPausedShowOnReturn() throws Exception {
        // A delete made while the screen is paused must still show after the reload, and resume
        // must leave the list visible.
        controller.pause();
        main.getContentResolver().delete(ContentUris.withAppendedId(Contacts.CONTENT_URI, alice), null, null);
        TestSupport.waitUntil(() -> list.getAdapter().getCount() == 2);
        controller.resume();
        Device.settle();

        assertEquals(Arrays.asList("B", "Bob"), rows());
        assertTrue(list.isShown());
    }

    @Test
    public void deleteRemovesTheContactAfterTheConfirm() throws Exception {
        int alice = rowOf("Alice");
        // Item id 1 is the delete entry in this fragment's context menu; nothing is removed until
        // the dialog's positive button is pressed.
        main.getSupportFragmentManager().findFragmentByTag("Contacts").onContextItemSelected(
                TestSupport.menuItem(1, new AdapterContextMenuInfo(list.getChildAt(alice), alice, 0)));
        Device.settle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.waitUntil(() -> list.getAdapter().getCount() == 2);

        assertEquals(Arrays.asList("B", "Bob"), rows());
    }
}
