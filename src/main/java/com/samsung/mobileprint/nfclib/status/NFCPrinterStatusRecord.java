/*
 * Wraps the status bytes without parsing them. getPrinterStatus and toByteArray both return the
 * very array the constructor received, so a change to that array shows in the record.
 */
package com.samsung.mobileprint.nfclib.status;

import com.samsung.mobileprint.nfclib.INFCRecord;

import java.util.Arrays;

/**
 * A printer's status; byte 0 is its Wi-Fi state.
 */
public class NFCPrinterStatusRecord implements INFCRecord {
	private final byte[] printerStatus;

	public NFCPrinterStatusRecord(byte[] payload) {
		this.printerStatus = payload;
	}

	public byte[] getPrinterStatus() {
		return printerStatus;
	}

	@Override
	public byte[] toByteArray() {
		return printerStatus;
	}

	@Override
	public String toString() {
		return "NFCPrinterStatusRecord [printerStatus=" + Arrays.toString(printerStatus) + "]";
	}
}
