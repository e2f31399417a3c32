/*
 * Renders the recents cards of the History screen from the shared recents list in SharedSettings,
 * newest first. Each card describes a summary through its last call. It shows the remote name with
 * a call count when several calls are grouped, the number or a localized unknown label, the start
 * time, a contact photo or avatar, and a direction icon. Cards are recycled through a
 * RecentsViewHolder kept as the view's tag, and each dial button sends its clicks to History.
 */
package co.jalrizo.corelib;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaldator.nagtelapp.R;

import java.util.ArrayList;
import java.util.Iterator;

final class HistoryListAdapter extends ArrayAdapter {

   @Override
   public final View getView(int position, View convertView, ViewGroup parent) {
      View cardView;
      RecentsViewHolder holder;

      // The holder and dial listener are created only when inflating. A recycled convertView must
      // already carry the holder tagged here.
      if (convertView == null) {
         LayoutInflater inflater = this.history.getActivity().getLayoutInflater();
         cardView = inflater.inflate(R.layout.recents_row, parent, false);
         holder = new RecentsViewHolder();

         holder.photo = (RoundedImageView) cardView.findViewById(R.id.recents_photo);
         holder.name = (TextView) cardView.findViewById(R.id.recents_name);
         holder.type = (TextView) cardView.findViewById(R.id.recents_type);
         holder.time = (TextView) cardView.findViewById(R.id.recents_time);
         holder.direction = (ImageView) cardView.findViewById(R.id.calldirection);
         cardView.findViewById(R.id.recents_dial).setOnClickListener(history);

         cardView.setTag(holder);
      } else {
         cardView = convertView;
      }

      holder = (RecentsViewHolder) cardView.getTag();
      SharedSettings settings = SharedSettings.getInstance();
      // Newest entries are at the end of the list but shown first
      int invertedPosition = settings.getRecents().size() - 1 - position;
      CallSummary selectedSummary = (CallSummary) settings.getRecents().get(invertedPosition);
      // Roboto-Light is loaded from assets on every call and applied to the name, type and time
      // labels.
      Typeface tf = Typeface.createFromAsset(this.history.getActivity().getApplicationContext().getAssets(),"fonts/Roboto-Light.ttf");

      holder.name.setTypeface(tf);
      // The last detail is the summary's newest call. A MISSED type shows the name in red, and
      // anything else in black.
      CallDetail detail = (CallDetail) selectedSummary.details.get(selectedSummary.details.size() - 1);
      if (detail.callType == CallType.MISSED) {
         holder.name.setTextColor(Color.RED);
      }
      else {
         holder.name.setTextColor(Color.BLACK);
      }
      holder.name.setText(detail.remoteName);

      // Changes the shared CallDetail itself, not just this card, turning a zero profileId into
      // -1.
      if(detail.profileId == 0)
      {
         detail.profileId = -1;
      }

      holder.type.setTypeface(tf);
      if (detail.remoteNumber == null) {
         String unknownMessage = this.history.getString(R.string.unknown);
         holder.type.setText(unknownMessage);
      }
      else {
         holder.type.setText(detail.remoteNumber);
      }
      String date = History.formatCallDate(detail.callStart);

      holder.time.setTypeface(tf);
      holder.time.setText(date);
      // setText above replaced any earlier text, so counts never stack on a recycled card. Three
      // grouped calls read as "Name (3)".
      if (selectedSummary.details.size() > 1) {
         holder.name.append(" (");
         String itemCount = String.format("%d", selectedSummary.details.size());
         holder.name.append(itemCount);
         holder.name.append(")");
      } else
      {
         holder.name.append("");
      }

      // Looked up by the detail's sessionId. A null bitmap falls back to the avatar drawable.
      Bitmap photo = Favorites.loadContactPhoto(this.history.getActivity().getContentResolver(), detail.sessionId);

      if (photo != null)
      {
         holder.photo.setImageBitmap(photo);
      } else
      {
         holder.photo.setImageResource(R.drawable.avatar);
      }

      // Becomes true when any grouped call has the recorded flag set and a non-null recording
      // path.
      boolean anyRecorded = false;
      Iterator<CallDetail> cdit = selectedSummary.details.iterator();
      while (cdit.hasNext()) {
         CallDetail cd = cdit.next();
         if (cd.recorded) {
           if (cd.recordingPath != null) {
              anyRecorded = true;
           }
         }
      }

      // Outgoing and second outgoing types get the outgoing icon, and incoming and second incoming
      // types get the incoming icon. Any other type, such as MISSED, gets the missed-call icon.
      if ((detail.callType == CallType.OUTGOING) || (detail.callType == CallType.SECOND_OUTGOING)) {
        if (anyRecorded) {
          holder.direction.setImageResource(R.drawable.outgoing_call);
        } else {
          holder.direction.setImageResource(R.drawable.outgoing_call);
        }
      } else if ((detail.callType == CallType.OUTGOING) || (detail.callType == CallType.SECOND_OUTGOING)) {
        holder.direction.setImageResource(R.drawable.outgoing_call);
      } else if ((detail.callType == CallType.INCOMING) || (detail.callType == CallType.SECOND_INCOMING)) {
        if (anyRecorded) {
          holder.direction.setImageResource(R.drawable.incoming_call);
        } else {
          holder.direction.setImageResource(R.drawable.incoming_call);
        }
      } else if ((detail.callType == CallType.INCOMING) || (detail.callType == CallType.SECOND_INCOMING)) {
        holder.direction.setImageResource(R.drawable.incoming_call);
      } else {
        holder.direction.setImageResource(R.drawable.missed_call);
      }

      return cardView;
   }

  /**
   * Supplies the inflater, assets, strings and content resolver, and acts as the dial button's
   * click listener.
   */
  private History history;

  HistoryListAdapter(History h, ArrayList<CallSummary> summaries) {
    super(h.getActivity(), R.layout.recents_row, summaries);
    this.history = h;
  }
}
