/*
 * Parses a mobile print connect payload once, in the constructor, into a model name, a MAC string
 * and an optional PIN. It keeps the raw bytes, so toByteArray returns exactly what was read.
 * connectWFD passes these values to WFDConnect. The version subclasses add nothing, so only the
 * version byte decides whether a PIN field is read.
 */
package com.samsung.mobileprint.nfclib;

import android.content.Context;

import com.samsung.mobileprint.nfclib.utils.RecordBytes;
import com.samsung.mobileprint.nfclib.wfdconnect.WFDConnect;

/**
 * A printer's mobile print connect record: its model name and Wi-Fi Direct MAC, and from
 * version 2 on a WPS PIN. Each version has its class.
 */
public abstract class NFCMPConnect implements INFCRecord {
	private final byte[] payload;
	private final byte[] modelName;
	private final String macAddress;
	private final String pin;

	protected NFCMPConnect(byte[] payload) {
		this.payload = payload;
		RecordBytes fields = new RecordBytes(payload);
		int version = fields.nextValue();
		modelName = fields.nextField();
		byte[] mac = fields.nextField();
		StringBuilder address = new StringBuilder();
		for (byte b : mac) {
			// Each byte prints as two lowercase hex digits, with a colon before every byte but the
			// first: 0x00 0x15 0x99 0xAB 0xCD 0xEF gives 00:15:99:ab:cd:ef.
			address.append(address.length() == 0 ? "" : ":").append(String.format("%02x", b));
		}
		macAddress = address.toString();
		// A version 1 payload ends after the MAC, so no further field is read and pin stays null.
		pin = (version >= 2) ? new String(fields.nextField()) : null;
	}

	public byte[] getModelName() {
		return modelName;
	}

	/**
	 * Joins the printer over Wi-Fi Direct; a null or empty PIN means push button.
	 */
	public void connectWFD(Context context, WFDConnect.IWFDConnectionStatusListener listener) {
		WFDConnect.connect(context, new String(modelName), macAddress, pin, listener);
	}

	@Override
	public byte[] toByteArray() {
		return payload;
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + " [modelName=" + new String(modelName) + ", macAddress=" + macAddress
				+ ", pin=" + pin + "]";
	}
}
