/*
 * Shows the rules of the static profile as a list, with a help title in row 0 and each rule's name
 * after it. On every resume the activity binds to BackgroundEngine through
 * DialRulesServiceConnection. On pause it unbinds and saves the profile list, but only while
 * bound. The options menu opens DialRuleActivity with a new rule handed over through static
 * fields, and the context menu deletes a rule and rebuilds the list.
 */
package co.jalrizo.corelib;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.support.v7.widget.Toolbar;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.jaldator.nagtelapp.R;

import java.util.ArrayList;

public class DialRulesList extends AppBaseActivity {

	private static final String RULESLIST_TAG = "Rules List";
	private ArrayAdapter rulesAdapter;
	/**
	 * Static and assigned elsewhere; refreshList and the menus read profile.Rules, so it must be
	 * set before they run.
	 */
	public static Profile profile;
	public static DialRule editingRule;


	static ListView rulesListView;
	BackgroundEngine backgroundEngine;
	/**
	 * onPause only unbinds and saves while this is true, and clears it afterwards.
	 */
	boolean serviceBound = false;
	private ServiceConnection serviceConnection = new DialRulesServiceConnection(this);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ruleslist);

		findViewById(R.id.rules_back);
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		android.support.v7.app.ActionBar ab = getSupportActionBar();
		ab.setDisplayHomeAsUpEnabled(true);
		ab.setTitle(R.string.dialingrules);
		rulesListView = (ListView) findViewById(R.id.dialruleslist);

		ColorDrawable colorDrawable = new ColorDrawable(getResources().getColor(R.color.liteblue));
		rulesListView.setDividerHeight(1);
	}

	@Override
	protected void onResume() {
		super.onResume();
		Intent intent = new Intent(this, BackgroundEngine.class);
		// Binding goes through the application context, and onPause unbinds through that same
		// context.
		this.getApplicationContext().bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Any exception from unbinding or saving is caught and ignored, so the pause still
		// completes.
		try {
			if (serviceBound) {
				getApplicationContext().unbindService(serviceConnection);
				serviceBound = false;
				// The engine reference is still held after unbinding, so the save runs last.
				backgroundEngine.saveProfileList();
			}
		} catch (Exception e) {
		}

	}

	/**
	 * Row i+1 shows rule i, because the help title takes row 0. With rules A and B, the rows are
	 * title, A, B, and a long press on row 2 deletes Rules[1]. The adapter, click listener and
	 * context menu registration are all rebuilt on each call.
	 */
	public final void refreshList() {
		ListView dialRuleList = (ListView) findViewById(R.id.dialruleslist);
		ArrayList<String> data = new ArrayList<String>();
		data.add(getString(R.string.help_rules_title));
		SharedSettings mSettings = SharedSettings.getInstance();
		for (DialRule rule : profile.Rules) {
			data.add(rule.name);
		}
		data.isEmpty();

		rulesAdapter = new DialRuleListAdapter(this, data);
		rulesListView = dialRuleList;
		rulesListView.setAdapter(rulesAdapter);
		registerForContextMenu(dialRuleList);
		rulesListView.setOnItemClickListener(new DialRulesItemClickListener(this));
		rulesAdapter.notifyDataSetChanged();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater menuInflater = getMenuInflater();
		menuInflater.inflate(R.menu.rules_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		boolean returnValue = true;
		int resourceViewId = item.getItemId();
		// DialRuleActivity reads its rule and profile from static fields, so both are assigned
		// before startActivity.
		if (resourceViewId == R.id.rule_menu) {
			Intent intent = new Intent(DialRulesList.this, DialRuleActivity.class);
			intent.putExtra("newrule", true);
			DialRuleActivity.rule = new DialRule();
			DialRuleActivity.profile = profile;
			startActivity(intent);
		} else if (resourceViewId == android.R.id.home) {
			NavUtils.navigateUpFromSameTask(this);
		} else {
			returnValue = super.onOptionsItemSelected(item);
		}
		return returnValue;
	}


	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		final int delete = 0;
		// Item id 0 must match case 0 in onContextItemSelected. Row 0 is the help title, which
		// has nothing to delete.
		if (((AdapterView.AdapterContextMenuInfo) menuInfo).position > 0)
			menu.add(0, delete, 0, getResources().getString(R.string.delete));
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		boolean returnSome = false;
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		switch (item.getItemId()) {
			case 0:
				SharedSettings mSettings = SharedSettings.getInstance();
				// the first list entry is the help title, so rule indices are shifted by one
				DialRule dialRule = profile.Rules.get(info.position - 1);
				// The removal happens only in memory. refreshList then rebuilds the rows so that
				// positions line up with Rules again.
				profile.Rules.remove(info.position - 1);
				refreshList();
				returnSome = true;
				break;
			default:
				returnSome = super.onContextItemSelected(item);
		}
		return returnSome;
	}

	@Override
	protected void onStart() {
		super.onStart();

	}


	@Override
	protected void onStop() {
		super.onStop();
	}
}
