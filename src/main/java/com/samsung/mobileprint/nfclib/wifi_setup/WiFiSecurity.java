/*
 * The record stores the position (0 to 3), not the label; the label only changes what toString
 * shows.
 */
package com.samsung.mobileprint.nfclib.wifi_setup;

public enum WiFiSecurity {
	WIFI_NO_SECURITY("Open"),
	WIFI_WEP("WEP"),
	WIFI_WPA("WPA-PSK"),
	WIFI_WPA2("WPA2-PSK");

	private final String label;

	WiFiSecurity(String label) {
		this.label = label;
	}

	/** The name that the Wi-Fi setting dialog shows. */
	@Override
	public String toString() {
		return label;
	}
}
