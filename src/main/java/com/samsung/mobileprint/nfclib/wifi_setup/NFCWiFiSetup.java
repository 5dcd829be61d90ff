/*
 * Holds a wireless setting record: names, keys and addresses as byte fields, and security,
 * encryption, authentication and IP mode as enum positions. The parsing constructor and
 * toByteArray use the same fourteen-item order through RecordBytes, so bytes written by one read
 * back through the other. Setters replace whole arrays. The no-argument constructor starts from
 * empty arrays, zero addresses and each enum's first constant.
 */
package com.samsung.mobileprint.nfclib.wifi_setup;

import com.samsung.mobileprint.nfclib.INFCRecord;
import com.samsung.mobileprint.nfclib.utils.RecordBytes;

import java.util.Arrays;

/**
 * The Wi-Fi network that the printer is to join, with the account that may set it.
 */
public class NFCWiFiSetup implements INFCRecord {
	/**
	 * toByteArray reads each array's length, so an array set to null makes it throw
	 * NullPointerException.
	 */
	private byte[] userId = new byte[0];
	private byte[] encPwd = new byte[0];
	private byte[] ssid = new byte[0];
	private byte[] channel = new byte[0];
	private WiFiSecurity security = WiFiSecurity.WIFI_NO_SECURITY;
	private WiFiEncryption encryption = WiFiEncryption.WIFI_NO_ENCRYPTION;
	private WiFiAuthentication authentication = WiFiAuthentication.WIFI_NO_AUTHENTICATION;
	private byte[] wepKeyIndex = new byte[0];
	private byte[] encWEPKey = new byte[0];
	private byte[] encWPAKey = new byte[0];
	private WiFiIPSetting ipSettingType = WiFiIPSetting.WIFI_DHCP;
	/**
	 * Each address defaults to four zero bytes, so an unset address is written as length 4
	 * followed by 0.0.0.0. This matches what IPAddressToByteArray returns for empty input.
	 */
	private byte[] ipAddress = new byte[4];
	private byte[] subnetMask = new byte[4];
	private byte[] gateway = new byte[4];

	public NFCWiFiSetup() {
	}

	public NFCWiFiSetup(byte[] payload) {
		RecordBytes fields = new RecordBytes(payload);
		userId = fields.nextField();
		encPwd = fields.nextField();
		ssid = fields.nextField();
		channel = fields.nextField();
		// Each enum byte indexes values() directly; a byte past the last constant, such as 4 for
		// security, throws ArrayIndexOutOfBoundsException.
		security = WiFiSecurity.values()[fields.nextValue()];
		encryption = WiFiEncryption.values()[fields.nextValue()];
		authentication = WiFiAuthentication.values()[fields.nextValue()];
		wepKeyIndex = fields.nextField();
		encWEPKey = fields.nextField();
		encWPAKey = fields.nextField();
		ipSettingType = WiFiIPSetting.values()[fields.nextValue()];
		// A parsed address takes whatever length its field states, so it is not held to four bytes
		// the way the defaults are.
		ipAddress = fields.nextField();
		subnetMask = fields.nextField();
		gateway = fields.nextField();
	}

	public void setUserId(byte[] userId) {
		this.userId = userId;
	}

	public void setEncPwd(byte[] encPwd) {
		this.encPwd = encPwd;
	}

	public void setSSID(byte[] ssid) {
		this.ssid = ssid;
	}

	public void setChannel(byte[] channel) {
		this.channel = channel;
	}

	public void setSecurity(WiFiSecurity security) {
		this.security = security;
	}

	public void setEncryption(WiFiEncryption encryption) {
		this.encryption = encryption;
	}

	public void setAuthentication(WiFiAuthentication authentication) {
		this.authentication = authentication;
	}

	public void setWEPKeyIndex(byte[] wepKeyIndex) {
		this.wepKeyIndex = wepKeyIndex;
	}

	public void setEncWEPKey(byte[] encWEPKey) {
		this.encWEPKey = encWEPKey;
	}

	public void setEncWPAKey(byte[] encWPAKey) {
		this.encWPAKey = encWPAKey;
	}

	public void setIPSettingType(WiFiIPSetting ipSettingType) {
		this.ipSettingType = ipSettingType;
	}

	public void setIPAddress(byte[] ipAddress) {
		this.ipAddress = ipAddress;
	}

	public void setSubnetMask(byte[] subnetMask) {
		this.subnetMask = subnetMask;
	}

	public void setGateway(byte[] gateway) {
		this.gateway = gateway;
	}

	@Override
	public byte[] toByteArray() {
		// A default record serialises to 26 bytes: seven empty fields of one length byte each,
		// four enum bytes, and three address fields of five bytes each.
		return new RecordBytes().field(userId).field(encPwd).field(ssid).field(channel)
				.value(security.ordinal()).value(encryption.ordinal()).value(authentication.ordinal())
				.field(wepKeyIndex).field(encWEPKey).field(encWPAKey).value(ipSettingType.ordinal())
				.field(ipAddress).field(subnetMask).field(gateway).toByteArray();
	}

	@Override
	public String toString() {
		return "NFCWiFiSetup [userId=" + new String(userId) + ", encPwd=" + Arrays.toString(encPwd) + ", SSID="
				+ new String(ssid) + ", channel=" + Arrays.toString(channel) + ", security=" + security.name()
				+ ", encryption=" + encryption + ", authentication=" + authentication + ", wepKeyIndex="
				+ Arrays.toString(wepKeyIndex) + ", encWEPKey=" + Arrays.toString(encWEPKey) + ", encWPAKey="
				+ Arrays.toString(encWPAKey) + ", ipSettingType=" + ipSettingType + ", ipAddress="
				+ Arrays.toString(ipAddress) + ", subnetMask=" + Arrays.toString(subnetMask) + ", gateway="
				+ Arrays.toString(gateway) + "]";
	}
}
