package co.jalrizo.corelib;

import android.view.View;
import android.widget.AdapterView;

/**
 * Item clicks are accepted and ignored. The activity reference is stored but never read here.
 */
final class ListItemClickListener implements AdapterView.OnItemClickListener {
    private ActionBarListActivity activity;

    ListItemClickListener(ActionBarListActivity inActivity) {
        activity = inActivity;
    }

    @Override
    public final void onItemClick(AdapterView parent, View v, int position,
            long id) {
    }
}
