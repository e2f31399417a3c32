/*
 * Opens the call detail screen for a tapped recents row. The summary's calls are grouped by
 * calendar day into an ordered list of formatted date headers and a map from each header to its
 * calls. Both reach CallDetailActivity through static setters before the activity starts.
 */
package co.jalrizo.corelib;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;

final class HistoryItemClickListener implements AdapterView.OnItemClickListener {

  private History history;
  
  HistoryItemClickListener(History h) {
    this.history = h;
  }

   @Override
   public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {

      SharedSettings settings = SharedSettings.getInstance();
      // Rows are newest first: with 5 summaries, position 0 reads index 4.
      int invertedPosition = settings.getRecents().size() - 1 - position;
      CallSummary selectedSummary = (CallSummary) settings.getRecents().get(invertedPosition);
      // Needs at least one detail. The first call's day seeds the first group.
      Date previousDate = ((CallDetail) selectedSummary.details.get(0)).callStart;
      String dateStr = DateFormat.getDateInstance(DateFormat.FULL).format(previousDate);

      CallDetailActivity.calls = selectedSummary.details;
      ArrayList dateArray = new ArrayList();
      HashMap dateMap = new HashMap();
      ArrayList entryList = new ArrayList();
      dateMap.put(dateStr, entryList);
      dateArray.add(dateStr); // Find out which dates will appear in the detail screen.

      Iterator<CallDetail> cdit = selectedSummary.details.iterator();
      while (cdit.hasNext()) {
         CallDetail cd = cdit.next();
         // Time of day is stripped before comparing, so a call on a new day opens a new group. The
         // first detail matches the seed and joins the first list.
         if (!this.history.removeTime(previousDate).equals(this.history.removeTime(cd.callStart))) {
            previousDate = cd.callStart;
            dateStr = DateFormat.getDateInstance(DateFormat.FULL).format(previousDate);
            entryList = new ArrayList();
            entryList.add(cd);
            dateMap.put(dateStr, entryList);
            dateArray.add(dateStr);
         }
         else {
            entryList.add(cd);
         }
      }

      Intent myIntent = new Intent(this.history.getActivity(), CallDetailActivity.class);
      CallDetailActivity.SetDateArray(dateArray);
      CallDetailActivity.SetDateMap(dateMap);
      history.startActivity(myIntent);
   }
}
