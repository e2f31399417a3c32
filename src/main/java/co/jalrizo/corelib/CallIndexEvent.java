/*
 * An EventWrapper that carries, besides its EventId, the index of the call it refers to, fixed at
 * construction.
 */
package co.jalrizo.corelib;

public class CallIndexEvent extends EventWrapper {

    private int index;

    CallIndexEvent(EventId id, int index) {

        super(id);
        this.index = index;
    }

    public int getIndex() {

        return index;
    }
}
