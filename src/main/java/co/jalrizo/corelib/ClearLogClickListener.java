/*
 * Deletes the log file at a fixed path when the preference is clicked, and returns true even if no
 * file was removed.
 */
package co.jalrizo.corelib;

import android.preference.Preference;

import java.io.File;

final class ClearLogClickListener
  implements Preference.OnPreferenceClickListener
{
  ClearLogClickListener(UserPrefs prefs) {}
  
  @Override
  public final boolean onPreferenceClick(Preference preference)
  {
    new File("/sdcard/siplog.txt").delete();
    return true;
  }
}
