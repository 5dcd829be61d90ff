/*
 * Writes a message to a tag and reports the outcome as one of the ERR_ codes instead of throwing.
 * After connecting, it checks in order for a tag that is not NDEF, read-only or too small. An I/O
 * or format failure during the write maps to ERR_TAG_IO. Once Ndef.get has returned an object, the
 * connection is closed on every path.
 */
package com.samsung.mobileprint.nfclib;

import android.nfc.FormatException;
import android.nfc.NdefMessage;
import android.nfc.Tag;
import android.nfc.tech.Ndef;
import android.util.Log;

import java.io.IOException;

/**
 * Writes an NdefMessage to a tag through android.nfc.tech.Ndef.
 */
public class NFCWriteTag {
	public static final int ERR_NDEF_MESSAGE_WRITE_SUCCESS = 0;
	public static final int ERR_TAG_NOT_NDEF = 1;
	public static final int ERR_TAG_READ_ONLY = 2;
	public static final int ERR_TAG_TOO_SMALL = 3;
	public static final int ERR_TAG_IO = 4;

	public static int writeTag(NdefMessage message, Tag tag) {
		Ndef ndef = Ndef.get(tag);
		if (ndef == null) {
			return ERR_TAG_NOT_NDEF;
		}
		try {
			ndef.connect();
			if (!ndef.isWritable()) {
				return ERR_TAG_READ_ONLY;
			}
			// The encoded size is compared first, so a message that cannot fit is refused before
			// any bytes are written.
			if (ndef.getMaxSize() < message.toByteArray().length) {
				return ERR_TAG_TOO_SMALL;
			}
			ndef.writeNdefMessage(message);
			return ERR_NDEF_MESSAGE_WRITE_SUCCESS;
		} catch (IOException e) {
			Log.e("NFCWriteTag", "write failed", e);
			return ERR_TAG_IO;
		} catch (FormatException e) {
			Log.e("NFCWriteTag", "write failed", e);
			return ERR_TAG_IO;
		} finally {
			try {
				ndef.close();
			} catch (IOException e) {
				Log.e("NFCWriteTag", "close failed", e);
			}
		}
	}
}
