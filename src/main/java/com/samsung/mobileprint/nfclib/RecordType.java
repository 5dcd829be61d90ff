/*
 * Reordering these constants changes the type bytes that are both written and read.
 */
package com.samsung.mobileprint.nfclib;

/**
 * The records of a message; a record's type byte is the constant's position plus one.
 */
public enum RecordType {
	PRINTER_STATUS,
	MOBILE_PRINT_CONNECT,
	DEVICE_SETTING,
	WIRELESS_SETTING
}
