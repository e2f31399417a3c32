/*
 * Receives item taps on the 3G video codec list, but the handler body is empty, so a tap changes
 * nothing.
 */
package co.jalrizo.corelib;

import android.view.View;
import android.widget.AdapterView;

final class VideoCodec3GItemClickListener
  implements AdapterView.OnItemClickListener
{
  VideoCodec3GItemClickListener(VideoCodec3GActivity activity) {}
  
  @Override
  public final void onItemClick(AdapterView parent, View view, int position, long id) {}
}
