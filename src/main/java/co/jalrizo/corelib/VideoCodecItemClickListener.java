/*
 * Receives item taps on the video codec list, but the handler body is empty, so a tap changes
 * nothing.
 */
package co.jalrizo.corelib;

import android.view.View;
import android.widget.AdapterView;

final class VideoCodecItemClickListener
  implements AdapterView.OnItemClickListener
{
  VideoCodecItemClickListener(VideoCodecActivity activity) {}
  
  @Override
  public final void onItemClick(AdapterView parent, View view, int position, long id) {}
}
