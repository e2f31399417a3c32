/*
 * Applies a drag move to the codec list adapter and redraws the list, and does nothing unless the
 * adapter is a CodecListAdapter.
 */
package co.jalrizo.corelib;

final class VideoCodecRangeListener
  implements ItemMoveListener
{
  private VideoCodecActivity activity;
  
  VideoCodecRangeListener(VideoCodecActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public final void onItemMoved(int from, int to)
  {
    if ((this.activity.codecAdapter instanceof CodecListAdapter))
    {
      ((CodecListAdapter)this.activity.codecAdapter).onItemMoved(from, to);
      this.activity.dragList.invalidateViews();
    }
  }
}
