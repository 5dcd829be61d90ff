/*
 * Tests the NFC library under Robolectric. It builds phone-side messages, serializes and re-parses
 * them, checks how headers are detected on foreign tags and on printer tags, and checks the class
 * each connect-record version parses to. It also covers the utilities' empty inputs and the
 * tag-writer's error codes. PrinterTag supplies printer tag messages, and ShadowNdef supplies fake
 * tags that carry them.
 */
package com.samsung.mobileprint.nfclib;

import android.nfc.NdefMessage;
import android.nfc.NdefRecord;

import com.samsung.mobileprint.nfclib.device_setting.DeviceSettingType;
import com.samsung.mobileprint.nfclib.device_setting.NFCDeviceSettingRecord;
import com.samsung.mobileprint.nfclib.mp_ver1.NFCMPConnectV1;
import com.samsung.mobileprint.nfclib.mp_ver2.NFCMPConnectV2;
import com.samsung.mobileprint.nfclib.mp_ver3.NFCMPConnectV3;
import com.samsung.mobileprint.nfclib.status.NFCPrinterStatusRecord;
import com.samsung.mobileprint.nfclib.utils.NFCUtils;
import com.samsung.mobileprint.nfclib.wifi_setup.NFCWiFiSetup;
import com.samsung.mobileprint.nfclib.wifi_setup.WiFiEncryption;
import com.samsung.mobileprint.nfclib.wifi_setup.WiFiIPSetting;
import com.samsung.mobileprint.nfclib.wifi_setup.WiFiSecurity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.host.ShadowNdef;
import stubs.printer.PrinterTag;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class NfcLibTest {

	@Test
	public void phoneMessageReadsBackWithItsFields() throws Exception {
		SamsungNdefMessage message = SamsungNdefMessage.createMobileSamsungNdefMessage(
				NdefMessageType.NDEF_MESSAGE_TYPE_MOBILE_WIFI_SETTINGS);
		NFCWiFiSetup wifi = (NFCWiFiSetup) message.getRecord(RecordType.WIRELESS_SETTING);
		wifi.setSSID("Office".getBytes());
		wifi.setChannel(new byte[] { 11 });
		wifi.setSecurity(WiFiSecurity.WIFI_WPA2);
		wifi.setEncryption(WiFiEncryption.WIFI_CCMP);
		wifi.setEncWPAKey(NFCUtils.getEncyptedByteArray("secret12"));
		wifi.setIPSettingType(WiFiIPSetting.WIFI_STATIC);
		wifi.setIPAddress(NFCUtils.IPAddressToByteArray("192.168.0.10"));
		NFCDeviceSettingRecord device = (NFCDeviceSettingRecord) message.getRecord(RecordType.DEVICE_SETTING);
		device.setDeviceSetting(DeviceSettingType.DEVICE_SETTING_WIFI);
		device.setUserId("admin".getBytes());

		// Going through toByteArray and back makes the parser work from the serialized bytes
		// instead of the objects that were just built.
		NdefMessage read = new NdefMessage(message.getNdefMessage().toByteArray());
		SamsungNdefMessage parsed = SamsungNdefMessage.createSamsungNdefMessage(read);

		// toString prints every field, so comparing the strings catches any field that
		// serialization lost or changed.
		assertEquals(wifi.toString(), parsed.getRecord(RecordType.WIRELESS_SETTING).toString());
		// 192 and 168 don't fit in a signed Java byte, so they print as 192-256 = -64 and 168-256
		// = -88. This check shows the converter kept all four octets in order.
		assertTrue(wifi.toString().contains("ipAddress=[-64, -88, 0, 10]"));
		assertEquals(device.toString(), parsed.getRecord(RecordType.DEVICE_SETTING).toString());
		assertEquals(DataType.DATA_TYPE_MOBILE.getDataTypeValue(),
				SamsungNFCHeader.CreateSamsungHeader(read.toByteArray(), true).getDataType());
	}

	@Test
	public void headerIsNullForForeignMessagesAndActiveForPrinters() {
		NdefMessage uri = new NdefMessage(NdefRecord.createUri("http://printer.example/"));
		// A URI-only message and three arbitrary bytes both give null rather than throwing.
		assertNull(SamsungNFCHeader.CreateSamsungHeader(uri.toByteArray(), true));
		assertNull(SamsungNFCHeader.CreateSamsungHeader(new byte[] { 1, 2, 3 }, true));
		NdefMessage printer = PrinterTag.message(PrinterTag.WIFI_WFD_ON, 1, "M", "02:00:00:00:00:01", null);
		assertEquals(DataType.DATA_TYPE_ACTIVE.getDataTypeValue(),
				SamsungNFCHeader.CreateSamsungHeader(printer.toByteArray(), true).getDataType());
	}

	@Test
	public void eachConnectVersionParsesToItsClass() {
		Class<?>[] classes = { NFCMPConnectV1.class, NFCMPConnectV2.class, NFCMPConnectV3.class };
		// Versions run from 1 to 3, and version-1 picks the expected class from the array.
		for (int version = 1; version <= 3; version++) {
			SamsungNdefMessage parsed = SamsungNdefMessage.createSamsungNdefMessage(
					PrinterTag.message(PrinterTag.WIFI_ON, version, "Model " + version, "02:1a:2b:3c:4d:5e", "12345670"));
			INFCRecord connect = parsed.getRecord(RecordType.MOBILE_PRINT_CONNECT);
			assertEquals(classes[version - 1], connect.getClass());
			assertEquals("Model " + version, new String(((NFCMPConnect) connect).getModelName()));
			// Every tag is given a PIN, yet version 1 prints pin=null, so only the V2 and V3
			// records keep it.
			assertEquals(classes[version - 1].getSimpleName() + " [modelName=Model " + version
					+ ", macAddress=02:1a:2b:3c:4d:5e, pin=" + (version == 1 ? "null" : "12345670") + "]", connect.toString());
			// The status record's first byte must be the status the tag was built with.
			assertEquals(PrinterTag.WIFI_ON, ((NFCPrinterStatusRecord) parsed.getRecord(RecordType.PRINTER_STATUS)).getPrinterStatus()[0]);
		}
	}

	@Test
	public void utilsGiveEmptyValuesForEmptyInputs() {
		// Empty and null passwords both give an empty array. An empty IP string gives four zero
		// bytes, and an eight-character password gives 16 bytes.
		assertArrayEquals(new byte[0], NFCUtils.getEncyptedByteArray(""));
		assertArrayEquals(new byte[0], NFCUtils.getEncyptedByteArray(null));
		assertArrayEquals(new byte[4], NFCUtils.IPAddressToByteArray(""));
		assertEquals(16, NFCUtils.getEncyptedByteArray("sec00000").length);
	}

	@Test
	public void writeTagReportsTagsThatCannotTakeTheMessage() throws Exception {
		SamsungNdefMessage message = SamsungNdefMessage.createMobileSamsungNdefMessage(
				NdefMessageType.NDEF_MESSAGE_TYPE_MOBILE_DEVICE_CLONING);
		// A tag intent built with no message yields a tag that the writer reports as not NDEF.
		assertEquals(NFCWriteTag.ERR_TAG_NOT_NDEF, message.writeNdefMessage(
				ShadowNdef.tagIntent(null).<android.nfc.Tag>getParcelableExtra(android.nfc.NfcAdapter.EXTRA_TAG)));
		NdefMessage big = new NdefMessage(NdefRecord.createMime("text/plain", new byte[2000]));
		// The fake tag is built around the small cloning message, and the test expects it to be
		// too small for a 2000-byte payload.
		assertEquals(NFCWriteTag.ERR_TAG_TOO_SMALL, NFCWriteTag.writeTag(big,
				ShadowNdef.tagIntent(message.getNdefMessage()).<android.nfc.Tag>getParcelableExtra(android.nfc.NfcAdapter.EXTRA_TAG)));
	}
}
