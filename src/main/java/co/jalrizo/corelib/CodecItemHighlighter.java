/*
 * Marks a codec row while it is being dragged. onShow hides the row and its ImageView01 icon,
 * saves its drawing-cache background colour and paints the highlight colour. onHide makes both
 * visible again and restores the saved colour.
 */
package co.jalrizo.corelib;

import android.view.View;
import android.widget.ImageView;

import com.jaldator.nagtelapp.R;

final class CodecItemHighlighter implements ViewCallbacks {
	private int highlightColor = 0xE0103010;
	/**
	 * Holds only one value, so onShow and onHide must alternate for each item; a second onShow
	 * overwrites the saved colour.
	 */
	private int savedBackground;

	CodecItemHighlighter(CodecActivity a) {
	}

	@Override
	public void onShow(View item) {
		item.setVisibility(View.INVISIBLE);
		savedBackground = item.getDrawingCacheBackgroundColor();
		item.setBackgroundColor(highlightColor);
		ImageView im = (ImageView) item.findViewById(R.id.ImageView01);
		if (null != im)
			im.setVisibility(View.INVISIBLE);
	}

	@Override
	public void onHide(View item) {
		item.setVisibility(View.VISIBLE);
		item.setBackgroundColor(savedBackground);
		ImageView im = (ImageView) item.findViewById(R.id.ImageView01);
		if (null != im)
			im.setVisibility(View.VISIBLE);
	}

}
