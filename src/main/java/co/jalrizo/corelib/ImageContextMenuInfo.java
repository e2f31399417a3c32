/*
 * Carries the long-pressed view to onContextItemSelected, so a menu handler knows which view to
 * act on.
 */
package co.jalrizo.corelib;

import android.view.ContextMenu;
import android.view.View;

/**
 * Context-menu info that names the view that was long-pressed.
 */
public class ImageContextMenuInfo implements ContextMenu.ContextMenuInfo {
    public final View targetView;

    public ImageContextMenuInfo(View targetView) {
        this.targetView = targetView;
    }
}
