/*
 * Shows a screen whose single text view lists the open-source notice strings from resources.
 */
package com.quavalio.powerapp.fourevamall;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class OpenSourceActivity extends Activity {

	private TextView sourceText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.opensource_activity);

		sourceText = (TextView) findViewById(R.id.source_text);
		
		// Six notices are joined in fixed order, each followed by a newline, including the last.
		sourceText.setText(getString(R.string.open_sourceAUIL) + "\n" + getString(R.string.open_sourceGCM) + "\n"  + getString(R.string.open_sourceJericho) + "\n"  + getString(R.string.open_sourceSupport) + "\n" + getString(R.string.open_sourceCore) + "\n" + getString(R.string.open_sourceBottom) + "\n");

	}
}
