package stubs;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import co.jalrizo.corelib.BackgroundEngine;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.lang.reflect.Field;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/**
 * The device's part for the start and the tests: Robolectric records startService and
 * bindService but runs neither, so this creates the engine service and hands its binder to every
 * bind, as Android would, with the Play billing stand-in for Play's billing service, and the
 * contacts stand-in as the device's contacts; the app's Parse SDK starts afresh against the Parse
 * backend stand-in. The engine's
 * route probe points at this machine, and media plays.
 */
public final class Device {

    private static BackgroundEngine engine;
    private static ContactsStandIn contacts;
    private static Application contactsApp;

    private Device() {
    }

    /** Starts the engine service in a fresh process: an engine started earlier is gone. */
    public static BackgroundEngine startEngine() {
        if (engine != null) {
            if (engine.getApplication() == RuntimeEnvironment.getApplication()) {
                engine.getNetworkListener().stopListening();
            }
            engineLooper().quit();
        }
        Application app = RuntimeEnvironment.getApplication();
        // Android leaves onServiceDisconnected to a service that dies, not to an unbind.
        shadowOf(app).setUnbindServiceCallsOnServiceDisconnected(false);
        if (contactsApp != app) {
            contacts = Robolectric.setupContentProvider(ContactsStandIn.class, "com.android.contacts");
            contactsApp = app;
        }
        System.setProperty("engine.routeProbe", "127.0.0.1");
        // The device plays any sound it is given: ringtones, ringback, recordings.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        NativeEngine.reset();
        // Only onCreate runs; nothing calls onStartCommand, as a service started on a device would
        // get.
        engine = Robolectric.buildService(BackgroundEngine.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, BackgroundEngine.class),
                engine.onBind(new Intent(app, BackgroundEngine.class)));
        PlayBilling.reset();
        ParseBackend.start();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending"),
                new ComponentName("com.android.vending", "InAppBillingService"), new PlayBilling());
        settle();
        return engine;
    }

    /** The device's contacts. */
    public static ContactsStandIn contacts() {
        return contacts;
    }

    /** Runs the engine thread and the main thread until neither has work that is due. */
    public static void settle() {
        Looper main = Looper.getMainLooper();
        Looper engineLooper = engineLooper();
        try {
            for (int round = 0; round < 200; round++) {
                shadowOf(main).idle();
                // The marker runs on the engine thread, so no engine message is in progress
                // while it looks at the queue.
                boolean[] engineIdle = new boolean[1];
                CountDownLatch done = new CountDownLatch(1);
                new Handler(engineLooper).post(() -> {
                    engineIdle[0] = engineLooper.getQueue().isIdle();
                    done.countDown();
                });
                boolean mainQuiet = true;
                while (!done.await(2, TimeUnit.MILLISECONDS)) {
                    if (!shadowOf(main).isIdle()) {
                        mainQuiet = false;
                        shadowOf(main).idle();
                    }
                }
                if (engineIdle[0] && mainQuiet && shadowOf(main).isIdle()) {
                    return;
                }
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private static Looper engineLooper() {
        try {
            Field field = BackgroundEngine.class.getDeclaredField("serviceLooper");
            field.setAccessible(true);
            return (Looper) field.get(engine);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
