/*
 * Binds to BackgroundEngine through the application context on every resume and unbinds on every
 * pause, saving the engine's profile list at that point. engine and bound are package-visible, so
 * the connection object built with this activity can reach them. showContactList builds two
 * parallel lists, numbers and their type labels, and gives them to FavoriteListAdapter. It reads
 * engine, so it can run only after the engine has been delivered.
 */
package co.jalrizo.corelib;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.widget.ListView;

import com.jaldator.nagtelapp.R;

import java.util.ArrayList;

/**
 * Lets the user pick the account, or call or transfer to a favourite's number. BackgroundEngine
 * stays bound while the activity is resumed.
 */
public class FavoriteListActivity extends AppBaseActivity {

	/** -1 means no contact is selected. */
	public static int selectedPosition = -1;
	BackgroundEngine engine;
	boolean bound = false;
	/**
	 * When true, onResume skips the slide-in-from-bottom animation.
	 */
	boolean fromTransfer = false;
	private ServiceConnection serviceConnection = new FavoriteListServiceConnection(this);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contactslist);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The bind goes through the application context, so the unbind in onPause must use that
		// same context.
		getApplicationContext().bindService(new Intent(this, BackgroundEngine.class), serviceConnection,
				Context.BIND_AUTO_CREATE);
		if (!fromTransfer)
			overridePendingTransition(R.anim.slidefrombottom, R.anim.hold);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The bound check makes unbinding happen at most once per bind, because unbindService
		// throws IllegalArgumentException for a connection that is not bound.
		if (bound) {
			getApplicationContext().unbindService(serviceConnection);
			bound = false;
			engine.saveProfileList();
		}
		overridePendingTransition(R.anim.hold, R.anim.slideoutbottom);
	}

	/**
	 * Row 0 is the active account; then the number with its type, and during a call the number
	 * again as a transfer row. engine must already be set.
	 */
	public final void showContactList(String number, String callType) {
		ArrayList<String> numbers = new ArrayList<String>();
		ArrayList<String> types = new ArrayList<String>();
		Profile active = SharedSettings.getInstance().getActiveProfile();
		// With no active account, row 0 shows an empty name rather than failing.
		numbers.add(active != null ? active.AccountName : "");
		types.add("");
		numbers.add(number);
		types.add(callType);
		// With at least one call in progress, a third row repeats the number with the transfer
		// label. For example, number "555" during a call gives the rows [account, 555, 555].
		if (engine.getCallControl().getCallInfos().size() > 0) {
			numbers.add(number);
			types.add(getString(R.string.transfertype));
		}
		ListView listView = (ListView) findViewById(R.id.contactlist);
		listView.setAdapter(new FavoriteListAdapter(this, numbers, types));
		listView.setSelector(android.R.color.transparent);
		listView.setDivider(null);
		listView.setOnItemClickListener(new FavoriteListItemClickListener(this));
	}
}
