/*
 * Shows the installed app's version name and opens LegalInformationActivity from its legal-info
 * button. The version comes from PackageManager using the app's own package name, and the click
 * handler reacts only to the legal-info button's ID.
 */
package com.sec.print.mes.ui.settings;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.sec.print.mes.BasicActivity;
import com.sec.print.mes.R;

public class ProgramInfoActivity extends BasicActivity implements View.OnClickListener {
	TextView	mCurrentVerTextView;
	TextView	mLatestVerTextView;
	Button		mUpdateButton;

	Button 		mLegalInfoButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_program_info);
		initContentView();
	}
	
	private void initContentView() {
		mCurrentVerTextView = (TextView)findViewById(R.id.program_info_current_ver_text);
		mLatestVerTextView = (TextView)findViewById(R.id.program_info_latest_ver_text);
		mUpdateButton = (Button)findViewById(R.id.program_info_update_button);
		mUpdateButton.setOnClickListener(this);
		
		mLegalInfoButton = (Button)findViewById(R.id.btn_legal_info);
		mLegalInfoButton.setOnClickListener(this);
		
		// If getPackageInfo throws NameNotFoundException, the stack trace is printed and the
		// current-version text view keeps whatever text the layout gave it.
		try {
			PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
			mCurrentVerTextView.setText(pInfo.versionName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.btn_legal_info:
			Intent newIntent = new Intent(getApplicationContext(), LegalInformationActivity.class);
			startActivity(newIntent);
			
			break;
		}
	}
}
