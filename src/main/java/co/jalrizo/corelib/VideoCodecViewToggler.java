package co.jalrizo.corelib;

import android.view.View;
import android.widget.ImageView;

/**
 * onShow must come before onHide, or onHide restores 0 as the background color. Visibility 4 hides
 * the row, 0 shows it again.
 */
final class VideoCodecViewToggler
  implements ViewCallbacks
{
  private int originalColor;
  private int highlightColor = -535810032;
  
  VideoCodecViewToggler(VideoCodecActivity paramVideoCodecActivity) {}
  
  @Override
  public final void onShow(View paramView)
  {
    paramView.setVisibility(4);
    // Saved before the highlight is applied so onHide can put it back.
    this.originalColor = paramView.getDrawingCacheBackgroundColor();
    paramView.setBackgroundColor(this.highlightColor);
    ImageView localImageView = (ImageView)paramView.findViewById(com.jaldator.nagtelapp.R.id.ImageView01);
    // A row without ImageView01 is still toggled. Only the icon step is skipped.
    if (localImageView != null) {
      localImageView.setVisibility(4);
    }
  }
  
  @Override
  public final void onHide(View paramView)
  {
    paramView.setVisibility(0);
    paramView.setBackgroundColor(this.originalColor);
    ImageView localImageView = (ImageView)paramView.findViewById(com.jaldator.nagtelapp.R.id.ImageView01);
    if (localImageView != null) {
      localImageView.setVisibility(0);
    }
  }
}
