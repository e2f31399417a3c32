/*
 * Applies the number picked in the favorites phone dialog to the slot being edited. The tapped
 * row's number and type are copied into Favorites.pendingInfo, and the labels beside the slot's
 * photo are redrawn. The info is then stored in the favorites map under selectedSlot, and the
 * dialog closes. Favorites.selectedSlot and pendingInfo must both be set before the dialog is
 * shown.
 */
package co.jalrizo.corelib;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaldator.nagtelapp.R;

import java.util.HashMap;

final class FavoritesItemClickListener implements AdapterView.OnItemClickListener {

  private Favorites favorites;

  FavoritesItemClickListener(Favorites f) {
    this.favorites = f;
  }

  @Override
  public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    SharedSettings settings = SharedSettings.getInstance();
    HashMap callMap = settings.getFavorites();
    TextView tv = (TextView) view.findViewById(R.id.phone_sip_number);
    TextView tv2 = (TextView) view.findViewById(R.id.phone_type);
    // Finds the photo view of the selected slot. Its parent holds the text labels updated below.
    int photo_id = Favorites.getPhotoViewId(this.favorites.selectedSlot.intValue());
    ImageView mPhotoView = (ImageView) this.favorites.getView().findViewById(photo_id);
    ViewGroup vg1 = (ViewGroup) mPhotoView.getParent();
    // The type text becomes name, while path (the display name) keeps its old value and is only
    // redisplayed.
    this.favorites.pendingInfo.uri = tv.getText().toString();
    this.favorites.pendingInfo.name = tv2.getText().toString();
    // Refresh the labels shown next to the photo (children 1 and 2)
    for (int i = 0; i < vg1.getChildCount(); i++) {
      View v1 = vg1.getChildAt(i);
      if (v1 instanceof TextView) {
        if (i == 1) {
          ((TextView) v1).setText(this.favorites.pendingInfo.name);
        }
        else if (i == 2) {
          ((TextView) v1).setText(this.favorites.pendingInfo.path);
        }
      }
    }
    // The same pendingInfo object is stored, so later changes to it also change this map entry.
    callMap.put(this.favorites.selectedSlot, this.favorites.pendingInfo);
    Favorites.numberList.invalidateViews();
    Favorites.numberDialog.dismiss();
  }
}
