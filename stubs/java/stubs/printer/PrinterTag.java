/*
 * Stand-in for a printer's NFC tag content (a device, not rebuilt here): the NDEF message that a
 * printer's tag carries, in the format that SamsungNdefMessage's javadoc gives: data type ACTIVE,
 * a status record with the printer's Wi-Fi state, and a mobile print connect record of version
 * 1, 2 or 3 with its model name, Wi-Fi Direct MAC and (from version 2 on) WPS PIN.
 */
package stubs.printer;

import android.nfc.NdefMessage;
import android.nfc.NdefRecord;

import com.samsung.mobileprint.nfclib.DataType;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

public class PrinterTag {
	public static final byte WIFI_NA = 1;
	public static final byte WIFI_ON = 2;
	public static final byte WIFI_WFD_ON = 6;

	/**
	 * The printer's message; mac is "aa:bb:cc:dd:ee:ff", pin null or empty for push button.
	 */
	public static NdefMessage message(byte wifiState, int version, String modelName, String mac, String pin) {
		ByteArrayOutputStream connect = new ByteArrayOutputStream();
		connect.write(version);
		field(connect, modelName.getBytes(StandardCharsets.US_ASCII));
		byte[] macBytes = new byte[6];
		String[] parts = mac.split(":");
		for (int i = 0; i < 6; i++) {
			macBytes[i] = (byte) Integer.parseInt(parts[i], 16);
		}
		field(connect, macBytes);
		if (version >= 2) {
			field(connect, (pin == null ? "" : pin).getBytes(StandardCharsets.US_ASCII));
		}
		ByteArrayOutputStream payload = new ByteArrayOutputStream();
		payload.writeBytes(new byte[] { 'M', 'P', 1, DataType.DATA_TYPE_ACTIVE.getDataTypeValue(), 0 });
		record(payload, 1, new byte[] { wifiState });
		record(payload, 2, connect.toByteArray());
		return new NdefMessage(new NdefRecord(NdefRecord.TNF_EXTERNAL_TYPE,
				"nfclib:printer".getBytes(StandardCharsets.US_ASCII), new byte[0], payload.toByteArray()));
	}

	private static void field(ByteArrayOutputStream out, byte[] bytes) {
		out.write(bytes.length);
		out.writeBytes(bytes);
	}

	private static void record(ByteArrayOutputStream out, int type, byte[] body) {
		out.write(type);
		out.write(body.length >> 8);
		out.write(body.length);
		out.writeBytes(body);
	}
}
