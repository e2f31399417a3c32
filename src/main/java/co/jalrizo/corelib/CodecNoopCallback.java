/*
 * Remove listener for the codec screen that adds no behaviour and keeps no reference to its
 * activity.
 */
package co.jalrizo.corelib;

final class CodecNoopCallback implements RemoveListener {
	CodecNoopCallback(CodecActivity a) {
	}

}
