/*
 * Passes a drag-reorder of the 3G codec list, from fromIndex to toIndex, to the activity's
 * adapter, then redraws the drag list so the rows show the new order.
 */
package co.jalrizo.corelib;

final class Codec3GChangeListener implements ItemMoveListener {

	private Codec3GActivity activity;

	Codec3GChangeListener(Codec3GActivity a) {
		activity = a;
	}

	@Override
	public void onItemMoved(int fromIndex, int toIndex) {
		final CodecListAdapter la = activity.adapter;
		if (la instanceof CodecListAdapter) {
			CodecListAdapter cla = (CodecListAdapter) la;
			cla.onItemMoved(fromIndex, toIndex);
			activity.dragList.invalidateViews();
		}
	}

}
