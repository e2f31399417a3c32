/*
 * Applies a drag move to the codec list adapter and redraws the list, and does nothing unless the
 * adapter is a CodecListAdapter.
 */
package co.jalrizo.corelib;

final class VideoCodec3GRangeListener
  implements ItemMoveListener
{
  private VideoCodec3GActivity activity;
  
  VideoCodec3GRangeListener(VideoCodec3GActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public final void onItemMoved(int from, int to)
  {
    if ((this.activity.adapter instanceof CodecListAdapter))
    {
      ((CodecListAdapter)this.activity.adapter).onItemMoved(from, to);
      this.activity.dragList.invalidateViews();
    }
  }
}
