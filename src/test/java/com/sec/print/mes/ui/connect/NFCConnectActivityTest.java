/*
 * Tests Wi-Fi Direct connection from NFCConnectActivity after a printer tag is tapped.
 * ShadowWifiDirect controls which peers are in range and whether they accept, and ShadowNdef
 * delivers the tags. setUp wraps the activity's status listener so every update is recorded as a
 * type/message/info string and then forwarded, which keeps the activity's own dialogs working. The
 * tests assert on that list, on the latest dialog, on what is written back to a tag, and on the
 * broadcast receivers that WFDConnect leaves registered.
 */
package com.sec.print.mes.ui.connect;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.p2p.WifiP2pManager;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.Ndef;
import android.os.Handler;
import android.os.Looper;
import android.os.Messenger;
import android.widget.TextView;

import com.samsung.mobileprint.nfclib.NdefMessageType;
import com.samsung.mobileprint.nfclib.RecordType;
import com.samsung.mobileprint.nfclib.SamsungNdefMessage;
import com.samsung.mobileprint.nfclib.wfdconnect.WFDConnect;
import com.sec.print.mes.R;
import com.sec.print.mes.dialog.NFCConnectionDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stubs.host.ShadowNdef;
import stubs.host.ShadowWifiDirect;
import stubs.printer.PrinterTag;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NFCConnectActivityTest {
	private static final String MAC = "02:11:22:33:44:55";

	private ActivityController<NFCConnectActivity> controller;
	private NFCConnectActivity activity;
	private final List<String> updates = new ArrayList<String>();

	@Before
	public void setUp() {
		controller = Robolectric.buildActivity(NFCConnectActivity.class).setup();
		activity = controller.get();
		// The original listener is captured before being replaced, so the wrapper can forward each
		// update to it. This keeps the activity's reaction, including its dialogs, unchanged.
		final WFDConnect.IWFDConnectionStatusListener listener = activity.wfdConnectionListener;
		activity.wfdConnectionListener = new WFDConnect.IWFDConnectionStatusListener() {
			@Override
			public void onWFDConnectionStatusUpdate(int type, int message, String info) {
				updates.add(type + "/" + message + "/" + info);
				listener.onWFDConnectionStatusUpdate(type, message, info);
			}
		};
	}

	@After
	public void clearRange() {
		ShadowWifiDirect.clearRange();
	}

	private void tag(NdefMessage message) {
		// Delivers the tag as a new intent, as if it were scanned while the activity is in front,
		// and idling runs the work it posts.
		controller.newIntent(ShadowNdef.tagIntent(message));
		ShadowLooper.idleMainLooper();
	}

	private static String latestAlertMessage() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Works for any dialog that uses the standard message view, as alert dialogs do.
		return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
	}

	@Test
	public void printerInRangeGivesItsAddress() {
		ShadowWifiDirect.putInRange(MAC, "Office Printer", null, true);
		tag(PrinterTag.message(PrinterTag.WIFI_WFD_ON, 1, "Office Printer", MAC, null));
		// A peer that is in range and accepts leads to an update that carries the address the
		// shadow reports.
		assertTrue(updates.toString(), updates.contains("2/" + WFDConnect.MSG_WIFIDIRECT_GOT_IPADDRESS + "/127.0.0.1"));
	}

	@Test
	public void printerOutOfRangeIsNotFoundAfterTheTimer() {
		tag(PrinterTag.message(PrinterTag.WIFI_WFD_ON, 2, "Office Printer", MAC, ""));
		// No peer is in range; advancing 30 s of looper time lets the discovery timer expire,
		// which gives a no-device-found update with null info and the not-found alert.
		ShadowLooper.idleMainLooper(30, java.util.concurrent.TimeUnit.SECONDS);
		assertTrue(updates.contains("1/" + WFDConnect.MSG_WIFIDIRECT_NO_DEVICE_FOUND + "/null"));
		assertEquals(activity.getString(R.string.home_activity_device_not_found_message), latestAlertMessage());
	}

	@Test
	public void wifiDirectOffWritesADeviceSettingRecord() {
		Intent intent = ShadowNdef.tagIntent(PrinterTag.message(PrinterTag.WIFI_ON, 1, "Office Printer", MAC, null));
		controller.newIntent(intent);
		ShadowLooper.idleMainLooper();
		// The tag says Wi-Fi Direct is off, so the user is asked to turn it on, and the app writes
		// a device-setting record back to the same fake tag.
		assertEquals(activity.getString(R.string.connect_turn_on_wifi_direct), latestAlertMessage());
		Ndef ndef = Ndef.get((Tag) intent.getParcelableExtra(NfcAdapter.EXTRA_TAG));
		try {
			ndef.connect();
			String record = SamsungNdefMessage.createSamsungNdefMessage(ndef.getNdefMessage())
					.getRecord(RecordType.DEVICE_SETTING).toString();
			// Only the start of the record is checked. It must request Wi-Fi together with Wi-Fi
			// Direct for user admin, and the fields after that aren't fixed.
			assertTrue(record, record.startsWith("NFCDeviceSettingRecord [deviceSetting=DEVICE_SETTING_WIFI_WFD, userId=admin,"));
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	@Test
	public void unusableTagsShowTheirMessages() {
		// Each tag replaces the latest dialog, so the three checks cover three separate cases. A
		// foreign URI tag counts as empty, a phone-made cloning message counts as unsupported, and
		// a null message counts as a wrong value.
		tag(new NdefMessage(NdefRecord.createUri("http://printer.example/")));
		assertEquals(activity.getString(R.string.wifi_setup_empty_nfc_tag), latestAlertMessage());
		tag(SamsungNdefMessage.createMobileSamsungNdefMessage(NdefMessageType.NDEF_MESSAGE_TYPE_MOBILE_DEVICE_CLONING).getNdefMessage());
		assertEquals(activity.getString(R.string.wifi_setup_not_support_nfc_tag), latestAlertMessage());
		tag(null);
		assertEquals(activity.getString(R.string.wifi_setup_wrong_value_nfc_tag), latestAlertMessage());
	}

	@Test
	public void refusedPinOffersARetryThatConnectsAgain() {
		// The peer refuses the PIN, so after the 30 s wait the connection dialog that offers a
		// retry is showing.
		ShadowWifiDirect.putInRange(MAC, "Office Printer", "12345670", false);
		tag(PrinterTag.message(PrinterTag.WIFI_WFD_ON, 3, "Office Printer", MAC, "12345670"));
		ShadowLooper.idleMainLooper(30, java.util.concurrent.TimeUnit.SECONDS);
		assertTrue(ShadowDialog.getLatestDialog() instanceof NFCConnectionDialog);

		// The range is cleared first so that only the accepting entry exists when the retry starts
		// a new connection.
		ShadowWifiDirect.clearRange();
		ShadowWifiDirect.putInRange(MAC, "Office Printer", "12345670", true);
		ShadowDialog.getLatestDialog().findViewById(R.id.nfc_dialog_retry_button).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(updates.toString(), updates.contains("2/" + WFDConnect.MSG_WIFIDIRECT_GOT_IPADDRESS + "/127.0.0.1"));
	}

	private static boolean connectorRegistered() {
		// WFDConnect is itself a broadcast receiver, so this scans the application's registered
		// receivers for an instance of it.
		for (ShadowApplication.Wrapper wrapper : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
			if (wrapper.broadcastReceiver instanceof WFDConnect) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void endedConnectsReleaseTheirReceiver() {
		// A direct connect with no peer in range ends after the timer; once it has ended, no
		// WFDConnect receiver may still be registered.
		WFDConnect.connect(RuntimeEnvironment.getApplication(), "Office Printer", MAC, null, new Messenger(new Handler(Looper.getMainLooper())));
		ShadowLooper.idleMainLooper(30, java.util.concurrent.TimeUnit.SECONDS);
		assertFalse(connectorRegistered());

		ShadowWifiDirect.putInRange(MAC, "Office Printer", null, false);
		WifiP2pManager manager = (WifiP2pManager) activity.getSystemService(Context.WIFI_P2P_SERVICE);
		// The next Wi-Fi Direct action fails as busy. This gives a connect-request-failed update,
		// and again the receiver must be released.
		shadowOf(manager).setNextActionFailure(WifiP2pManager.BUSY);
		tag(PrinterTag.message(PrinterTag.WIFI_WFD_ON, 1, "Office Printer", MAC, null));
		assertTrue(updates.toString(), updates.contains("1/" + WFDConnect.MSG_WIFIDIRECT_CONNECT_REQUEST_FAILED + "/null"));
		assertFalse(connectorRegistered());
	}

	@Test
	public void notConnectedDuringAConnectIsNoMissingPrinter() {
		ShadowWifiDirect.putInRange(MAC, "Office Printer", null, false);
		tag(PrinterTag.message(PrinterTag.WIFI_WFD_ON, 1, "Office Printer", MAC, null));
		// A peer that doesn't accept at once leads to a press-WPS update that carries its MAC.
		assertTrue(updates.toString(), updates.contains("2/" + WFDConnect.MSG_WIFIDIRECT_PRESS_WPS + "/" + MAC));
		Intent notConnected = new Intent(WifiP2pManager.WIFI_P2P_CONNECTION_CHANGED_ACTION).putExtra(WifiP2pManager.EXTRA_NETWORK_INFO,
				ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI_P2P, 0, true, false));
		// A DISCONNECTED connection-change broadcast arrives while the connect is still pending.
		// Even after 30 s, it must not be reported as no device found.
		activity.sendBroadcast(notConnected);
		ShadowLooper.idleMainLooper(30, java.util.concurrent.TimeUnit.SECONDS);
		assertFalse(updates.toString(), updates.contains("1/" + WFDConnect.MSG_WIFIDIRECT_NO_DEVICE_FOUND + "/null"));
	}

	@Test
	public void messengerGetsTheProgressAsBundleKeys() {
		ShadowWifiDirect.putInRange(MAC, "Office Printer", null, true);
		final List<Intent> messages = new ArrayList<Intent>();
		Handler handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(android.os.Message msg) {
				// Each message carries an Intent in obj, and a copy is kept for each one.
				messages.add(new Intent((Intent) msg.obj));
			}
		};
		WFDConnect.connect(RuntimeEnvironment.getApplication(), "Office Printer", MAC, null, new Messenger(handler));
		ShadowLooper.idleMainLooper();
		// The last message reports the got-IP status under the status key, together with the
		// printer's address and model name.
		Intent last = messages.get(messages.size() - 1);
		assertEquals("got_ip_address_of_wifidirect_device", last.getStringExtra("wifidirect_connection_status_key"));
		assertEquals("127.0.0.1", last.getStringExtra("printer-address"));
		assertEquals("Office Printer", last.getStringExtra("printer-make-model"));
	}
}
