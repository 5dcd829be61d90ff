/*
 * Collects an account ID and password, checks that both are non-empty, and stores them with the
 * save and auto-login flags through AccountInfo. The two checkboxes only change the in-memory
 * flags isSaveIdPassword and isAutoLogin, and nothing is persisted until OK passes validation. The
 * skip_settings extra decides whether a successful login opens SettingsActivity or just returns
 * RESULT_OK to the caller.
 */
package com.sec.print.mes.ui.settings;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.sec.print.mes.BasicActivity;
import com.sec.print.mes.R;
import com.sec.print.mes.utils.AccountInfo;
import com.sec.print.mes.utils.ClearableEditText;
import com.sec.print.mes.utils.NFCAppUtils;

public class LoginActivity extends BasicActivity implements View.OnClickListener{
	
	ClearableEditText edtLoginID;
	ClearableEditText edtLoginPassword;
	CheckBox chbSaveIdPassword;
	CheckBox chbAutoLogin;
	Button okButton;
	Button cancelButton;
	TextView tvWrongIDPW;
	
	boolean isSaveIdPassword;
	boolean isAutoLogin;
	/**
	 * Read once from the skip_settings extra. It is false when the extra is absent, so a plain
	 * launch goes on to SettingsActivity after login.
	 */
	boolean skipSettingActivity;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		
		skipSettingActivity = getIntent().getBooleanExtra("skip_settings", false);
		initContentView();
	}
	

	private void initContentView(){
		edtLoginID = (ClearableEditText)findViewById(R.id.login_id);
		edtLoginPassword = (ClearableEditText)findViewById(R.id.login_password);
		
		chbSaveIdPassword = (CheckBox)findViewById(R.id.save_id_password);
		chbSaveIdPassword.setOnClickListener(this);
		chbAutoLogin = (CheckBox)findViewById(R.id.auto_login);
		chbAutoLogin.setOnClickListener(this);
		
		tvWrongIDPW = (TextView)findViewById(R.id.tv_wrong_id_password);

		edtLoginID.setMaxLength(64);
		edtLoginPassword.setMaxLength(64);
		edtLoginID.setHint(R.string.login_activity_id);
		edtLoginPassword.setHint(R.string.login_activity_password);
		edtLoginPassword.setPasswordType();
		// Fields are filled from storage only when the stored save flag is on. Otherwise the ID
		// shows admin and the password stays empty.
		isSaveIdPassword = AccountInfo.isSavedIdPassword(LoginActivity.this);
		if (isSaveIdPassword) {
			edtLoginID.setText(AccountInfo.getAccountID(LoginActivity.this));
			edtLoginPassword.setText(AccountInfo.getAccountPassword(LoginActivity.this));
			chbSaveIdPassword.setChecked(true);
		} else {
			edtLoginID.setText("admin");
		}
		isAutoLogin = AccountInfo.isAutoLogin(LoginActivity.this);
		if (isAutoLogin) {
			chbAutoLogin.setChecked(true);
		}
		okButton = (Button)findViewById(R.id.ok_button);
		cancelButton = (Button)findViewById(R.id.cancel_button);
		okButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
	}
	
	/**
	 * Checks the ID first, so with both fields empty only the invalid-ID dialog appears. Returns
	 * true only when both strings are non-empty; a string of spaces counts as content.
	 */
	private boolean isValidIDPW(String id, String password) {
		boolean isValid = false;
		
		if (id != null && !id.equals("")) {
			if (password != null && !password.equals("")) {
				isValid = true;
			} else {
				NFCAppUtils.showDialogMessage(LoginActivity.this,
						R.string.common_information,
						R.string.login_activity_invalid_password,
						android.R.drawable.ic_dialog_alert);
			}
		} else {
			NFCAppUtils.showDialogMessage(LoginActivity.this,
					R.string.common_information, R.string.login_activity_invalid_id,
					android.R.drawable.ic_dialog_alert);
		}
		
		return isValid;
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ok_button:
			String id = edtLoginID.getText().toString();
			String password = edtLoginPassword.getText().toString();
			// The ID and password are written on every successful login, whatever the save flag.
			// The flag only decides whether initContentView puts them back into the fields on the
			// next launch.
			if (isValidIDPW(id, password)) {
				AccountInfo.isLogined = true;
				AccountInfo.setAccountID(LoginActivity.this, id);
				AccountInfo.setAccountPassword(LoginActivity.this, password);
				AccountInfo.setAutoLogin(LoginActivity.this, isAutoLogin);
				AccountInfo.setSavedIdPassword(LoginActivity.this, isSaveIdPassword);
				if (skipSettingActivity == false) {
					Intent newIntent = new Intent(getApplicationContext(), SettingsActivity.class);
					startActivity(newIntent);
				}
				
				// RESULT_OK is set on both paths, so a caller that started this with skip_settings
				// still learns that the login succeeded.
				setResult(RESULT_OK);
				finish();
			}
			break;
		case R.id.cancel_button:
			finish();
			break;
		case R.id.save_id_password: 
			if (chbSaveIdPassword.isChecked()) {
				isSaveIdPassword = true;
			} else {
				isSaveIdPassword = false;
				// Unchecking the save box also empties both fields on screen. The stored values
				// and the stored flag stay as they are until the next successful OK overwrites
				// them.
				edtLoginID.setText("");
				edtLoginPassword.setText("");
			}
			break;
		case R.id.auto_login:
			if (chbAutoLogin.isChecked()) {
				isAutoLogin = true;
			} else {
				isAutoLogin = false;
			}
		default :
			break;
		}
		
	}
}
