package com.sec.print.mes.ui.fragment;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.nfc.NdefMessage;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.samsung.mobileprint.nfclib.DataType;
import com.samsung.mobileprint.nfclib.NFCWriteTag;
import com.samsung.mobileprint.nfclib.NdefMessageType;
import com.samsung.mobileprint.nfclib.RecordType;
import com.samsung.mobileprint.nfclib.SamsungNFCHeader;
import com.samsung.mobileprint.nfclib.SamsungNdefMessage;
import com.samsung.mobileprint.nfclib.device_setting.DeviceSettingType;
import com.samsung.mobileprint.nfclib.device_setting.NFCDeviceSettingRecord;
import com.samsung.mobileprint.nfclib.utils.NFCUtils;
import com.samsung.mobileprint.nfclib.wifi_setup.NFCWiFiSetup;
import com.samsung.mobileprint.nfclib.wifi_setup.WiFiAuthentication;
import com.samsung.mobileprint.nfclib.wifi_setup.WiFiEncryption;
import com.samsung.mobileprint.nfclib.wifi_setup.WiFiIPSetting;
import com.samsung.mobileprint.nfclib.wifi_setup.WiFiSecurity;
import com.sec.print.mes.ManagerActivity;
import com.sec.print.mes.R;
import com.sec.print.mes.dialog.WiFiSettingDialog;
import com.sec.print.mes.ui.wifisetup.WiFiSetupActivity;
import com.sec.print.mes.utils.AccountInfo;
import com.sec.print.mes.utils.NFCAppUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;

/**
 * Reads the current Wi-Fi network, collects key and IP settings through WiFiSettingDialog, and
 * writes them with account data to an NFC tag.
 */
public class WiFiSetupFragment extends Fragment {
	
	public interface WifiInformationListener {
		/** Set IP setting type to WIFI */
		public void setWifiIpSetting(WiFiIPSetting value);
		/** Set password information to WIFI */
		public void setWifiPassword(String value);
		/** Set IP address information to WIFI */
		public void setWifiIpAddress(String value);
		/** Set Subnet Mask information to WIFI */
		public void setWifiSubnetMask(String value);
		/** Set Gateway information to WIFI */
		public void setWifiGateway(String value);
		/** Make recode string */
		public void makeRecodeString();
		/** cancel wifi setting */
		public void cancelWiFiSetting();
	}

	public static WiFiSetupFragment wifisetupFragment;
	
	private View view;
	LinearLayout beforeTagLayout;
	/**
	 * Receives values from WiFiSettingDialog. The setters only store fields; makeRecodeString
	 * turns them into the message to write.
	 */
	WifiInformationListener infoListener = new WifiInformationListener() {
		
		@Override
		public void setWifiSubnetMask(String value) {
			subnet = value;
		}
		
		@Override
		public void setWifiPassword(String value) {
			// An empty password keeps whatever key was set earlier.
			if (TextUtils.isEmpty(value)) {
				// Do nothing.
			} else { 
				// For security types other than WEP, WPA and WPA2, and for a null security (the
				// current network was not found), a nonempty password is ignored.
				if (WiFiSecurity.WIFI_WEP.equals(security)) {
					wepKey = value;
					// Key length decides the WEP width: a 5- or 10-character key gives WEP40, a
					// 13- or 26-character key gives WEP104.
					if (value.length() > 11) {
						encryption = WiFiEncryption.WIFI_WEP104;
					} else {
						encryption = WiFiEncryption.WIFI_WEP40;
					}
				} else if (WiFiSecurity.WIFI_WPA.equals(security) || WiFiSecurity.WIFI_WPA2.equals(security)) {
					wpaKey = value;
				}
			}
		}
		
		@Override
		public void setWifiIpSetting(WiFiIPSetting value) {
			ipSettings = value;
		}
		
		@Override
		public void setWifiIpAddress(String value) {
			ipAddress = value;
		}
		
		@Override
		public void setWifiGateway(String value) {
			gateway = value;
		}
		
		@Override
		public void makeRecodeString() {
			try {
				wifiMessage = SamsungNdefMessage.createMobileSamsungNdefMessage(NdefMessageType.NDEF_MESSAGE_TYPE_MOBILE_WIFI_SETTINGS);
				wifiSetupRecord = (NFCWiFiSetup) wifiMessage.getRecord(RecordType.WIRELESS_SETTING);

				userId = AccountInfo.getAccountID(getActivity());
				password = AccountInfo.getAccountPassword(getActivity());
				// getBytes uses the platform default charset.
				wifiSetupRecord.setUserId(userId.getBytes());
				wifiSetupRecord.setEncPwd(NFCUtils.getEncyptedByteArray(password));
				wifiSetupRecord.setSSID(ssid.getBytes());
				// Channel may be -1 when the frequency was not recognised.
				wifiSetupRecord.setChannel(NFCAppUtils.intToByteArray(channel));
				wifiSetupRecord.setSecurity(security);
				wifiSetupRecord.setEncryption(encryption);
				wifiSetupRecord.setAuthentication(authentication);
				wifiSetupRecord.setWEPKeyIndex(NFCAppUtils.intToByteArray(wepIndex));
				wifiSetupRecord.setEncWEPKey(NFCUtils.getEncyptedByteArray(wepKey));
				wifiSetupRecord.setEncWPAKey(NFCUtils.getEncyptedByteArray(wpaKey));
				wifiSetupRecord.setIPSettingType(ipSettings);
				wifiSetupRecord.setIPAddress(NFCUtils.IPAddressToByteArray(ipAddress));
				wifiSetupRecord.setSubnetMask(NFCUtils.IPAddressToByteArray(subnet));
				wifiSetupRecord.setGateway(NFCUtils.IPAddressToByteArray(gateway));
				
				// Set only after every field has been written. onNewIntent writes to a tag only
				// once this is true.
				isAlreadyMakeString = true;
				
				Log.e("", "[Recode] userId: " + userId);
				Log.e("", "[Recode] ssid: " + ssid);
				Log.e("", "[Recode] channel: " + channel);
				Log.e("", "[Recode] security: " + security);
				Log.e("", "[Recode] encryption: " + encryption);
				Log.e("", "[Recode] authentication: " + authentication);
				Log.e("", "[Recode] wepIndex: " + wepIndex);
				Log.e("", "[Recode] ipSettings: " + ipSettings);
				Log.e("", "[Recode] ipAddress: " + ipAddress);
				Log.e("", "[Recode] subnet: " + subnet);
				Log.e("", "[Recode] gateway: " + gateway);
				
			} catch (Exception e) {
				e.printStackTrace();
				// A message left half built is not written to a tag.
				isAlreadyMakeString = false;
				NFCAppUtils.showDialogMessage(getActivity(), R.string.dialog_wifi_setup_title, R.string.dialog_wifi_wrong_settings, android.R.drawable.ic_dialog_alert);
			}
		}
		
		@Override
		public void cancelWiFiSetting() {
		}
	};
	WiFiSettingDialog dialog;
	
	NFCDeviceSettingRecord deviceSettingRecord = null;
	NFCWiFiSetup wifiSetupRecord = null;
	IntentFilter[] mWriteTagFilters = null;
	NfcAdapter mNfcAdapter = null;
	PendingIntent mNfcPendingIntent;
	SamsungNdefMessage wifiMessage;
	NdefMessage ndefMessage;
	
	/** Encryption of wifi */
	WiFiEncryption encryption;
	/** Authentication of wifi */
	WiFiAuthentication authentication;
	/** Security of wifi */
	WiFiSecurity security;
	
	WiFiIPSetting ipSettings;
	/** WEP key index */
	int wepIndex;
	/** WEP key */
	String wepKey;
	/** WPA key */
	String wpaKey;
	/** String type for IP address */
	String ipAddress;
	/** String type for Subnet mask */
	String subnet;
	/** String type for Gateway */
	String gateway;
	/** Channel of wifi */
	int channel;
	/** SSID of wifi */
	String ssid;
	
	/** User ID of account */
	String userId;
	/** User's password of account */
	String password;
	
	/** NDEF data */
	byte[] NDEFData;
	
	boolean isAlreadyMakeString = false;
	boolean isNFCTagged = false;
	boolean isShowListAtFirst = true;
	
	public static WiFiSetupFragment newInstance() {
		// Each call replaces the shared instance. getInstance returns the most recent one, or null
		// after releaseInstance.
		wifisetupFragment = new WiFiSetupFragment();
		return wifisetupFragment;
	}
	
	/** Get a instance of WiFiSetupFragment. */
	public static WiFiSetupFragment getInstance() {
		if (wifisetupFragment != null) {
			return wifisetupFragment;
		} else {
			return null;
		}
	}
	
	/** Release a instance of WiFiSetupFragment */
	public static void releaseInstance() {
		wifisetupFragment = null;
		System.gc();
	}
	/**
	 * Called to have the fragment instantiate its user interface view. This is
	 * optional, and non-graphical fragments can return null. This will be
	 * called between onCreate(Bundle) and onActivityCreated(Bundle).
	 * 
	 * @param inflater
	 *            The LayoutInflater object that can be used to inflate any
	 *            views in the fragment.
	 * @param container
	 *            If non-null, this is the parent view that the fragment's UI
	 *            should be attached to. The fragment should not add the view
	 *            itselft, but this can be used to generate the LayoutParams of
	 *            the view.
	 * @param savedInstanceState
	 *            If non-null, this fragment is being re-constructed from a
	 *            previous saved state as given here.
	 * 
	 * @return Return the View for the fragment's UI, or null.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		// No view is created when there is no parent container.
		if (container == null) {
			return null;
		}
		
		view = inflater.inflate(
				R.layout.activity_wifi_setup_with_nfc, container, false);
		
		return view;
	}
	
	/**
	 * Called immediately after onCreateView(LayoutInflater, ViewGroup, Bundle)
	 * has returned, but before any saved state has been restored in to the
	 * view. This gives subclasses a chance to initialize themselves once they
	 * know their view hierarchy has been completely created.
	 * 
	 * @param view
	 *            The View returned by onCreateView(LayoutInflater, ViewGroup,
	 *            Bundle).
	 * @param savedInstanceState
	 *            If non-null, this fragment is being re-constructed from a
	 *            previous saved state as given here.
	 */
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
	}

	public void clickedFragment() {
		isShowListAtFirst = true;
		showWiFiSetupDialog();
	}
	
	/** Get a wifi properties */
	private void getWifiInformation() {
		WifiManager wifiManager = (WifiManager) getActivity().getSystemService(Context.WIFI_SERVICE);
		WifiInfo wifiInfo = wifiManager.getConnectionInfo();
		String SSID = wifiInfo.getSSID();
		// With no SSID the flow moves to WiFiSetupActivity and this activity finishes.
		if (SSID == null) {
			Intent mIntent = new Intent(getActivity(), WiFiSetupActivity.class);
			startActivity(mIntent);
			getActivity().finish();
		} else {
			// getSSID wraps a UTF-8 SSID in double quotes; they are stripped so the name compares
			// equal to ScanResult.SSID.
			SSID = SSID.replace("\"", "");
			
			if (wifiInfo != null) {

				WifiConfiguration wifiConfig = null;
				ScanResult scanResult = null;

				try {
					// Both lookups share one try block, so an exception in the first skips the
					// scan result search and leaves scanResult null.
					for (WifiConfiguration conn : wifiManager.getConfiguredNetworks()) {
						if (conn.SSID != null) {
							if(conn.networkId == wifiInfo.getNetworkId()) {
								wifiConfig = conn;
								break;
							}
						}
					}

					// The first scan result with the same name is used. With several access points
					// sharing the SSID, the channel and capabilities come from whichever is listed
					// first.
					for (ScanResult sr : wifiManager.getScanResults()) {
						if (sr.SSID != null) {
							if(sr.SSID.equals(SSID)) {
								scanResult = sr;
								break;
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				if (scanResult != null) {
					try {
						ssid = wifiInfo.getSSID().replace("\"", "");
						channel = getChannelFromFrequency(scanResult.frequency);
						security = getSecurity(scanResult.capabilities);
						encryption = getEncryption(scanResult.capabilities);
						authentication = getAuthentication(scanResult.capabilities);
						// wifiConfig is null when no configured network matches the current
						// network ID. The resulting exception clears scanResult, so the flow falls
						// back to the network selection path.
						wepIndex = wifiConfig.wepTxKeyIndex;
					} catch (Exception e) {
						e.printStackTrace();
						scanResult = null;
					}
				} 

				// The first failed lookup after creation or clickedFragment opens the dialog with
				// its network search list; later failures only show a message.
				if (scanResult == null) {
					if (!isShowListAtFirst) {
						NFCAppUtils.showDialogMessage(getActivity(), R.string.common_information, R.string.dialog_wifi_please_select_wifi, android.R.drawable.ic_dialog_alert);
					} else {
						isShowListAtFirst = false;
						dialog = new WiFiSettingDialog(getActivity(), ssid, security, infoListener);
						dialog.setTitle(R.string.dialog_wifi_setup_title);
						dialog.setStartSearchList(true);
						dialog.setCancelable(false);
						dialog.show();
					}
				} else if (security == null) {
					NFCAppUtils.showDialogMessage(getActivity(), R.string.common_information, R.string.dialog_wifi_not_support_encrypt_security, android.R.drawable.ic_dialog_alert);
				} else {
					dialog = new WiFiSettingDialog(getActivity(), ssid, security, infoListener);
					dialog.setTitle(R.string.dialog_wifi_setup_title);
					dialog.setCancelable(false);
					dialog.show();
				}
			}
		}
	}
	
	
	/** A map of channel number and frequency. */
	private final static ArrayList<Integer> channelsFrequency = new ArrayList<Integer> (
			Arrays.asList(0, 2412, 2417, 2422, 2427, 2432, 2437, 2442, 2447,
					2452, 2457, 2462, 2467, 2472, 2484));
	
	/** Get a frequency of channel */
	public static Integer getFrequencyFromChannel(int channel) {
		// Valid only for channels 0 to 14; any other value throws IndexOutOfBoundsException.
		return channelsFrequency.get(channel);
	}
	
	/** Get a channel number of frequency */
	public static int getChannelFromFrequency(int frequency) {
		// Frequencies not in the 2.4 GHz list are tried against the 5 GHz table. An unknown
		// frequency yields -1, which is then stored as the channel.
		int channelNumber = channelsFrequency.indexOf(frequency);
		if (channelNumber == -1) {
			channelNumber = get5GHzChannelNumber(frequency);
		}
		return channelNumber;
	}
	
    /**
     * Each listed value follows channel = (frequency - 5000) / 5, for example 5180 gives 36 and
     * 5745 gives 149. Unlisted frequencies return -1.
     */
    private static int get5GHzChannelNumber(int freuqency) {
        switch (freuqency) {
        case 5180:
            return 36;
        case 5200:
            return 40;
        case 5220:
            return 44;
        case 5240:
            return 48;
        case 5260:
            return 52;
        case 5280:
            return 56;
        case 5300:
            return 60;
        case 5320:
            return 64;
        case 5500:
            return 100;
        case 5520:
            return 104;
        case 5540:
            return 108;
        case 5560:
            return 112;
        case 5580:
            return 116;
        case 5600:
            return 120;
        case 5620:
            return 124;
        case 5640:
            return 128;
        case 5660:
            return 132;
        case 5680:
            return 136;
        case 5700:
            return 140;
        case 5745:
            return 149;
        case 5765:
            return 153;
        case 5785:
            return 157;
        case 5805:
            return 161;
        case 5825:
            return 165;
        default:
            return -1;
        }
    }
	
	/**
	 * Both WPA and WEP networks report open authentication; only networks with neither report no
	 * authentication. "WPA" also matches "WPA2".
	 */
	private WiFiAuthentication getAuthentication(String capabilities) {
		
		if (capabilities.contains ("WPA")) {
			return WiFiAuthentication.WIFI_OPEN;
		} else if (capabilities.contains("WEP")) {
			return WiFiAuthentication.WIFI_OPEN;
		} else {
			return WiFiAuthentication.WIFI_NO_AUTHENTICATION;
		}
		
	}
	
	/**
	 * CCMP is tested before TKIP, so a mixed "CCMP+TKIP" network is reported as CCMP. WEP is
	 * always reported as 40-bit here; setWifiPassword may later raise it to 104-bit from the key
	 * length.
	 */
	private WiFiEncryption getEncryption(String capabilities) {
		
		if (capabilities.contains("CCMP")) {
			return WiFiEncryption.WIFI_CCMP;
		} else if (capabilities.contains("TKIP")) {
			return WiFiEncryption.WIFI_TKIP;
		} else if (capabilities.contains("WEP")) {
			return WiFiEncryption.WIFI_WEP40;
		} else {
			return WiFiEncryption.WIFI_NO_ENCRYPTION;
		}
	}
	
	/**
	 * Checks WEP first, then WPA2 before WPA, because "WPA2" also contains "WPA". A network
	 * offering both WPA-PSK and WPA2-PSK is reported as WPA2. WPA or WPA2 without PSK leaves the
	 * result null, which the caller treats as unsupported.
	 */
	private WiFiSecurity getSecurity(String capabilities) {
		WiFiSecurity security = null;
		if (capabilities.contains("WEP")) {
			security = WiFiSecurity.WIFI_WEP;
		} else if (capabilities.contains("WPA2")) {
            if (capabilities.contains("PSK")) {
            	security = WiFiSecurity.WIFI_WPA2;
            }
        } else if (capabilities.contains("WPA")) {
            if (capabilities.contains("PSK")) {
            	security = WiFiSecurity.WIFI_WPA;
            }
        } else {
        	security = WiFiSecurity.WIFI_NO_SECURITY;
        }
		return security;
	}
	
	/**
	 * Called when the fragment is visible to the user and actively running.<br>
	 * This is generally tied to Activity.onResume of the containing Activity's
	 * lifecycle.
	 */
	@Override
	public void onResume() {
		super.onResume();
		
		// The tag flag is cleared after the check, so a tag read just before this resume keeps the
		// dialog closed once, and the next resume shows it again.
		showWiFiSetupDialog();
		isNFCTagged = false;
	}
	
	public void showWiFiSetupDialog() {
		// The dialog opens only on tab 2, when no tag was just read and no dialog is already
		// showing.
		if(ManagerActivity.currentSelectedTab == 2 
				&& !isNFCTagged
				&& (dialog == null || !dialog.isShowing())) {
			getWifiInformation();
		}
	}
	
	/**
	 * Called when the Fragment is no longer resumed.<br>
	 * This is generally tied to Activity.onPause of the containing Activity's
	 * lifecycle.
	 */
	public void onPause() {
		super.onPause();
		// Dismissed on pause; the next onResume builds a new one.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	public void onNewIntent(Intent intent) {

		if (NfcAdapter.ACTION_TAG_DISCOVERED.equals(intent.getAction())) {
			isNFCTagged = true;
			Vibrator vib = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);
			vib.vibrate(300L);
			
			if (!isAlreadyMakeString) {
				NFCAppUtils.showDialogMessage(getActivity(), R.string.dialog_wifi_setup_title, R.string.wifi_setup_input_nfc_info, android.R.drawable.ic_dialog_alert);
			} else {
				try {
					SamsungNFCHeader samsungNFCHeader;
					// Reads the header from the first NDEF message already on the tag. Any
					// exception here or in the message building below shows the wrong-value
					// message.
					samsungNFCHeader = SamsungNFCHeader.CreateSamsungHeader(NFCAppUtils.getNdefMessages(intent)[0].toByteArray(), true);
					
					wifiMessage.setRecord(wifiSetupRecord, RecordType.WIRELESS_SETTING);
					Log.d("EasySetup", wifiSetupRecord.toString());
		
					// get Device Setting Record
					deviceSettingRecord = (NFCDeviceSettingRecord) wifiMessage.getRecord(RecordType.DEVICE_SETTING);
		
					// set Field... (Device Setting)
					deviceSettingRecord.setDeviceSetting(DeviceSettingType.DEVICE_SETTING_WIFI);
					deviceSettingRecord.setUserId(AccountInfo.getAccountID(getActivity()).getBytes());
					deviceSettingRecord.setEncPassword(NFCUtils.getEncyptedByteArray(AccountInfo.getAccountPassword(getActivity())));
					// set Device Setting into message
					wifiMessage.setRecord(deviceSettingRecord, RecordType.DEVICE_SETTING);
		
					Log.d("EasySetup", deviceSettingRecord.toString());
		
					// The message is completed before this check, but only a tag whose header
					// reports the active data type is written. A null header is reported as an
					// empty tag.
					if (samsungNFCHeader == null) {
						NFCAppUtils.showDialogMessage(getActivity(), R.string.dialog_wifi_setup_title, R.string.wifi_setup_empty_nfc_tag, android.R.drawable.ic_dialog_alert);
					} else if (samsungNFCHeader != null && samsungNFCHeader.getDataType() == DataType.DATA_TYPE_ACTIVE.getDataTypeValue()) {
						Tag detectedTag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
						try {
							int result = wifiMessage.writeNdefMessage(detectedTag);
							// Only the exact success code counts; any other result shows the
							// write-failed message.
							if (result == NFCWriteTag.ERR_NDEF_MESSAGE_WRITE_SUCCESS) {
								Toast.makeText(getActivity(), getString(R.string.common_success), Toast.LENGTH_LONG).show();
							} else {
								NFCAppUtils.showDialogMessage(getActivity(), R.string.dialog_wifi_setup_title, R.string.common_tag_written_failed, android.R.drawable.ic_dialog_alert);
							}
						} catch (Exception e) {
							e.printStackTrace();
							NFCAppUtils.showDialogMessage(getActivity(), R.string.dialog_wifi_setup_title, R.string.common_tag_written_failed, android.R.drawable.ic_dialog_alert);
						}
					} else {
						NFCAppUtils.showDialogMessage(getActivity(), R.string.dialog_wifi_setup_title, R.string.wifi_setup_not_support_nfc_tag, android.R.drawable.ic_dialog_alert);
					}
					
				} catch (Exception e) {
					e.printStackTrace();
					NFCAppUtils.showDialogMessage(getActivity(), R.string.dialog_wifi_setup_title, R.string.wifi_setup_wrong_value_nfc_tag, android.R.drawable.ic_dialog_alert);
				}
			}
		}
	}

}
