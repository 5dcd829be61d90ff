/*
 * Maps each author of a message to its header byte; createMobileSamsungNdefMessage writes the
 * phone's value from getDataTypeValue.
 */
package com.samsung.mobileprint.nfclib;

/**
 * Who wrote a tag's message: a printer (active) or the phone (mobile). It is byte 3 of the header.
 */
public enum DataType {
	DATA_TYPE_ACTIVE((byte) 1),
	DATA_TYPE_MOBILE((byte) 2);

	private final byte value;

	DataType(byte value) {
		this.value = value;
	}

	public byte getDataTypeValue() {
		return value;
	}
}
