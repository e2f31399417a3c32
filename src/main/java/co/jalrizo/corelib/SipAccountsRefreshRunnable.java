/*
 * Redraws every visible row of the static account list view when run.
 */
package co.jalrizo.corelib;

public final class SipAccountsRefreshRunnable implements Runnable 
{
	public SipAccountsRefreshRunnable(SipAccountsList sipAccountsList) 
	{
	}

	public final void run() 
	{
		SipAccountsList.sipAccountsListView.invalidateViews();
	}
}
