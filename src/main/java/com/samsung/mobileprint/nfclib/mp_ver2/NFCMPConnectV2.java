/*
 * createRecord builds this class when a connect payload's version byte is 2; all parsing is
 * inherited.
 */
package com.samsung.mobileprint.nfclib.mp_ver2;

import com.samsung.mobileprint.nfclib.NFCMPConnect;

/**
 * Version 2 of the mobile print connect record.
 */
public class NFCMPConnectV2 extends NFCMPConnect {
	public NFCMPConnectV2(byte[] payload) {
		super(payload);
	}
}
