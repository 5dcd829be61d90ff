/*
 * The record stores the constant's position, so the order of the constants fixes the byte values.
 */
package com.samsung.mobileprint.nfclib.device_setting;

/**
 * What the printer is to set up from a device setting record: its Wi-Fi, or its Wi-Fi Direct.
 */
public enum DeviceSettingType {
	DEVICE_SETTING_WIFI,
	DEVICE_SETTING_WIFI_WFD
}
