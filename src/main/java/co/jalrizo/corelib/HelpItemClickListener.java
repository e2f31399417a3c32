/*
 * Opens the WebHelp screen at a section chosen by the tapped help row, but only when the
 * whitelabel string resource equals "No".
 */
package co.jalrizo.corelib;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.jaldator.nagtelapp.R;

final class HelpItemClickListener implements AdapterView.OnItemClickListener {

  private Help help;

  HelpItemClickListener(Help h) {
    this.help = h;
  }

  @Override
  public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    String branding = this.help.getString(R.string.whitelabel);
    // The comparison is exact and case-sensitive. Any other value, including "no", leaves every
    // tap without effect.
    if (branding.equals("No")) {
      // Rows 0 to 4 map in order to the setupsip, userprefs, sipsettings, diallingrules and
      // troubleshooting anchors, passed as the "anchor" extra. Other positions do nothing.
      if (position ==0) {
        Intent myIntent = new Intent(this.help, WebHelp.class);
        myIntent.putExtra("anchor", "setupsip");
        help.startActivity(myIntent);
      }
      else if (position ==1) {
        Intent myIntent = new Intent(this.help, WebHelp.class);
        myIntent.putExtra("anchor", "userprefs");
        help.startActivity(myIntent);
      }
      else if (position ==2) {
        Intent myIntent = new Intent(this.help, WebHelp.class);
        myIntent.putExtra("anchor", "sipsettings");
        help.startActivity(myIntent);
      }
      else if (position ==3) {
        Intent myIntent = new Intent(this.help, WebHelp.class);
        myIntent.putExtra("anchor", "diallingrules");
        help.startActivity(myIntent);
      }
      else if (position ==4) {
        Intent myIntent = new Intent(this.help, WebHelp.class);
        myIntent.putExtra("anchor", "troubleshooting");
        help.startActivity(myIntent);
      }
    }
  }
}
