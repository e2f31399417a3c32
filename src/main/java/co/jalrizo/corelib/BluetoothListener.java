package co.jalrizo.corelib;

/**
 * Listens to the Bluetooth headset wrapper. It has no methods.
 */
public abstract interface BluetoothListener {}
