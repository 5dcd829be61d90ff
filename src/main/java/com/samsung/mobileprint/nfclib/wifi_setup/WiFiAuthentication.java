/*
 * Stored by position in the wireless setting record: 0 for none, 1 for open.
 */
package com.samsung.mobileprint.nfclib.wifi_setup;

public enum WiFiAuthentication {
	WIFI_NO_AUTHENTICATION,
	WIFI_OPEN
}
