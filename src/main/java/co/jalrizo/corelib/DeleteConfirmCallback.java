/*
 * Callback that DeleteDialogConfirmListener calls on the hosting context once the dialog is
 * dismissed.
 */
package co.jalrizo.corelib;

public interface DeleteConfirmCallback {
	void onConfirmed();
}
