package co.jalrizo.corelib;

/**
 * The library's main screen, asked to stop the app.
 */
public interface AppStopListener {
    void requestStop();
}
