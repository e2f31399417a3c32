/*
 * Holds the text view and image view for one CallImagePreference row. The constructor ignores its
 * argument, so callers fill both public fields themselves.
 */
package co.jalrizo.corelib;

import android.widget.ImageView;
import android.widget.TextView;

class CallImageViewHolder {

    public TextView textView;
    public ImageView imageView;

    CallImageViewHolder(CallImagePreference preference) {

    }
}
