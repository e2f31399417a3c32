/*
 * Builds the screen in code: a padded TextView filled from the same position in two parallel
 * string arrays.
 */
package co.jalrizo.corelib;

import android.os.Bundle;
import android.widget.TextView;

import com.jaldator.nagtelapp.R;

/**
 * Shows the tutorial numbered by the "tutorialNum" extra, counting from 1.
 */
public class Tutorial extends AppBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The extra must lie between 1 and the array length; the default 1 gives index 0, the
		// first tutorial.
		int index = getIntent().getIntExtra("tutorialNum", 1) - 1;
		setTitle(getResources().getStringArray(R.array.tutorials)[index]);
		TextView text = new TextView(this);
		text.setPadding(32, 32, 32, 32);
		text.setText(getResources().getStringArray(R.array.tutorial_texts)[index]);
		setContentView(text);
	}
}
