/*
 * Robolectric tests of the splash screen. On a first run it must show the splash image, record
 * welcomeScreenShown in the preferences named after the app, and later start SessionTalkActivity.
 * When that flag is already set, it must start SessionTalkActivity and finish at once.
 */
package com.jaldator.nagtelapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Polls up to 50 times, sleeping 20 ms and running the main looper each time, about a second
     * in all, so a start that is not yet due when setup ends is still caught; gives null if none
     * came.
     */
    private Intent nextStarted() throws InterruptedException {
        Intent next = null;
        for (int i = 0; i < 50 && next == null; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
            next = shadowOf(app).getNextStartedActivity();
        }
        return next;
    }

    @Test
    public void firstRunShowsSplashStoresFlagThenOpensMainScreen() throws Exception {
        // A zero delay keeps the wait for the main screen short.
        SplashActivity.SPLASH_DELAY = 0;
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();

        ImageView image = (ImageView) splash.findViewById(R.id.splashscreen);
        assertEquals(R.drawable.splash, shadowOf(image.getBackground()).getCreatedFromResId());
        // The first-run flag must already be written once setup has finished.
        assertTrue(app.getSharedPreferences(app.getString(R.string.app_name), Context.MODE_PRIVATE)
                .getBoolean("welcomeScreenShown", false));

        Intent next = nextStarted();
        assertNotNull(next);
        assertEquals("com.jaldator.nagtelapp.SessionTalkActivity", next.getComponent().getClassName());
    }

    @Test
    public void laterRunGoesStraightToMainScreen() throws Exception {
        app.getSharedPreferences(app.getString(R.string.app_name), Context.MODE_PRIVATE).edit()
                .putBoolean("welcomeScreenShown", true).commit();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();

        // With the flag set, the main screen is started during setup itself, so no polling is
        // needed, and the splash must be finishing.
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals("com.jaldator.nagtelapp.SessionTalkActivity", next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }
}
