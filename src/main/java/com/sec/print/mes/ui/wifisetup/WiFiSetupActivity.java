/*
 * Lets the user open the system Wi-Fi picker, and hands over to ManagerActivity as soon as the
 * phone reports a Wi-Fi connection.
 */
package com.sec.print.mes.ui.wifisetup;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.sec.print.mes.BasicActivity;
import com.sec.print.mes.ManagerActivity;
import com.sec.print.mes.R;
import com.sec.print.mes.utils.NFCAppUtils;

/**
 * Shown when the phone is on no Wi-Fi network: offers the system's network picker and, once the
 * phone is on Wi-Fi, goes back to ManagerActivity's Wi-Fi setup tab.
 */
public class WiFiSetupActivity extends BasicActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wifi_setup);
		findViewById(R.id.wifi_setup_select_network_button).setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The check runs on every resume, so coming back from the system picker after joining a
		// network forwards at once. While the phone is still unconnected, the screen stays.
		if (NFCAppUtils.checkWiFiStateIsConnected(this)) {
			Intent intent = new Intent(this, ManagerActivity.class);
			intent.putExtra(ManagerActivity.EXTRA_TAB, 2);
			// CLEAR_TOP together with SINGLE_TOP reuses an existing ManagerActivity and drops the
			// activities above it. The finish() call keeps Back from returning here.
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(intent);
			finish();
		}
	}

	@Override
	public void onClick(View v) {
		startActivity(new Intent("android.net.wifi.PICK_WIFI_NETWORK"));
	}
}
