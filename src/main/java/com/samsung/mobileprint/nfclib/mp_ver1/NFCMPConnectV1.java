/*
 * createRecord builds this class when a connect payload's version byte is 1; all parsing is
 * inherited.
 */
package com.samsung.mobileprint.nfclib.mp_ver1;

import com.samsung.mobileprint.nfclib.NFCMPConnect;

/**
 * Version 1 of the mobile print connect record.
 */
public class NFCMPConnectV1 extends NFCMPConnect {
	public NFCMPConnectV1(byte[] payload) {
		super(payload);
	}
}
