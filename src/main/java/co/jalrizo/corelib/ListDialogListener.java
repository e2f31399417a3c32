/*
 * Receives the audio route name that the user picks from the list.
 */
package co.jalrizo.corelib;

/**
 * Told which audio route was picked in ListDialogFragment.
 */
public interface ListDialogListener {
    void setAudioRoute(String audioRoute);
}
