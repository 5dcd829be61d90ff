/*
 * Converts between a tag's NDEF message and a header plus a map of parsed records keyed by
 * RecordType. createSamsungNdefMessage checks the header, walks the type-length-payload entries
 * and builds one record object per known type through createRecord. createMobileSamsungNdefMessage
 * builds the phone's outgoing message instead. getNdefMessage serialises the map back in insertion
 * order, and writeNdefMessage passes the result to NFCWriteTag.
 */
package com.samsung.mobileprint.nfclib;

import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.Tag;

import com.samsung.mobileprint.nfclib.device_setting.NFCDeviceSettingRecord;
import com.samsung.mobileprint.nfclib.mp_ver1.NFCMPConnectV1;
import com.samsung.mobileprint.nfclib.mp_ver2.NFCMPConnectV2;
import com.samsung.mobileprint.nfclib.mp_ver3.NFCMPConnectV3;
import com.samsung.mobileprint.nfclib.status.NFCPrinterStatusRecord;
import com.samsung.mobileprint.nfclib.wifi_setup.NFCWiFiSetup;

import java.io.ByteArrayOutputStream;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A message of this library's format. It is one NDEF record of external type "nfclib:printer",
 * whose payload is:
 * <pre>
 * header   'M' 'P', format version 1, data type (DataType: 1 a printer's, 2 the phone's),
 *          message type (0 a printer's, else NdefMessageType's position plus one)
 * records  each: type (RecordType's position plus one), payload length (2 bytes, big-endian),
 *          payload
 * </pre>
 * A field below is one length byte and that many bytes; a number is one byte; an enum is its
 * constant's position.
 * <pre>
 * PRINTER_STATUS        the status bytes; byte 0 is the Wi-Fi state (1 none, 2 on,
 *                       6 Wi-Fi Direct on)
 * MOBILE_PRINT_CONNECT  version (1, 2 or 3), field model name, field Wi-Fi Direct MAC (6 bytes),
 *                       from version 2 on field WPS PIN (empty for push button)
 * DEVICE_SETTING        DeviceSettingType, field user ID, field encrypted password
 * WIRELESS_SETTING      fields user ID, encrypted password, SSID, channel; WiFiSecurity,
 *                       WiFiEncryption, WiFiAuthentication; fields WEP key index, encrypted WEP
 *                       key, encrypted WPA key; WiFiIPSetting; fields IP address, subnet mask,
 *                       gateway (4 bytes each)
 * </pre>
 * Records of an unknown type are skipped.
 */
public class SamsungNdefMessage {
	private final SamsungNFCHeader header;
	/**
	 * LinkedHashMap keeps insertion order, and that order is the order in which records are
	 * written. A second record of the same type replaces the first but keeps the first one's
	 * position.
	 */
	private final Map<RecordType, INFCRecord> records = new LinkedHashMap<RecordType, INFCRecord>();

	private SamsungNdefMessage(SamsungNFCHeader header) {
		this.header = header;
	}

	/**
	 * Parses a tag's message; null when it has no header of this format.
	 */
	public static SamsungNdefMessage createSamsungNdefMessage(NdefMessage message) {
		SamsungNFCHeader header = SamsungNFCHeader.CreateSamsungHeader(message.toByteArray(), true);
		if (header == null) {
			return null;
		}
		SamsungNdefMessage samsungMessage = new SamsungNdefMessage(header);
		// Record 0 exists here because CreateSamsungHeader has just read it. The walk starts right
		// after the five header bytes.
		byte[] payload = message.getRecords()[0].getPayload();
		int offset = SamsungNFCHeader.LENGTH;
		while (offset < payload.length) {
			// Type bytes are stored one above the RecordType position, so 1 maps to
			// PRINTER_STATUS. A 0 becomes -1, and a byte of 0x80 or more reads as negative, so the
			// range check below skips both.
			int type = payload[offset] - 1;
			// The two length bytes are read as one unsigned big-endian number: 0x01 0x02 gives 256
			// + 2 = 258.
			int length = ((payload[offset + 1] & 0xFF) << 8) | (payload[offset + 2] & 0xFF);
			byte[] body = new byte[length];
			System.arraycopy(payload, offset + 3, body, 0, length);
			// The offset moves past the entry whether or not its type is known; this is how
			// unknown records are skipped.
			offset += 3 + length;
			if (type >= 0 && type < RecordType.values().length) {
				RecordType recordType = RecordType.values()[type];
				INFCRecord record = createRecord(recordType, body);
				// A connect record with a version other than 1, 2 or 3 gives null and stays out of
				// the map.
				if (record != null) {
					samsungMessage.records.put(recordType, record);
				}
			}
		}
		return samsungMessage;
	}

	private static INFCRecord createRecord(RecordType type, byte[] body) {
		switch (type) {
		case PRINTER_STATUS:
			return new NFCPrinterStatusRecord(body);
		case DEVICE_SETTING:
			return new NFCDeviceSettingRecord(body);
		case WIRELESS_SETTING:
			return new NFCWiFiSetup(body);
		case MOBILE_PRINT_CONNECT:
			// byte 0 is the record's version
			switch (body[0]) {
			case 1:
				return new NFCMPConnectV1(body);
			case 2:
				return new NFCMPConnectV2(body);
			case 3:
				return new NFCMPConnectV3(body);
			default:
				return null;
			}
		default:
			return null;
		}
	}

	/**
	 * The phone's message of the given type, holding empty records: a device setting record for
	 * cloning; a wireless setting and a device setting record for Wi-Fi settings.
	 */
	public static SamsungNdefMessage createMobileSamsungNdefMessage(NdefMessageType type) {
		// The message type byte is the constant's position plus one: DEVICE_CLONING writes 1 and
		// WIFI_SETTINGS writes 2.
		SamsungNdefMessage message = new SamsungNdefMessage(new SamsungNFCHeader(
				DataType.DATA_TYPE_MOBILE.getDataTypeValue(), (byte) (type.ordinal() + 1)));
		// The wireless setting record is put in first, so it precedes the device setting record
		// when written.
		if (type == NdefMessageType.NDEF_MESSAGE_TYPE_MOBILE_WIFI_SETTINGS) {
			message.setRecord(new NFCWiFiSetup(), RecordType.WIRELESS_SETTING);
		}
		message.setRecord(new NFCDeviceSettingRecord(), RecordType.DEVICE_SETTING);
		return message;
	}

	public INFCRecord getRecord(RecordType type) {
		return records.get(type);
	}

	public void setRecord(INFCRecord record, RecordType type) {
		records.put(type, record);
	}

	public NdefMessage getNdefMessage() {
		ByteArrayOutputStream payload = new ByteArrayOutputStream();
		payload.write(header.toByteArray(), 0, SamsungNFCHeader.LENGTH);
		for (Map.Entry<RecordType, INFCRecord> entry : records.entrySet()) {
			byte[] body = entry.getValue().toByteArray();
			payload.write(entry.getKey().ordinal() + 1);
			// ByteArrayOutputStream.write(int) keeps only the low eight bits, so these two writes
			// give the big-endian length: 300 writes 0x01 then 0x2C. A length above 65535 loses
			// its high bits.
			payload.write(body.length >> 8);
			payload.write(body.length);
			payload.write(body, 0, body.length);
		}
		// The type name matches what CreateSamsungHeader checks, and the record ID is empty, so a
		// message built here parses back through createSamsungNdefMessage.
		return new NdefMessage(new NdefRecord(NdefRecord.TNF_EXTERNAL_TYPE, SamsungNFCHeader.RECORD_TYPE,
				new byte[0], payload.toByteArray()));
	}

	/**
	 * Writes this message to the tag; returns an NFCWriteTag code.
	 */
	public int writeNdefMessage(Tag tag) {
		return NFCWriteTag.writeTag(getNdefMessage(), tag);
	}
}
