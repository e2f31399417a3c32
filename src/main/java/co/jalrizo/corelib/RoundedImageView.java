/*
 * Clips its drawing to the largest circle centred in the view, then lets ImageView draw the
 * picture inside that clip.
 */
package co.jalrizo.corelib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An image view whose picture is clipped to a circle, for contact photos.
 */
public class RoundedImageView extends ImageView {
    /**
     * A single Path is reused on every draw, so onDraw allocates no new path.
     */
    private final Path clip = new Path();

    public RoundedImageView(Context context) {
        super(context);
    }

    public RoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoundedImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Reset on each draw so that a resized view gets a circle matching its new size.
        clip.reset();
        // For example, a 200×100 view gives centre (100, 50) and radius 50, so the circle fits the
        // shorter side.
        clip.addCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, Path.Direction.CW);
        // The clip is set before super.onDraw, so everything ImageView draws stays inside the
        // circle.
        canvas.clipPath(clip);
        super.onDraw(canvas);
    }
}
