/*
 * Supplies the rows of the phone-number list shown from the Favorites screen. Each row is inflated
 * from diallist_row and filled with the type and number at the same index of two parallel lists.
 * The numbers list drives the item count, so types must be at least as long. A new view is
 * inflated on every call.
 */
package co.jalrizo.corelib;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.jaldator.nagtelapp.R;

import java.util.ArrayList;

final class FavoritesPhoneAdapter extends ArrayAdapter {

  private Favorites favorites;
  private ArrayList numbers;
  private ArrayList types;

  FavoritesPhoneAdapter(Favorites f, ArrayList numbers, ArrayList types) {
      super(f.getActivity(), R.layout.diallist_row, numbers);
      this.favorites = f;
      this.numbers = numbers;
      this.types = types;
  }

  @Override
  public final View getView(int position, View convertView, ViewGroup parent) {
      LayoutInflater inflater = this.favorites.getActivity().getLayoutInflater();
      View list_item = inflater.inflate(R.layout.diallist_row, parent, false);
      TextView mType = (TextView) list_item.findViewById(R.id.phone_type);
      TextView mNumber = (TextView) list_item.findViewById(R.id.phone_sip_number);
      String number = (String) this.numbers.get(position);
      String type = (String) this.types.get(position);

      mType.setText(type);
      mNumber.setText(number);
      return list_item;
  }
}
