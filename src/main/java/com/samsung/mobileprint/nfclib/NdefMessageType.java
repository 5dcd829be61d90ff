/*
 * Chooses which empty records createMobileSamsungNdefMessage adds, and the message type byte it
 * writes.
 */
package com.samsung.mobileprint.nfclib;

/**
 * The kinds of message that the phone writes; byte 4 of the header is the constant's position
 * plus one (a printer's own message has 0 there).
 */
public enum NdefMessageType {
	NDEF_MESSAGE_TYPE_MOBILE_DEVICE_CLONING,
	NDEF_MESSAGE_TYPE_MOBILE_WIFI_SETTINGS
}
