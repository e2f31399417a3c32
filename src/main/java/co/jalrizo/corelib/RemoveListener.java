package co.jalrizo.corelib;

/**
 * Told when DragNDropListView removes a row. It has no methods.
 */
public interface RemoveListener {
}
