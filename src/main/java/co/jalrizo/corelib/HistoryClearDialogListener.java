/*
 * Answers the clear-history confirmation dialog. The positive button deletes every recording file
 * referenced by any call detail, empties the shared recents list and refreshes the History list.
 * The negative button dismisses the dialog.
 */
package co.jalrizo.corelib;

import android.content.DialogInterface;

import java.io.File;
import java.util.Iterator;

final class HistoryClearDialogListener implements DialogInterface.OnClickListener {

  private History history;

  HistoryClearDialogListener(History h) {
  this.history = h;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which) {
    switch (which) {
      case DialogInterface.BUTTON_POSITIVE:
        SharedSettings settings = SharedSettings.getInstance();
        Iterator<CallSummary> i1 = settings.getRecents().iterator();
        while (i1.hasNext()) {
            CallSummary s = i1.next();
            Iterator<CallDetail> i2 = s.details.iterator();
            while (i2.hasNext()) {
               CallDetail d = i2.next();
               // Recordings are deleted before the list is cleared, since their paths can't be
               // reached afterwards. A failed delete is ignored, because File.delete just returns
               // false.
               if (d.recordingPath != null) {
                  File f = new File(d.recordingPath);
                  f.delete();
               }
            }
         }
         settings.getRecents().clear();
         HistoryListAdapter adapter = (HistoryListAdapter) this.history.getListView().getAdapter();
         adapter.notifyDataSetChanged();
         this.history.getListView().invalidateViews();
         break;
      case DialogInterface.BUTTON_NEGATIVE:
         dialog.dismiss();
         break;
      default:
         break;
    }
  }
}
