/*
 * Extends RoundedImageView so a long press reports an ImageContextMenuInfo that wraps this view.
 * MenuItem.getMenuInfo then gives context-menu handlers the exact image that was pressed.
 */
package co.jalrizo.corelib;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ContextMenu;

public class ImageViewWithContextMenuInfo extends RoundedImageView {
    public ImageViewWithContextMenuInfo(Context context) {
        super(context);
    }

    @Override
    protected ContextMenu.ContextMenuInfo getContextMenuInfo() {
        return new ImageContextMenuInfo(this);
    }

    public ImageViewWithContextMenuInfo(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ImageViewWithContextMenuInfo(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

}
