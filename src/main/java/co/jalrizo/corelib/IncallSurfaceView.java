/*
 * Extends SurfaceView with a fixed Local flag, which is set by the package-private constructor and
 * read back through getLocal.
 */
package co.jalrizo.corelib;

import android.content.Context;
import android.view.SurfaceView;

public class IncallSurfaceView extends SurfaceView {

    private boolean Local;

    IncallSurfaceView(Context context, boolean local) {
        super(context);
        Local = local;
    }

    public final boolean getLocal() {
        return Local;
    }
}
