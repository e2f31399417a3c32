/*
 * Caches the views of one recents card, set as the card's tag by HistoryListAdapter.
 */
package co.jalrizo.corelib;

import android.widget.ImageView;
import android.widget.TextView;

final class RecentsViewHolder {
  public TextView  time;
  public TextView  name;
  public TextView  type;
  public RoundedImageView photo;
  public ImageView direction;
}
