/*
 * Lists three rows and offers logout: two toggles for the save-credentials and auto-login flags,
 * and one row showing the app version. Toggle changes are written straight to AccountInfo's
 * preferences, and tapping the version row opens ProgramInfoActivity. Logout wipes the stored
 * account, clears the in-memory login flag and returns to LoginActivity.
 */
package com.sec.print.mes.ui.settings;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ListView;

import com.sec.print.mes.BasicActivity;
import com.sec.print.mes.R;
import com.sec.print.mes.utils.AccountInfo;
import com.sec.print.mes.utils.ListForm;
import com.sec.print.mes.utils.SettingsAdapter;

public class SettingsActivity extends BasicActivity implements AdapterView.OnItemClickListener, CompoundButton.OnCheckedChangeListener, View.OnClickListener{
	
	/**
	 * Row positions in the list. They line up only because setListAdapter adds the forms in this
	 * same order, so reordering those add calls means changing these values too.
	 */
	public static final int SAVE_ID_PASSWORD = 0;
	public static final int AUTO_LOGIN = 1;
	public static final int PROGRAM_INFO = 2;
	
	private SettingsAdapter mListAdapter;

	private ListView mListView;
	
	private Button logoutButton;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_settings);
		initContentView();
	}
	
	private void initContentView() {
		mListView = (ListView) findViewById(R.id.settingListViewer);
		mListAdapter = new SettingsAdapter(SettingsActivity.this,
				R.layout.settings_adapter_normal_layout);
		mListAdapter.setCheckedChangeListener(this);
		mListView.setClipToPadding(false);
		mListView.setAdapter(mListAdapter);
		mListView.setItemsCanFocus(true);
		mListView.setOnItemClickListener(this);
		
		logoutButton = (Button)findViewById(R.id.logout_button);
		logoutButton.setOnClickListener(this);
		setListAdapter();
	}
	
	/**
	 * Each toggle row starts in the on state only when its flag is stored as true. The version row
	 * falls back to an empty trailing string if the package lookup fails.
	 */
	private void setListAdapter() {
		ListForm saveIdPWForm = new ListForm(ListForm.LIST_TOGGLE_BUTTON_TYPE);
		ListForm autoLoginForm = new ListForm(ListForm.LIST_TOGGLE_BUTTON_TYPE);
		ListForm programInfoForm = new ListForm(ListForm.LIST_SUBSTRING_TYPE);

		saveIdPWForm.setFirstString(getString(R.string.login_activity_save_id_pw));
		if (AccountInfo.isSavedIdPassword(this)) {
			saveIdPWForm.setOnOff(true);
		}
		autoLoginForm.setFirstString(getString(R.string.login_activity_auto_login));
		if (AccountInfo.isAutoLogin(this)) {
			autoLoginForm.setOnOff(true);
		}
		programInfoForm.setFirstString(getString(R.string.settings_program_info));
		try {
			PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
			programInfoForm.setBehindString(pInfo.versionName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			programInfoForm.setBehindString("");
		}
		
		mListAdapter.add(saveIdPWForm);
		mListAdapter.add(autoLoginForm);
		mListAdapter.add(programInfoForm);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		switch (position) {
		case PROGRAM_INFO:
			Intent newIntent = new Intent(getApplicationContext(), ProgramInfoActivity.class);
			startActivity(newIntent);
			break;
		default:
			break;
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// The toggle's tag is read as its row position and compared with the same constants. A tag
		// that is not an Integer throws ClassCastException, and a null tag throws
		// NullPointerException when it is unboxed for the switch.
		Integer position = (Integer) buttonView.getTag();
		
		switch (position) {
		case SAVE_ID_PASSWORD:
			AccountInfo.setSavedIdPassword(SettingsActivity.this, isChecked);
			break;
		case AUTO_LOGIN:
			AccountInfo.setAutoLogin(SettingsActivity.this, isChecked);
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.logout_button:
			// Nothing changes until the user confirms; the cancel button only closes the dialog.
			new AlertDialog.Builder(SettingsActivity.this)
					.setTitle(R.string.account_logout)
					.setMessage(R.string.account_logout_message)
					.setPositiveButton(R.string.common_ok,
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int whichButton) {
									// Confirming clears the stored ID, password and both flags,
									// marks the session logged out, and replaces this screen with
									// LoginActivity. LoginActivity is started without
									// skip_settings, so logging in again opens a new
									// SettingsActivity.
									AccountInfo.setAutoLogin(
											SettingsActivity.this, false);
									AccountInfo
											.clearAccountInfo(SettingsActivity.this);
									AccountInfo.isLogined = false;
									Intent newIntent = new Intent(getApplicationContext(), LoginActivity.class);
									startActivity( newIntent ) ;
									finish();
								}
							})
					.setNegativeButton(R.string.common_cancel,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int whichButton) {
								}
							}).show();
		default : 
			break;
		}
	}
}
