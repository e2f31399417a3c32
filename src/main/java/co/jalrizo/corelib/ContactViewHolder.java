/*
 * Holds a contact row's name view, its rounded photo view and a 128-char name buffer.
 */
package co.jalrizo.corelib;

import android.database.CharArrayBuffer;
import android.widget.TextView;

final class ContactViewHolder {  
    public TextView nameView;
    public RoundedImageView photoView;  
    public CharArrayBuffer nameBuffer = new CharArrayBuffer(128);  
}
