/*
 * Robolectric tests of the Wi-Fi setup flow: each fakes the phone's current Wi-Fi network and one
 * scan result, opens ManagerActivity on tab 2, answers the settings dialog, then delivers a
 * printer's NFC tag and reads back what the app left on it. openTab stores the controller that
 * tagPrinter needs, so it must come first in any test that touches a tag. Outcomes are read from
 * the latest dialog or toast, the next started activity and the tag's records, where a missing
 * record comes back as null.
 */
package com.sec.print.mes.ui.wifisetup;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.nfc.NdefMessage;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.Ndef;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.samsung.mobileprint.nfclib.RecordType;
import com.samsung.mobileprint.nfclib.SamsungNdefMessage;
import com.sec.print.mes.ManagerActivity;
import com.sec.print.mes.R;
import com.sec.print.mes.dialog.WiFiSettingDialog;
import com.sec.print.mes.ui.fragment.WiFiSetupFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import java.util.Collections;

import stubs.host.ShadowNdef;
import stubs.printer.PrinterTag;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WiFiSetupTest {
	private ActivityController<ManagerActivity> controller;

	/** Joins the phone to HomeNet with these capabilities and opens the Wi-Fi setup tab. */
	private ManagerActivity openTab(String capabilities) {
		return openTab("HomeNet", capabilities);
	}

	/** The same, with the phone's scan finding only the network of that name. */
	private ManagerActivity openTab(String scanned, String capabilities) {
		WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
		WifiConfiguration config = new WifiConfiguration();
		// WifiConfiguration.SSID takes the quoted form that Android uses for plain names, while
		// the shadow's connection info is given the bare name.
		config.SSID = "\"HomeNet\"";
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setSSID("HomeNet");
		// addNetwork returns the saved configuration's id, and putting that id in the connection
		// info ties the current network to that configuration.
		shadowOf(info).setNetworkId(wifi.addNetwork(config));
		shadowOf(wifi).setConnectionInfo(info);
		// One scan result at level -50 and frequency 2437 MHz, which is 2.4 GHz channel 6 since
		// (2437 - 2407) / 5 = 6; the first test expects channel=[6] on the tag.
		shadowOf(wifi).setScanResults(Collections.singletonList(
				ShadowScanResult.newInstance(scanned, "00:11:22:33:44:55", capabilities, -50, 2437)));
		controller = Robolectric.buildActivity(ManagerActivity.class,
				new Intent().putExtra(ManagerActivity.EXTRA_TAB, 2)).setup();
		ShadowLooper.idleMainLooper();
		return controller.get();
	}

	/**
	 * Fails with a ClassCastException unless the latest dialog is the Wi-Fi settings dialog; the
	 * first test relies on the ticked save box to find the password filled in again later.
	 */
	private static WiFiSettingDialog enterPassword(String password) {
		WiFiSettingDialog dialog = (WiFiSettingDialog) ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.dialog_wifi_setup_text_password)).setText(password);
		((CheckBox) dialog.findViewById(R.id.dialog_wifi_setup_save_password)).setChecked(true);
		dialog.findViewById(R.id.dialog_wifi_setup_button_ok).performClick();
		return dialog;
	}

	/** Touches a printer's tag and returns what the tag holds then. */
	private SamsungNdefMessage tagPrinter() throws Exception {
		// A version 1 tag of a printer with Wi-Fi on, model Office and no PIN; newIntent delivers
		// it as a touch, and idling the looper lets the app write before the tag is read back.
		Intent intent = ShadowNdef.tagIntent(PrinterTag.message(PrinterTag.WIFI_ON, 1, "Office", "02:11:22:33:44:55", null));
		controller.newIntent(intent);
		ShadowLooper.idleMainLooper();
		// ShadowNdef keys written messages by Tag, so the read must use the very Tag object from
		// the intent; when nothing was written it returns the printer's own message.
		Ndef ndef = Ndef.get((Tag) intent.getParcelableExtra(NfcAdapter.EXTRA_TAG));
		ndef.connect();
		NdefMessage message = ndef.getNdefMessage();
		return SamsungNdefMessage.createSamsungNdefMessage(message);
	}

	private static String latestAlertMessage() {
		return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
	}

	@Test
	public void wpa2NetworkIsWrittenToThePrinterTag() throws Exception {
		ManagerActivity activity = openTab("[WPA2-PSK-CCMP][ESS]");
		enterPassword("secret12");
		SamsungNdefMessage written = tagPrinter();
		String wifi = written.getRecord(RecordType.WIRELESS_SETTING).toString();
		assertTrue(wifi, wifi.contains("SSID=HomeNet, channel=[6], security=WIFI_WPA2, encryption=WIFI_CCMP"));
		assertTrue(written.getRecord(RecordType.DEVICE_SETTING).toString()
				.startsWith("NFCDeviceSettingRecord [deviceSetting=DEVICE_SETTING_WIFI, userId=admin,"));
		assertEquals(activity.getString(R.string.common_success), ShadowToast.getTextOfLatestToast());

		WiFiSetupFragment.getInstance().clickedFragment();
		Dialog next = ShadowDialog.getLatestDialog();
		assertEquals("secret12", ((EditText) next.findViewById(R.id.dialog_wifi_setup_text_password)).getText().toString());
	}

	@Test
	public void emptyPasswordWritesNothing() throws Exception {
		ManagerActivity activity = openTab("[WPA2-PSK-CCMP][ESS]");
		WiFiSettingDialog dialog = enterPassword("");
		assertEquals(activity.getString(R.string.login_activity_input_password), latestAlertMessage());
		assertTrue(dialog.isShowing());
		assertNull(tagPrinter().getRecord(RecordType.WIRELESS_SETTING));
		assertEquals(activity.getString(R.string.wifi_setup_input_nfc_info), latestAlertMessage());
	}

	@Test
	public void longWepKeyGivesWep104() throws Exception {
		openTab("[WEP][ESS]");
		// Thirteen characters make a 104-bit WEP key, since 13 × 8 = 104; five characters would
		// make a 40-bit one.
		enterPassword("abcdefghijklm");
		String wifi = tagPrinter().getRecord(RecordType.WIRELESS_SETTING).toString();
		assertTrue(wifi, wifi.contains("security=WIFI_WEP, encryption=WIFI_WEP104"));
	}

	@Test
	public void wpaWithoutPskIsNotSupported() {
		// EAP in the capabilities means enterprise security rather than a pre-shared key, and the
		// refusal is expected as soon as the tab opens, before any password is asked.
		ManagerActivity activity = openTab("[WPA2-EAP-CCMP][ESS]");
		assertEquals(activity.getString(R.string.dialog_wifi_not_support_encrypt_security), latestAlertMessage());
	}

	@Test
	public void networkMissingFromTheScanAsksForOne() throws Exception {
		// The phone is on HomeNet but the scan finds only OtherNet, so the app must send the user
		// to the system network picker, and the password entered afterwards is refused.
		ManagerActivity activity = openTab("OtherNet", "[WPA2-PSK-CCMP][ESS]");
		assertEquals("android.net.wifi.PICK_WIFI_NETWORK", shadowOf(activity).getNextStartedActivity().getAction());
		enterPassword("secret12");
		assertEquals(activity.getString(R.string.dialog_wifi_wrong_settings), latestAlertMessage());
		assertNull(tagPrinter().getRecord(RecordType.WIRELESS_SETTING));
	}

	@Test
	public void setupActivityReturnsToTheTabOnceOnWiFi() {
		ActivityController<WiFiSetupActivity> setup = Robolectric.buildActivity(WiFiSetupActivity.class).setup();
		setup.get().findViewById(R.id.wifi_setup_select_network_button).performClick();
		assertEquals("android.net.wifi.PICK_WIFI_NETWORK", shadowOf(setup.get()).getNextStartedActivity().getAction());

		ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// This reports Wi-Fi as connected; the pause and resume make the activity look again,
		// after which it must reopen tab 2 of ManagerActivity and finish.
		shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, true));
		setup.pause().resume();
		Intent back = shadowOf(setup.get()).getNextStartedActivity();
		assertEquals(ManagerActivity.class.getName(), back.getComponent().getClassName());
		assertEquals(2, back.getIntExtra(ManagerActivity.EXTRA_TAB, 0));
		assertTrue(setup.get().isFinishing());
	}
}
