/*
 * Caches a codec row's label, checkbox and lock icon, stored as the row's tag.
 */
package co.jalrizo.corelib;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

final class CodecViewHolder {
	TextView label;
	
	CheckBox checkBox;
	
	ImageView lock;

}
