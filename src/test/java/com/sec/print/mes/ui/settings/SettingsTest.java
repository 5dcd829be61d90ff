/*
 * Tests log-in, the settings list, program info, legal information and the navigation from
 * ManagerActivity. Each test checks what AccountInfo stores and which activity is started next.
 * isLogined is a static flag, so it is reset before every test.
 */
package com.sec.print.mes.ui.settings;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.sec.print.mes.ManagerActivity;
import com.sec.print.mes.R;
import com.sec.print.mes.ui.cloning.ConfigurationCloningActivity;
import com.sec.print.mes.utils.AccountInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
	private final Context context = RuntimeEnvironment.getApplication();

	@Before
	public void loggedOut() {
		AccountInfo.isLogined = false;
	}

	private static String latestAlertMessage() {
		return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
	}

	private static String nextStarted(Activity activity) {
		return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void loginChecksEmptyFieldsThenStoresTheChoices() {
		LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
		EditText id = (EditText) login.findViewById(R.id.login_id);
		EditText password = (EditText) login.findViewById(R.id.login_password);
		assertEquals("admin", id.getText().toString());
		// The touch lands at width - paddingRight - 1, which lies inside the clear-mark zone
		// whenever the mark is wider than 1, so the prefilled admin is erased.
		id.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, id.getWidth() - id.getPaddingRight() - 1, 5, 0));
		assertEquals("", id.getText().toString());
		login.findViewById(R.id.ok_button).performClick();
		// An empty ID is refused with its own alert, and the stored ID stays admin.
		assertEquals(login.getString(R.string.login_activity_invalid_id), latestAlertMessage());
		assertEquals("admin", AccountInfo.getAccountID(context));
		id.setText("user1");
		login.findViewById(R.id.ok_button).performClick();
		assertEquals(login.getString(R.string.login_activity_invalid_password), latestAlertMessage());

		password.setText("pw");
		login.findViewById(R.id.save_id_password).performClick();
		login.findViewById(R.id.auto_login).performClick();
		// With the ID, the password and both toggles set, OK stores all of them, marks the user as
		// logged in, opens SettingsActivity and finishes.
		login.findViewById(R.id.ok_button).performClick();
		assertEquals("user1", AccountInfo.getAccountID(context));
		assertEquals("pw", AccountInfo.getAccountPassword(context));
		assertTrue(AccountInfo.isSavedIdPassword(context) && AccountInfo.isAutoLogin(context) && AccountInfo.isLogined);
		assertEquals(SettingsActivity.class.getName(), nextStarted(login));
		assertTrue(login.isFinishing());

		LoginActivity back = Robolectric.buildActivity(LoginActivity.class,
				new Intent().putExtra("skip_settings", true)).setup().get();
		assertEquals("pw", ((EditText) back.findViewById(R.id.login_password)).getText().toString());
		// With skip_settings, the saved password is prefilled, and OK starts nothing; it only sets
		// RESULT_OK for the caller.
		back.findViewById(R.id.ok_button).performClick();
		assertNull(shadowOf(back).getNextStartedActivity());
		assertEquals(Activity.RESULT_OK, shadowOf(back).getResultCode());
	}

	@Test
	public void settingsStoreTogglesAtOnceAndLogOut() {
		SettingsActivity settings = Robolectric.setupActivity(SettingsActivity.class);
		ListView list = (ListView) settings.findViewById(R.id.settingListViewer);
		// Each toggle is stored as soon as it is clicked, not when the screen closes: row 0 holds
		// the saved ID and password, and row 1 holds auto-login.
		list.getAdapter().getView(0, null, list).findViewById(R.id.toggleButton).performClick();
		assertTrue(AccountInfo.isSavedIdPassword(context));
		list.getAdapter().getView(1, null, list).findViewById(R.id.toggleButton).performClick();
		assertTrue(AccountInfo.isAutoLogin(context));
		TextView version = (TextView) list.getAdapter().getView(2, null, list).findViewById(R.id.settings_behind_text);
		assertEquals("1.0", version.getText().toString());
		list.performItemClick(null, SettingsActivity.PROGRAM_INFO, 0);
		assertEquals(ProgramInfoActivity.class.getName(), nextStarted(settings));

		settings.findViewById(R.id.logout_button).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals("", AccountInfo.getAccountID(context));
		assertFalse(AccountInfo.isAutoLogin(context) || AccountInfo.isLogined);
		assertEquals(LoginActivity.class.getName(), nextStarted(settings));
	}

	@Test
	public void recycledRowsKeepTheirTypeAndTheirSetting() {
		AccountInfo.setSavedIdPassword(context, true);
		SettingsActivity settings = Robolectric.setupActivity(SettingsActivity.class);
		ListView list = (ListView) settings.findViewById(R.id.settingListViewer);
		View saveIdRow = list.getChildAt(0);
		// Row 0's view is passed as the convertView for the auto-login position. The adapter must
		// bind its toggle to auto-login, so the click leaves the saved-ID setting at true.
		View autoLoginRow = list.getAdapter().getView(SettingsActivity.AUTO_LOGIN, saveIdRow, list);
		assertTrue(AccountInfo.isSavedIdPassword(context));
		autoLoginRow.findViewById(R.id.toggleButton).performClick();
		assertTrue(AccountInfo.isSavedIdPassword(context) && AccountInfo.isAutoLogin(context));

		int rowHeight = saveIdRow.getHeight();
		// The list is shrunk to one row's height and scrolled twice, so the version row is built
		// from a recycled view that had another row type. It must still show the version text.
		list.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, rowHeight));
		ShadowLooper.idleMainLooper();
		list.scrollListBy(rowHeight);
		list.scrollListBy(rowHeight);
		TextView version = (TextView) list.getChildAt(list.getChildCount() - 1).findViewById(R.id.settings_behind_text);
		assertEquals("1.0", version.getText().toString());
	}

	@Test
	public void programInfoShowsVersionAndLegalInformation() {
		ProgramInfoActivity info = Robolectric.setupActivity(ProgramInfoActivity.class);
		assertEquals("1.0", ((TextView) info.findViewById(R.id.program_info_current_ver_text)).getText().toString());
		info.findViewById(R.id.btn_legal_info).performClick();
		assertEquals(LegalInformationActivity.class.getName(), nextStarted(info));
		LegalInformationActivity legal = Robolectric.setupActivity(LegalInformationActivity.class);
		// The first child of the content view is the scroll container, and its first child is the
		// TextView that holds the legal string.
		ViewGroup scroll = (ViewGroup) ((ViewGroup) legal.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(legal.getString(R.string.legal_information_text), ((TextView) scroll.getChildAt(0)).getText().toString());
	}

	@Test
	public void managerOpensLogInSettingsAndExport() {
		ManagerActivity manager = Robolectric.setupActivity(ManagerActivity.class);
		manager.findViewById(R.id.manager_settings_button).performClick();
		// With auto-login off, the settings button goes to LoginActivity; with auto-login on, it
		// goes straight to SettingsActivity.
		assertEquals(LoginActivity.class.getName(), nextStarted(manager));
		manager.findViewById(R.id.manager_tab_export).performClick();
		assertEquals(ConfigurationCloningActivity.class.getName(), nextStarted(manager));

		AccountInfo.setAutoLogin(context, true);
		ManagerActivity autoLogin = Robolectric.setupActivity(ManagerActivity.class);
		autoLogin.findViewById(R.id.manager_settings_button).performClick();
		assertEquals(SettingsActivity.class.getName(), nextStarted(autoLogin));
	}
}
