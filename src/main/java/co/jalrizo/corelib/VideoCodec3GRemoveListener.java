/*
 * Implements RemoveListener with no body; the constructor takes the activity but keeps nothing.
 */
package co.jalrizo.corelib;

/**
 * Empty RemoveListener implementation with no members or behavior.
 */
final class VideoCodec3GRemoveListener
  implements RemoveListener
{
  VideoCodec3GRemoveListener(VideoCodec3GActivity activity) {}
}
