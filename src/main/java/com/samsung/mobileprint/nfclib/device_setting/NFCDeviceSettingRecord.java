/*
 * Holds a device setting record's setup type, user ID and encrypted password. The values come
 * either from a parsed payload or from setters applied to empty defaults. toByteArray writes them
 * in the same order that the parsing constructor reads them.
 */
package com.samsung.mobileprint.nfclib.device_setting;

import com.samsung.mobileprint.nfclib.INFCRecord;
import com.samsung.mobileprint.nfclib.utils.RecordBytes;

import java.util.Arrays;

/**
 * Tells a printer what to set up, with the account that may do it.
 */
public class NFCDeviceSettingRecord implements INFCRecord {
	/**
	 * With these defaults, a new record serialises to three zero bytes: setting 0 followed by two
	 * empty fields.
	 */
	private DeviceSettingType deviceSetting = DeviceSettingType.DEVICE_SETTING_WIFI;
	private byte[] userId = new byte[0];
	private byte[] encPassword = new byte[0];

	public NFCDeviceSettingRecord() {
	}

	public NFCDeviceSettingRecord(byte[] payload) {
		RecordBytes fields = new RecordBytes(payload);
		// The stored byte indexes values() directly, so only 0 and 1 are accepted; any other value
		// throws ArrayIndexOutOfBoundsException.
		deviceSetting = DeviceSettingType.values()[fields.nextValue()];
		userId = fields.nextField();
		encPassword = fields.nextField();
	}

	public void setDeviceSetting(DeviceSettingType deviceSetting) {
		this.deviceSetting = deviceSetting;
	}

	public void setUserId(byte[] userId) {
		this.userId = userId;
	}

	public void setEncPassword(byte[] encPassword) {
		this.encPassword = encPassword;
	}

	@Override
	public byte[] toByteArray() {
		return new RecordBytes().value(deviceSetting.ordinal()).field(userId).field(encPassword).toByteArray();
	}

	@Override
	public String toString() {
		return "NFCDeviceSettingRecord [deviceSetting=" + deviceSetting + ", userId=" + new String(userId)
				+ ", encPassword=" + Arrays.toString(encPassword) + "]";
	}
}
