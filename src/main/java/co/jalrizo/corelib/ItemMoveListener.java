/*
 * Callback for moving a list item from one index to another.
 */
package co.jalrizo.corelib;

public interface ItemMoveListener {
	void onItemMoved(int from, int to);
	
}
