/*
 * Recording files are chosen by each call detail's recorded flag. After the shared recents list is
 * emptied, the adapter is notified and the tapped row's ListView is redrawn. The negative button
 * just dismisses the dialog.
 */
package co.jalrizo.corelib;

import android.content.DialogInterface;
import android.widget.AdapterView;
import android.widget.ListView;

import java.io.File;
import java.util.Iterator;

/**
 * Runs from a history row's context menu. The positive button deletes recordings and clears the
 * whole recents list.
 */
final class HistoryDeleteDialogListener implements DialogInterface.OnClickListener {

  private History  history;
  /**
   * Only targetView is read, and its parent must be a ListView, or the cast throws and the branch
   * is abandoned.
   */
  private AdapterView.AdapterContextMenuInfo info;

  HistoryDeleteDialogListener(History h, AdapterView.AdapterContextMenuInfo i) {
    this.history = h;
    this.info = i;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which) {
    switch (which) {
      case DialogInterface.BUTTON_POSITIVE:
        // Any exception here is swallowed. Files deleted before a failure stay deleted, and the
        // list may remain uncleared and unrefreshed.
        try {
           ListView v = (ListView) this.info.targetView.getParent();
           SharedSettings settings = SharedSettings.getInstance();
           Iterator<CallSummary> i1 = settings.getRecents().iterator();
           while (i1.hasNext()) {
              CallSummary s = i1.next();
              Iterator<CallDetail> i2 = s.details.iterator();
              while (i2.hasNext()) {
                 CallDetail d = i2.next();
                 if (d.recorded) {
                    File f = new File(d.recordingPath);
                    f.delete();
                 }
              }
           }
           settings.getRecents().clear();
           HistoryListAdapter adapter = (HistoryListAdapter) this.history.getListView().getAdapter();
           adapter.notifyDataSetChanged();
           v.invalidateViews();
        }
        catch (Exception e) {
        }
        break;
      case DialogInterface.BUTTON_NEGATIVE:
        dialog.dismiss();
        break;
      default:
        break;
    }
  }
}
