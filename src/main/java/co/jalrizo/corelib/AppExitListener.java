package co.jalrizo.corelib;

/**
 * The main screen, asked to quit the app.
 */
public interface AppExitListener {
    void exitApp();
}
