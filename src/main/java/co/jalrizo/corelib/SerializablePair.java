/*
 * String and Boolean are final, so F and S can only be those two; Serializable lets a Profile be
 * stored with them.
 */
package co.jalrizo.corelib;

import java.io.Serializable;

/**
 * A codec name and its enabled flag, stored inside Profile.
 */
public class SerializablePair<F extends String, S extends Boolean> implements Serializable {
    public F first;
    public S second;

    public SerializablePair(F first, S second) {
        this.first = first;
        this.second = second;
    }
}
