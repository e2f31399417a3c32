package co.jalrizo.corelib;

final class VideoCodecRangeListener
  implements ItemMoveListener
{
  private VideoCodecActivity activity;
  
  VideoCodecRangeListener(VideoCodecActivity paramVideoCodecActivity)
  {
    this.activity = paramVideoCodecActivity;
  }
  
  /**
   * Only a CodecListAdapter can reorder. Redrawing afterwards shows the moved rows.
   */
  @Override
  public final void onItemMoved(int paramInt1, int paramInt2)
  {
    if ((this.activity.codecAdapter instanceof CodecListAdapter))
    {
      ((CodecListAdapter)this.activity.codecAdapter).onItemMoved(paramInt1, paramInt2);
      this.activity.dragList.invalidateViews();
    }
  }
}
