package co.jalrizo.corelib;

/**
 * The transfer target screen that AttendedTransferListAdapter and TransferClickListener serve;
 * AttendedTransferServiceConnection hands it the engine.
 */
public class AttendedTransfer extends AppBaseActivity {
	BackgroundEngine engine;
	boolean serviceBound = false;
}
