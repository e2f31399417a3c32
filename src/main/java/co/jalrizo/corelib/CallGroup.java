package co.jalrizo.corelib;

import java.util.ArrayList;

/**
 * The legs of one forked call; leftChild is the call the group was opened for.
 */
final class CallGroup {
    final ArrayList<Integer> callIds = new ArrayList<Integer>();
    int primaryCallId;
    int tagged;
    final int leftChild;

    CallGroup(int leftChild) {
        this.leftChild = leftChild;
    }
}
