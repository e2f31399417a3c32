package co.jalrizo.corelib;

/**
 * Told by the engine when an account's registration state changes, so the accounts screen
 * (TopLevelAccounts) redraws.
 */
public abstract interface AccountsChangedCallback
{
  public abstract void onChanged();
}
