package co.jalrizo.corelib;

/**
 * Empty EventMarker implementation with no members or behavior.
 */
final class VideoCodecMarker
  implements EventMarker
{
  VideoCodecMarker(VideoCodecActivity paramVideoCodecActivity) {}
}
