package co.jalrizo.corelib;

/**
 * Runnable that resets the onclick handler within contacts. Essentially allows
 * the handler to debounce clicks within a 3 second period. This ensures
 * multiple onclick handlers are not triggered when slowly clicking twice on a
 * list entry.
 */
final class ClickDebounceReset implements Runnable {
	ClickDebounceReset(ContactsItemClickListener a) {
	}

	@Override
	public void run() {
		// Clears the flag set by ContactsItemClickListener, so the next contact tap can open
		// again.
		ContactsActivity.clickLocked = false;
	}
}
