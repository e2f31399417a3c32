package co.jalrizo.corelib;

/**
 * Empty marker interface with no methods.
 */
public abstract interface Marker {}
