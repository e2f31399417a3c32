package co.jalrizo.corelib;

import android.database.CharArrayBuffer;
import android.widget.TextView;

/**
 * Caches one contact row's views. The buffer starts at 128 chars.
 */
final class ContactViewHolder {  
    public TextView displayName;
    public RoundedImageView photo;  
    public CharArrayBuffer buffer = new CharArrayBuffer(128);  
}
