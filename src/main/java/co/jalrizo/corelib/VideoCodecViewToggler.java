package co.jalrizo.corelib;

import android.view.View;
import android.widget.ImageView;

/**
 * onShow must come before onHide, or onHide restores 0 as the background color. onShow hides
 * the row, onHide shows it again.
 */
final class VideoCodecViewToggler
  implements ViewCallbacks
{
  private int originalColor;
  private int highlightColor = 0xE0103010;
  
  VideoCodecViewToggler(VideoCodecActivity activity) {}
  
  @Override
  public final void onShow(View view)
  {
    view.setVisibility(View.INVISIBLE);
    // Saved before the highlight is applied so onHide can put it back.
    this.originalColor = view.getDrawingCacheBackgroundColor();
    view.setBackgroundColor(this.highlightColor);
    ImageView icon = (ImageView)view.findViewById(com.jaldator.nagtelapp.R.id.ImageView01);
    // A row without ImageView01 is still toggled. Only the icon step is skipped.
    if (icon != null) {
      icon.setVisibility(View.INVISIBLE);
    }
  }
  
  @Override
  public final void onHide(View view)
  {
    view.setVisibility(View.VISIBLE);
    view.setBackgroundColor(this.originalColor);
    ImageView icon = (ImageView)view.findViewById(com.jaldator.nagtelapp.R.id.ImageView01);
    if (icon != null) {
      icon.setVisibility(View.VISIBLE);
    }
  }
}
