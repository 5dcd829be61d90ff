/*
 * Immutable SSID and password pair, matching one row of the Wi-Fi password table.
 */
package com.sec.print.mes.ui.wifisetup;

/**
 * A saved Wi-Fi password.
 */
public class WiFiSetupItem {
	private final String ssid;
	private final String password;

	public WiFiSetupItem(String ssid, String password) {
		this.ssid = ssid;
		this.password = password;
	}

	public String getSSID() {
		return ssid;
	}

	public String getPassword() {
		return password;
	}
}
