/*
 * Remove listener for the 3G codec screen that adds no behaviour and keeps no reference to its
 * activity.
 */
package co.jalrizo.corelib;

final class Codec3GNoopCallback implements RemoveListener {
	Codec3GNoopCallback(Codec3GActivity a) {
	}

}
