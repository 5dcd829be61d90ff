/*
 * Stored by position in the record: 0 for DHCP, 1 for static.
 */
package com.samsung.mobileprint.nfclib.wifi_setup;

public enum WiFiIPSetting {
	WIFI_DHCP,
	WIFI_STATIC
}
