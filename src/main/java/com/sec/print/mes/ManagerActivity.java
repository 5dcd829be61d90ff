/*
 * Hosts the start screen and routes taps, intents and NFC tags. showTab is the one place that
 * switches content. Tab 0 launches another activity, while tabs 1 and 2 swap the fragment in the
 * container and update currentSelectedTab and the highlights. While resumed, foreground dispatch
 * sends discovered tags back here as new intents. Those intents reach the Wi-Fi setup fragment
 * only when tab 2 is showing.
 */
package com.sec.print.mes;

import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentFilter;
import android.nfc.NfcAdapter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.sec.print.mes.ui.cloning.ConfigurationCloningActivity;
import com.sec.print.mes.ui.fragment.ImportListFragment;
import com.sec.print.mes.ui.fragment.WiFiSetupFragment;
import com.sec.print.mes.ui.settings.LoginActivity;
import com.sec.print.mes.ui.settings.SettingsActivity;
import com.sec.print.mes.utils.AccountInfo;

/**
 * The app's start: three tabs in a row and a settings button. Tab 0 opens the export screen, tab 1
 * shows the saved clone files and tab 2 the Wi-Fi setup. An intent extra EXTRA_TAB picks the tab
 * to show.
 */
public class ManagerActivity extends BasicActivity implements View.OnClickListener {

	public static final String EXTRA_TAB = "tab";

	/**
	 * The tab whose content shows; WiFiSetupFragment reads it.
	 */
	public static int currentSelectedTab = 1;

	View[] tabButtons;
	NfcAdapter mNfcAdapter = null;
	PendingIntent mNfcPendingIntent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_manager);
		// An auto-login setting sets the static login flag at start; onClick later reads that flag
		// to choose between settings and login.
		if (AccountInfo.isAutoLogin(this)) {
			AccountInfo.isLogined = true;
		}
		tabButtons = new View[] { findViewById(R.id.manager_tab_export),
				findViewById(R.id.manager_tab_import), findViewById(R.id.manager_tab_wifi_setup) };
		for (View tab : tabButtons) {
			tab.setOnClickListener(this);
		}
		findViewById(R.id.manager_settings_button).setOnClickListener(this);
		// Tab 1 is shown when no EXTRA_TAB is given.
		showTab(getIntent().getIntExtra(EXTRA_TAB, 1));
	}

	@Override
	protected void onResume() {
		super.onResume();
		mNfcAdapter = NfcAdapter.getDefaultAdapter(this);
		if (mNfcAdapter != null) {
			// FLAG_ACTIVITY_SINGLE_TOP makes the tag intent reach this running instance through
			// onNewIntent instead of starting a new one.
			mNfcPendingIntent = PendingIntent.getActivity(this, 0,
					new Intent(this, getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), 0);
			IntentFilter[] filters = new IntentFilter[] { new IntentFilter(NfcAdapter.ACTION_TAG_DISCOVERED) };
			mNfcAdapter.enableForegroundDispatch(this, mNfcPendingIntent, filters, null);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Foreground dispatch may stay on only while the activity is resumed, so it is turned off
		// here to match onResume.
		if (mNfcAdapter != null) {
			mNfcAdapter.disableForegroundDispatch(this);
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		if (NfcAdapter.ACTION_TAG_DISCOVERED.equals(intent.getAction())) {
			// A tag that arrives while another tab shows, or before the fragment exists, is
			// dropped.
			if (currentSelectedTab == 2 && WiFiSetupFragment.getInstance() != null) {
				WiFiSetupFragment.getInstance().onNewIntent(intent);
			}
		} else if (intent.hasExtra(EXTRA_TAB)) {
			showTab(intent.getIntExtra(EXTRA_TAB, 1));
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.manager_tab_export:
			showTab(0);
			break;
		case R.id.manager_tab_import:
			showTab(1);
			break;
		case R.id.manager_tab_wifi_setup:
			showTab(2);
			break;
		case R.id.manager_settings_button:
			startActivity(new Intent(this, AccountInfo.isLogined ? SettingsActivity.class : LoginActivity.class));
			break;
		default:
			break;
		}
	}

	private void showTab(int tab) {
		// Tab 0 only launches the export screen; the container, currentSelectedTab and the
		// highlights stay as they were.
		if (tab == 0) {
			startActivity(new Intent(this, ConfigurationCloningActivity.class));
			return;
		}
		Fragment shown = getSupportFragmentManager().findFragmentById(R.id.manager_fragment_container);
		// Tapping tab 2 while its fragment already shows calls clickedFragment on that fragment
		// instead of building a new one.
		if (tab == 2 && shown != null && shown == WiFiSetupFragment.getInstance()) {
			WiFiSetupFragment.getInstance().clickedFragment();
			return;
		}
		currentSelectedTab = tab;
		// Any tab other than 2 shows the import list. An unexpected number such as 5 shows the
		// list, but no button is highlighted.
		Fragment fragment = (tab == 2) ? WiFiSetupFragment.newInstance() : new ImportListFragment();
		getSupportFragmentManager().beginTransaction().replace(R.id.manager_fragment_container, fragment).commit();
		for (int i = 0; i < tabButtons.length; i++) {
			tabButtons[i].setSelected(i == tab);
		}
	}
}
