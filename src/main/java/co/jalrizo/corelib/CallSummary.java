package co.jalrizo.corelib;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One recents row: back-to-back calls to one address with one direction.
 */
public class CallSummary implements Serializable {
    static final long serialVersionUID = 1L;
    public ArrayList<CallDetail> details;
}
