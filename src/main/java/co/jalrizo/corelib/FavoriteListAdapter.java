/*
 * Builds the rows of the favorites chooser in FavoriteListActivity from two parallel lists of
 * numbers and types. Row 0 is a header that names the active SIP profile and shows an icon for its
 * registration state, taken from SharedSettings. Each later row shows the type and number at its
 * own index. Every call inflates a fresh view, so convertView is never reused.
 */
package co.jalrizo.corelib;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaldator.nagtelapp.R;

import java.util.ArrayList;

final class FavoriteListAdapter extends ArrayAdapter {

   private FavoriteListActivity activity;
   /**
    * Drives the item count. Entry 0 stands behind the header row and is never shown.
    */
   private ArrayList numbers;
   /**
    * Read at the same index as numbers, so it must be at least as long.
    */
   private ArrayList types;

   FavoriteListAdapter(FavoriteListActivity fla, ArrayList numbers, ArrayList types) {
      super(fla, R.layout.diallist_row, numbers);
      this.activity = fla;
      this.numbers = numbers;
      this.types = types;
   }

   @Override
   public final View getView(int position, View convertView, ViewGroup parent) {
      View list_item;

      LayoutInflater inflater = this.activity.getLayoutInflater();
      SharedSettings settings = SharedSettings.getInstance();
      
      if (position == 0) {
         list_item = inflater.inflate(R.layout.diallist_title, parent, false);
         TextView mTitle = (TextView) list_item.findViewById(R.id.sip_profile_name);
         // With several active profiles, the last one sets the title and icon. With none, the
         // layout's defaults stay.
         for (Profile p : ((ArrayList<Profile>) settings.getProfiles())){
            if (p.active) {
              mTitle.setText(p.AccountName);
              // displayStates needs an entry for every active profile id, or the state read below
              // throws.
              AccountInfo accountInfo = (AccountInfo) settings.displayStates.get(p.ProfileId);
              ImageView iv = (ImageView) list_item.findViewById(R.id.selector_image);
              // A state outside these five keeps the layout's default image.
              if (accountInfo.displayState == RegistrationDisplayState.NETWORK_UNAVAILABLE) {
                 iv.setImageResource(R.drawable.no_network40);
              }
              else if (accountInfo.displayState == RegistrationDisplayState.NOT_REGISTERED) {
                 iv.setImageResource(R.drawable.not_registered40);
              }
              else if (accountInfo.displayState == RegistrationDisplayState.REGISTERING) {
                 iv.setImageResource(R.drawable.registering40);
              }
              else if (accountInfo.displayState == RegistrationDisplayState.REGISTER_ERROR) {
                 iv.setImageResource(R.drawable.register_error40);
              }
              else if (accountInfo.displayState == RegistrationDisplayState.REGISTERED) {
                 iv.setImageResource(R.drawable.registered40);
              }
           }
         }
         mTitle.setTextColor(Color.WHITE);
      }
      else {
         list_item = inflater.inflate(R.layout.diallist_row, parent, false);
         TextView mType = (TextView) list_item.findViewById(R.id.phone_type);
         TextView mNumber = (TextView) list_item.findViewById(R.id.phone_sip_number);
         String number = (String) this.numbers.get(position);
         String type = (String) this.types.get(position);
         mType.setText(type);
         mNumber.setText(number);
      }
      return list_item;
   }
}
