/*
 * Handles a tap on any row of the attended-transfer dialog. The position is ignored: the static
 * listener's onComplete runs first, and then the fragment is dismissed.
 */
package co.jalrizo.corelib;

import android.view.View;
import android.widget.AdapterView;

final class AttendedTransferItemClickListener implements AdapterView.OnItemClickListener {
  
  private AttendedTransferDialogFragment fragment;

  AttendedTransferItemClickListener(AttendedTransferDialogFragment f) {
    super();
    this.fragment = f;
  }

  @Override
  public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    AttendedTransferDialogFragment.listener.onComplete();
    this.fragment.dismiss();
  }
}
