package co.jalrizo.corelib;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import com.jaldator.nagtelapp.R;

/**
 * Shows the app's name and version.
 */
public class About extends AppBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String version = "";
		try {
			version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
		}
		TextView text = new TextView(this);
		text.setPadding(32, 32, 32, 32);
		text.setText(getString(R.string.app_name) + " " + version);
		setContentView(text);
	}
}
