/*
 * Displays the legal-information screen: onCreate only inflates the layout, which carries the
 * text, so the activity holds no state.
 */
package com.sec.print.mes.ui.settings;

import android.os.Bundle;

import com.sec.print.mes.BasicActivity;
import com.sec.print.mes.R;

/**
 * Shows the legal text, which the layout takes from a string resource.
 */
public class LegalInformationActivity extends BasicActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_legal_information);
	}
}
