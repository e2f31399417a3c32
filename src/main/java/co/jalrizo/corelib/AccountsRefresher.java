/*
 * Runnable that tells the accounts adapter its data changed, and does nothing while that adapter
 * is still null.
 */
package co.jalrizo.corelib;

public final class AccountsRefresher
  implements Runnable
{
  private TopLevelAccounts accounts;
  
  public AccountsRefresher(TopLevelAccounts accounts)
  {
    this.accounts = accounts;
  }
  
  @Override
  public final void run()
  {
    if (this.accounts.adapter != null) {
      this.accounts.adapter.notifyDataSetChanged();
    }
  }
}
