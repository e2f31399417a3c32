package co.jalrizo.corelib;

/**
 * Type of the settings holder passed to the engine, which TopLevelAccounts fills.
 */
public abstract interface ConnectionCallback
{
  public abstract void onChanged();
}
