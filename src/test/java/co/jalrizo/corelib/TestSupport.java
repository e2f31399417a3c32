/*
 * Shared helpers for the Robolectric tests. One resets process-wide static state so that a test
 * behaves like a newly started app. Others add a stored account, wait for background work, place
 * and answer a call, set a call's duration and build a fake context-menu item. The helpers run
 * queued work through stubs.Device.settle, and callers settle before they assert.
 */
package co.jalrizo.corelib;

import java.lang.reflect.Field;

/** Test helper: the process-wide state a new app process starts with, and a stored account. */
public final class TestSupport {

    private TestSupport() {
    }

    public static void freshProcess() throws Exception {
        // Clears the private singleton field by reflection, so the next getInstance builds and
        // loads a new SharedSettings.
        Field instance = SharedSettings.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        SharedSettings.engineRunning = false;
        // Called after the reset, this getInstance creates the new instance, and its changed flag
        // is then cleared.
        SharedSettings.getInstance().changed = false;
        CallControl.resetMissedCount();
        Favorites.clickLocked = false;
        Dialler.callPending = false;
        CallScreen.answerPending = false;
        CallScreen.declinePending = false;
        History.clickPending = false;
    }

    /** Adds an active account the way the account screens do, licensed as the tests need. */
    public static Profile account(BackgroundEngine engine, String name) {
        SharedSettings settings = SharedSettings.getInstance();
        settings.userPrefs.licensed = true;
        Profile profile = new Profile();
        profile.AccountName = name;
        profile.Username = "1001";
        profile.Password = "secret";
        profile.Domain = "sip.example.net";
        // Only the first account added becomes active; any later ones are added inactive.
        profile.active = settings.getProfiles().isEmpty();
        settings.getProfiles().add(profile);
        // Saving the list lets the account survive a process reset, which the restart tests rely
        // on.
        engine.saveProfileList();
        engine.registerAccount(profile.ProfileId);
        return profile;
    }

    /** Settles the app until the condition holds, for work done on other threads (loaders). */
    public static void waitUntil(java.util.function.BooleanSupplier condition) throws InterruptedException {
        // Makes at most 200 tries with 10 ms sleeps, about 2 s in all, and returns silently on
        // timeout, so the caller's assertion reports the failure.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            stubs.Device.settle();
        }
    }

    /** Places a call from the host screen and lets the far end answer it; returns its screen. */
    public static CallScreen call(android.app.Activity host, BackgroundEngine engine, String number) {
        // The call screen is built from the recorded start intent, and the stub answers the call
        // using its callId extra, which would be -1 if the extra were missing.
        MakeCall.placeCall(null, null, -1, number, host, engine);
        android.content.Intent intent = org.robolectric.Shadows.shadowOf(host).getNextStartedActivity();
        CallScreen screen = org.robolectric.Robolectric.buildActivity(CallScreen.class, intent).setup().get();
        stubs.Device.settle();
        stubs.NativeEngine.get().answer(intent.getIntExtra("callId", -1));
        stubs.Device.settle();
        return screen;
    }

    /** Sets how long a recorded call lasted: its end is its start plus the seconds. */
    public static void lasting(CallDetail detail, int seconds) {
        // The seconds are multiplied as a long so the product stays out of int range limits; 65
        // seconds puts callTime 65000 ms after callStart.
        detail.callTime = new java.util.Date(detail.callStart.getTime() + seconds * 1000L);
    }

    /** A context-menu item as a long-press hands it to the screen. */
    public static android.view.MenuItem menuItem(final int id, final android.view.ContextMenu.ContextMenuInfo info) {
        // The proxy returns the id for getItemId and the menu info for every other method, so only
        // getItemId and getMenuInfo give meaningful results.
        return (android.view.MenuItem) java.lang.reflect.Proxy.newProxyInstance(TestSupport.class.getClassLoader(),
                new Class<?>[] { android.view.MenuItem.class },
                (proxy, method, args) -> method.getName().equals("getItemId") ? (Object) id : info);
    }
}
