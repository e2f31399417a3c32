/*
 * Implemented by the call screen. MoreOptionsDialogFragment calls setCallHeld with its
 * addVideoEnabled flag.
 */
package co.jalrizo.corelib;

/**
 * The call screen's more-options actions, used by MoreOptionsDialogFragment.
 */
public interface HoldCallback {
    String getRecordButtonLabel();

    void toggleCallRecording();

    void setCallHeld(boolean value);

    void offerAttendedTransfer();
}
