/*
 * Shows the help-rules layout, and gives its text view a ScrollingMovementMethod so long text
 * scrolls inside the view.
 */
package co.jalrizo.corelib;

import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.widget.TextView;

import com.jaldator.nagtelapp.R;

public class HelpRuleActivity extends AppBaseActivity {
	@Override
    protected void onCreate(Bundle savedInstanceState) {  
		super.onCreate(savedInstanceState);
		setContentView(R.layout.helprule);

        TextView textView = (TextView) findViewById(R.id.help_rules);
        textView.setMovementMethod(new ScrollingMovementMethod());
	}
}
