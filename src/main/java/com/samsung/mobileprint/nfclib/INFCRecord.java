package com.samsung.mobileprint.nfclib;

/**
 * A record of a SamsungNdefMessage.
 */
public interface INFCRecord {
	/** The record's payload, as it is written after its type and length. */
	byte[] toByteArray();
}
