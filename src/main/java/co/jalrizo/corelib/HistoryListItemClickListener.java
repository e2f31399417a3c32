/*
 * Handles a tap in the history list chooser. Row 0 closes the list and reopens TopLevelAccounts
 * with the drop and historyLaunch extras. Any other row closes the list and, if its number label
 * is non-empty, places a call to that number through MakeCall. The call uses the shared selected
 * position and the bound engine.
 */
package co.jalrizo.corelib;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.jaldator.nagtelapp.R;

final class HistoryListItemClickListener implements AdapterView.OnItemClickListener {

  private HistoryListActivity activity;

  HistoryListItemClickListener(HistoryListActivity a) {
    this.activity = a;
  }

  @Override
  public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    SharedSettings settings = SharedSettings.getInstance();
    if (position == 0) {
      this.activity.finish();
      Intent LaunchIntent = new Intent(activity, TopLevelAccounts.class);
      LaunchIntent.putExtra("drop", false);
      LaunchIntent.putExtra("historyLaunch", true);
      activity.startActivity(LaunchIntent);
    }
    else if (position == 1) {
        // Row 1 clears settings.changed, while rows from 2 onward set it. Apart from that, the two
        // call paths are identical.
        settings.changed = false;
        this.activity.finish();
        TextView tv = (TextView) view.findViewById(R.id.phone_sip_number);
        String number = tv.getText().toString();
        if (tv.getText().length() != 0) {
          MakeCall.placeCall(null, null, HistoryListActivity.selectedPosition, number, this.activity, this.activity.engine);
        }
     }
     else {
        settings.changed = true;
        this.activity.finish();
        TextView tv = (TextView) view.findViewById(R.id.phone_sip_number);
        String number = tv.getText().toString();
        if (tv.getText().length() != 0) {
          MakeCall.placeCall(null, null, HistoryListActivity.selectedPosition, number, this.activity, this.activity.engine);
        }
     }
  }
}
