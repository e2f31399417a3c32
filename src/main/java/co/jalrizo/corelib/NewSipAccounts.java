/*
 * Lists the account kinds to add. Row 0 is always the generic SIP entry, and the providers loaded
 * asynchronously from the backend's Providers class follow it. Until the query returns, an extra
 * empty row stands in as a loading row. A tap on row 0 opens SIPAccount with a fresh Profile, and
 * a tap on a provider prefills a Profile's name and domain for PreconfiguredActivity.
 */
package co.jalrizo.corelib;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.jaldator.nagtelapp.R;
import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;

import java.util.ArrayList;
import java.util.List;

/**
 * Chooses the kind of account to add: a generic SIP account, or one of the providers the backend
 * lists, which only need a username and password.
 */
public class NewSipAccounts extends AppBaseActivity {
	/**
	 * Index 0 holds the generic label string, and every later index holds a ParseObject added when
	 * the query succeeds.
	 */
	private final ArrayList<Object> providers = new ArrayList<Object>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contactslist);
		setTitle(R.string.add_account);
		final ListView list = (ListView) findViewById(R.id.contactlist);
		providers.add(getString(R.string.generic));
		// The copy adds an empty placeholder row that only the first adapter shows; providers
		// itself stays without it.
		ArrayList<Object> loading = new ArrayList<Object>(providers);
		loading.add("");
		list.setAdapter(new PreconfiguredAdapter(this, loading, true));
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (position == 0) {
					SIPAccount.profile = new Profile();
					startActivity(new Intent(NewSipAccounts.this, SIPAccount.class).putExtra("newaccount", true));
				} else if (position < providers.size()) {
					ParseObject provider = (ParseObject) providers.get(position);
					Profile profile = new Profile();
					profile.AccountName = provider.getString("Name");
					profile.Domain = provider.getString("Domain");
					PreconfiguredActivity.currentProfile = profile;
					startActivity(new Intent(NewSipAccounts.this, PreconfiguredActivity.class));
				}
				// The activity closes after any tap, including a tap on the placeholder.
				finish();
			}
		});
		new ParseQuery<ParseObject>("Providers").findInBackground(new FindCallback<ParseObject>() {
			@Override
			public void done(List<ParseObject> objects, ParseException e) {
				// On a query error the list is rebuilt with only the generic row.
				if (e == null) {
					providers.addAll(objects);
				}
				// The adapter is replaced in both outcomes, with the flag false, so the loading
				// row disappears either way.
				list.setAdapter(new PreconfiguredAdapter(NewSipAccounts.this, providers, false));
			}
		});
	}
}
