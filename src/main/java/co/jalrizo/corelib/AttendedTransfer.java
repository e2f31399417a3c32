package co.jalrizo.corelib;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import java.util.ArrayList;

/**
 * Offers the number in the "number" extra (typed by the "type" extra) as the target to transfer
 * the current call to.
 */
public class AttendedTransfer extends AppBaseActivity {
	BackgroundEngine engine;
	boolean serviceBound = false;
	private AttendedTransferServiceConnection connection = new AttendedTransferServiceConnection(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ArrayList<String> numbers = new ArrayList<String>();
		ArrayList<String> types = new ArrayList<String>();
		numbers.add("");
		types.add("");
		numbers.add(getIntent().getStringExtra("number"));
		types.add(getIntent().getStringExtra("type"));
		ListView list = new ListView(this);
		list.setAdapter(new AttendedTransferListAdapter(this, numbers, types));
		list.setOnItemClickListener(new TransferClickListener(this));
		setContentView(list);
	}

	@Override
	protected void onStart() {
		super.onStart();
		getApplicationContext().bindService(new Intent(this, BackgroundEngine.class), connection,
				Context.BIND_AUTO_CREATE);
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (serviceBound) {
			getApplicationContext().unbindService(connection);
			serviceBound = false;
		}
	}
}
