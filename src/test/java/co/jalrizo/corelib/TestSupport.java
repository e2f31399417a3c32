package co.jalrizo.corelib;

import java.lang.reflect.Field;

/** Test helper: the process-wide state a new app process starts with, and a stored account. */
public final class TestSupport {

    private TestSupport() {
    }

    public static void freshProcess() throws Exception {
        Field instance = SharedSettings.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        SharedSettings.sessionChatBuild = false;
        SharedSettings.getInstance().changed = false;
        CallControl.resetMissedCount();
        Favorites.clickLocked = false;
        Dialler.callPending = false;
        CallScreen.answerPending = false;
        CallScreen.declinePending = false;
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
        profile.active = settings.getProfiles().isEmpty();
        settings.getProfiles().add(profile);
        engine.saveProfileList();
        engine.registerAccount(profile.ProfileId);
        return profile;
    }

    /** Settles the app until the condition holds, for work done on other threads (loaders). */
    public static void waitUntil(java.util.function.BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            stubs.Device.settle();
        }
    }
}
