/*
 * Handles a tap in the transfer list: position 1 sends a blind TransferCall to the engine for the
 * displayName of the call stored under id 0, then finishes the transfer screen.
 */
package co.jalrizo.corelib;

import android.view.View;
import android.widget.AdapterView;

final class TransferClickListener implements AdapterView.OnItemClickListener
{
	private AttendedTransfer transfer;
	TransferClickListener(AttendedTransfer transfer)
	{
		this.transfer = transfer;
	}
	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position,
			long id)
	{

		boolean blindTransfer = true;

		switch (position)
		{
		case 0:
			break;
		case 1:
			// Uses call id 0 directly, not the primary call id.
			CallDisplayInfo primary = transfer.engine.getCallControl()
					.getCallInfos().get(0);

			Events.TransferCall event = new Events.TransferCall(
					primary.displayName, 0, blindTransfer, 0);
			transfer.engine.sendCallEvent(event);

			transfer.finish();
			break;
		default:
			break;
		}

	}
}
