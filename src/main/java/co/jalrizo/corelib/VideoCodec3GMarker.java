package co.jalrizo.corelib;

/**
 * Empty EventMarker implementation with no members or behavior.
 */
final class VideoCodec3GMarker
  implements EventMarker
{
  VideoCodec3GMarker(VideoCodec3GActivity paramVideoCodec3GActivity) {}
}
