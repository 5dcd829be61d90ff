/*
 * Stored by position, so WIFI_NO_ENCRYPTION is 0 and WIFI_CCMP is 4.
 */
package com.samsung.mobileprint.nfclib.wifi_setup;

public enum WiFiEncryption {
	WIFI_NO_ENCRYPTION,
	WIFI_WEP40,
	WIFI_WEP104,
	WIFI_TKIP,
	WIFI_CCMP
}
