package co.jalrizo.corelib;

/**
 * A marker interface.
 */
public interface EventMarker {
}
