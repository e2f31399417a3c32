package co.jalrizo.corelib;

final class VideoCodec3GRangeListener
  implements ItemMoveListener
{
  private VideoCodec3GActivity activity;
  
  VideoCodec3GRangeListener(VideoCodec3GActivity paramVideoCodec3GActivity)
  {
    this.activity = paramVideoCodec3GActivity;
  }
  
  /**
   * Only a CodecListAdapter can reorder. Redrawing afterwards shows the moved rows.
   */
  @Override
  public final void onItemMoved(int paramInt1, int paramInt2)
  {
    if ((this.activity.adapter instanceof CodecListAdapter))
    {
      ((CodecListAdapter)this.activity.adapter).onItemMoved(paramInt1, paramInt2);
      this.activity.dragList.invalidateViews();
    }
  }
}
