/*
 * Dismisses the dialog on a button press and then tells the static context, which must be a
 * DismissCallback, that the dialog closed.
 */
package co.jalrizo.corelib;

import android.content.DialogInterface;

final class DismissClickListener
  implements DialogInterface.OnClickListener
{
  DismissClickListener(TLSDialogFragment fragment) {}
  
  @Override
  public final void onClick(DialogInterface dialog, int which)
  {
    DismissCallback callback = (DismissCallback)TLSDialogFragment.context;
    dialog.dismiss();
    callback.onClosed();
  }
}
