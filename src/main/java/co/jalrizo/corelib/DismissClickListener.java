package co.jalrizo.corelib;

import android.content.DialogInterface;

/**
 * The cast runs before dismiss, so a context that does not implement DismissCallback throws before
 * the dialog closes.
 */
final class DismissClickListener
  implements DialogInterface.OnClickListener
{
  DismissClickListener(TLSDialogFragment paramTLSDialogFragment) {}
  
  @Override
  public final void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    DismissCallback localDismissCallback = (DismissCallback)TLSDialogFragment.context;
    paramDialogInterface.dismiss();
    localDismissCallback.onClosed();
  }
}
