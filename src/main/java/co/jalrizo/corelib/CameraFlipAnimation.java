/*
 * Rotates a view about the Y axis on each animation frame, interpolating the angle between two
 * bounds and adding a depth offset that shrinks or grows over the run. The Camera is created in
 * initialize and reused by applyTransformation, which builds the frame matrix around the given
 * center and then invalidates the container so the flip is redrawn.
 */
package co.jalrizo.corelib;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.FrameLayout;

/**
 * An animation that rotates the view on the Y axis between two specified angles.
 * 
 */
public final class CameraFlipAnimation extends Animation {
	private final float fromDegrees;
	private final float toDegrees;
	private final float centerX;
	private final float centerY;
	private final boolean reverse;
	/**
	 * Created in initialize, so it is null until the animation framework calls initialize before
	 * the first frame.
	 */
	private Camera camera;
	private FrameLayout container;

	/**
	 * Creates a new 3D rotation on the Y axis. The rotation is defined by its
	 * start angle and its end angle. Both angles are in degrees. The rotation
	 * is performed around a center point on the 2D space, defined by a pair of
	 * X and Y coordinates, called centerX and centerY.
	 * 
	 * @param fromDegrees
	 *            the start angle of the 3D rotation
	 * @param toDegrees
	 *            the end angle of the 3D rotation
	 * @param centerX
	 *            the X center of the 3D rotation
	 * @param centerY
	 *            the Y center of the 3D rotation
	 * @param reverse
	 *            true if the translation should be reversed, false otherwise
	 * @param container
	 *            the layout invalidated on every animation step
	 */
	public CameraFlipAnimation(float fromDegrees, float toDegrees, float centerX, float centerY, boolean reverse, FrameLayout    container) {
		this.fromDegrees = fromDegrees;
		this.toDegrees = toDegrees;
		this.centerX = centerX;
		this.centerY = centerY;
		this.reverse = reverse;
		this.container = container;
	}

	@Override
	public final void initialize(int width, int height, int parentWidth, int parentHeight) {
		super.initialize(width, height, parentWidth, parentHeight);
		camera = new Camera();
	}
	
	@Override
	protected final void applyTransformation(float interpolatedTime, Transformation t) {
		
	    try {

	        final float fromDegrees = this.fromDegrees;
	        // Linear interpolation of the angle: from 0 to 90 at interpolatedTime 0.5 gives 0 + 90
	        // * 0.5 = 45 degrees.
	        float degrees = fromDegrees + ((toDegrees - fromDegrees) * interpolatedTime);
	        final float centerX = this.centerX;
	        final float centerY = this.centerY;
	        final Camera camera = this.camera;
	        final Matrix matrix = t.getMatrix();

	        // save and restore bracket the translate and rotate so the reused Camera does not
	        // carry transforms over from earlier frames.
	        camera.save();
	        // With reverse the depth offset grows from 0 to 310 over the run; otherwise it starts
	        // at 310 and falls to 0, for example 155 at interpolatedTime 0.5.
	        if (reverse)
	        {
	        	camera.translate(0.0f, 0.0f, 310.0f * interpolatedTime);
	        }
	        else
	        {
	        	camera.translate(0.0f, 0.0f, 310.0f * (1.0f-interpolatedTime));
	        }
	        camera.rotateY(degrees);
	        camera.getMatrix(matrix);
	        camera.restore();
	        
	        // Shifting by minus the center before the rotation and back afterwards makes (centerX,
	        // centerY) the pivot instead of the view's top-left corner.
	        matrix.preTranslate(-centerX, -centerY);
	        matrix.postTranslate(centerX, centerY);
	        
            // Invalidating the container on every step forces it to redraw with the new matrix.
            container.invalidate();

	    }
	    catch (Exception e) { }
	}
	
}
