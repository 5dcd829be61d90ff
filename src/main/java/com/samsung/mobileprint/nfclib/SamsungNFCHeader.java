/*
 * Checks and builds the five header bytes that open every message payload. CreateSamsungHeader
 * accepts a bare payload, or a whole encoded message whose first record it unwraps after checking
 * the record's type. toByteArray writes the same five bytes back with the fixed format version.
 */
package com.samsung.mobileprint.nfclib;

import android.nfc.FormatException;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;

import java.util.Arrays;

/**
 * The header at the start of the payload of a message of this format (see SamsungNdefMessage).
 */
public class SamsungNFCHeader {
	static final byte[] RECORD_TYPE = "nfclib:printer".getBytes();
	static final int LENGTH = 5;
	private static final byte VERSION = 1;

	private final byte dataType;
	private final byte messageType;

	SamsungNFCHeader(byte dataType, byte messageType) {
		this.dataType = dataType;
		this.messageType = messageType;
	}

	/**
	 * Reads the header from the bytes of a whole NDEF message (isNdefMessage true) or from a
	 * record's payload (false). Returns null for bytes that carry no header of this format.
	 */
	public static SamsungNFCHeader CreateSamsungHeader(byte[] bytes, boolean isNdefMessage) {
		byte[] payload = bytes;
		if (isNdefMessage) {
			try {
				// Only the first record is examined, so a message whose first record has another
				// type yields null even if a later record would match.
				NdefRecord record = new NdefMessage(bytes).getRecords()[0];
				if (record.getTnf() != NdefRecord.TNF_EXTERNAL_TYPE || !Arrays.equals(record.getType(), RECORD_TYPE)) {
					return null;
				}
				payload = record.getPayload();
			} catch (FormatException e) {
				return null;
			}
		}
		// Payloads shorter than five bytes are rejected before indexing, so bytes 3 and 4 always
		// exist when the header is built.
		if (payload == null || payload.length < LENGTH || payload[0] != 'M' || payload[1] != 'P' || payload[2] != VERSION) {
			return null;
		}
		return new SamsungNFCHeader(payload[3], payload[4]);
	}

	public byte getDataType() {
		return dataType;
	}

	byte[] toByteArray() {
		return new byte[] { 'M', 'P', VERSION, dataType, messageType };
	}
}
