/*
 * Robolectric tests of the favourites tab. setUp adds one contact with an 8-by-8 PNG photo and a
 * mobile number, then opens the main screen on tab 0. pickAlice clicks the first photo slot,
 * answers the resulting ACTION_PICK with the contact's URI and settles; the test then checks the
 * slot, its labels and the first entry of the SharedSettings favourites. Further tests cover
 * calling from a filled slot, removing a favourite through the context menu, and slots persisting
 * across a restart.
 */
package com.jaldator.nagtelapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.support.v4.app.Fragment;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import co.jalrizo.corelib.BackgroundEngine;
import co.jalrizo.corelib.CallScreen;
import co.jalrizo.corelib.ImageContextMenuInfo;
import co.jalrizo.corelib.ImageInfo;
import co.jalrizo.corelib.SharedSettings;
import co.jalrizo.corelib.TestSupport;

import java.io.ByteArrayOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import stubs.Device;

@RunWith(RobolectricTestRunner.class)
public class FavouritesTest {

    private BackgroundEngine engine;
    private ActivityController<SessionTalkActivity> controller;
    private SessionTalkActivity main;
    private long alice;

    @Before
    public void setUp() throws Exception {
        TestSupport.freshProcess();
        engine = Device.startEngine();
        TestSupport.account(engine, "Work");
        // A real PNG is stored, so the slot must decode it into a BitmapDrawable.
        Bitmap photo = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        photo.compress(Bitmap.CompressFormat.PNG, 100, png);
        alice = Device.contacts().addContact("Alice", png.toByteArray());
        Device.contacts().addPhone(alice, "5551001", Phone.TYPE_MOBILE);
        controller = Robolectric.buildActivity(SessionTalkActivity.class).setup();
        main = controller.get();
        main.selectTab(0);
        Device.settle();
    }

    private ImageView slot() {
        return (ImageView) main.findViewById(R.id.contacts_photo1);
    }

    private String label(int child) {
        // The labels are sibling TextViews of the slot inside its parent: child 1 holds the number
        // type and child 2 the name.
        return ((TextView) ((ViewGroup) slot().getParent()).getChildAt(child)).getText().toString();
    }

    private void pickAlice() {
        slot().performClick();
        Device.settle();
        // An empty slot starts a pick for a result rather than a call.
        Intent pick = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // Delivers the picked contact as a content URI built from its id.
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, alice)));
        Device.settle();
    }

    @Test
    public void pickedContactFillsTheSlotWithPhotoAndName() {
        pickAlice();

        assertEquals("Mobile", label(1));
        assertEquals("Alice", label(2));
        assertTrue(slot().getDrawable() instanceof BitmapDrawable);
        // The favourite stores the phone number, not the contact URI, in its uri field.
        assertEquals("5551001", ((ImageInfo) SharedSettings.getInstance().getFavorites().get(0)).uri);
    }

    @Test
    public void tappingAFilledSlotCallsItsNumber() {
        pickAlice();
        // A second click on the now filled slot places a call instead of opening the picker.
        slot().performClick();
        Device.settle();

        Intent call = shadowOf(main).getNextStartedActivity();
        assertEquals(CallScreen.class.getName(), call.getComponent().getClassName());
        assertEquals("5551001", call.getStringExtra("number"));
    }

    @Test
    public void removeEmptiesTheSlot() {
        pickAlice();
        Fragment favourites = main.getSupportFragmentManager().findFragmentByTag("Favorites");
        // Item id 1 removes the favourite, with no confirmation step.
        favourites.onContextItemSelected(TestSupport.menuItem(1, new ImageContextMenuInfo(slot())));

        assertNull(SharedSettings.getInstance().getFavorites().get(0));
        // The stored entry at index 0 becomes null rather than being removed, and the name label
        // is emptied with it.
        assertEquals("", label(2));
    }

    @Test
    public void slotsSurviveARestart() throws Exception {
        pickAlice();
        // Pausing and stopping the screen runs the lifecycle steps before the process state is
        // reset.
        controller.pause().stop();
        Device.settle();

        TestSupport.freshProcess();
        Device.startEngine();
        ImageInfo kept = (ImageInfo) SharedSettings.getInstance().getFavorites().get(0);
        assertEquals("5551001", kept.uri);
        // The reloaded entry keeps the contact's name in its path field.
        assertEquals("Alice", kept.path);
        // The reloaded favourites list has twelve slots, filled or null.
        assertEquals(12, SharedSettings.getInstance().getFavorites().size());
    }
}
