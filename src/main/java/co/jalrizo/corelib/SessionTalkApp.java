/*
 * Application subclass that stores itself in a static field when constructed, giving static access
 * to the app context and to broadcast action names built as package name plus a suffix, e.g.
 * package p gives pACTION_STOP_APP; callers must run after the application object exists.
 */
package co.jalrizo.corelib;

import android.app.Application;
import android.content.Context;

public class SessionTalkApp extends Application {

    private static SessionTalkApp instance;

    public SessionTalkApp() {
        instance = this;
    }

    public static Context getAppContext() {
        return instance;
    }

    public static SessionTalkApp getInstance() {
        return instance;
    }

    public static String getEndCallAction() {
        return instance.getPackageName() + "END_CALL";
    }

    public static String getTlsErrorAction() {
        return instance.getPackageName() + "TLS_ERROR";
    }

    public static String getStopAppAction() {
        return instance.getPackageName() + "ACTION_STOP_APP";
    }

}
