/*
 * Callbacks that are told when a given view is shown or hidden.
 */
package co.jalrizo.corelib;

import android.view.View;

public interface ViewCallbacks {
	
	void onShow(View v);
	
	void onHide(View v);
	
}
