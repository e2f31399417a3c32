package stubs;

import co.jalrizo.corelib.BackgroundEngine;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowService;

/**
 * Stand-in for the engine library's Android set-up calls on the service (audio and video objects).
 */
@Implements(BackgroundEngine.class)
public class ShadowBackgroundEngine extends ShadowService {

    @Implementation
    public void InitAndroidVideo() {
        NativeEngine.get().videoEnabled = true;
    }
}
