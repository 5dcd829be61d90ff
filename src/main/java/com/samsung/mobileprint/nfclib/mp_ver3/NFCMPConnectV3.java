/*
 * createRecord builds this class when a connect payload's version byte is 3; all parsing is
 * inherited.
 */
package com.samsung.mobileprint.nfclib.mp_ver3;

import com.samsung.mobileprint.nfclib.NFCMPConnect;

/**
 * Version 3 of the mobile print connect record.
 */
public class NFCMPConnectV3 extends NFCMPConnect {
	public NFCMPConnectV3(byte[] payload) {
		super(payload);
	}
}
