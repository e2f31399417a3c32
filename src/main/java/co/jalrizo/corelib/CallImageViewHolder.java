package co.jalrizo.corelib;

import android.widget.ImageView;
import android.widget.TextView;

class CallImageViewHolder {

    public TextView textView;
    public ImageView imageView;

    private CallImageViewHolder(CallImagePreference preference) {

    }

    CallImageViewHolder(CallImagePreference preference, byte b) {

        this(preference);
    }
}
