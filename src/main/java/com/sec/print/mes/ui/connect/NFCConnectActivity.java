/*
 * Reads NFC tags tapped while this activity is in the foreground and uses the printer status byte
 * in a Samsung-format NDEF message to choose between starting a Wi-Fi Direct connection and
 * writing the account's device-setting record back to the tag. onResume turns on foreground
 * dispatch so taps arrive in onNewIntent, and onPause turns it off again. onNewIntent keeps the
 * parsed message in samsungMessage, which connectToWiFiDirect and its retry path read later.
 * Connection progress and errors come back through wfdConnectionListener, which shows at most one
 * alert per tap.
 */
package com.sec.print.mes.ui.connect;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.nfc.NdefMessage;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.widget.Toast;

import com.samsung.mobileprint.nfclib.DataType;
import com.samsung.mobileprint.nfclib.INFCRecord;
import com.samsung.mobileprint.nfclib.NFCWriteTag;
import com.samsung.mobileprint.nfclib.NdefMessageType;
import com.samsung.mobileprint.nfclib.RecordType;
import com.samsung.mobileprint.nfclib.SamsungNFCHeader;
import com.samsung.mobileprint.nfclib.SamsungNdefMessage;
import com.samsung.mobileprint.nfclib.device_setting.DeviceSettingType;
import com.samsung.mobileprint.nfclib.device_setting.NFCDeviceSettingRecord;
import com.samsung.mobileprint.nfclib.mp_ver1.NFCMPConnectV1;
import com.samsung.mobileprint.nfclib.mp_ver2.NFCMPConnectV2;
import com.samsung.mobileprint.nfclib.mp_ver3.NFCMPConnectV3;
import com.samsung.mobileprint.nfclib.status.NFCPrinterStatusRecord;
import com.samsung.mobileprint.nfclib.utils.NFCUtils;
import com.samsung.mobileprint.nfclib.wfdconnect.WFDConnect;
import com.samsung.mobileprint.nfclib.wifi_setup.NFCWiFiSetup;
import com.sec.print.mes.BasicActivity;
import com.sec.print.mes.R;
import com.sec.print.mes.dialog.NFCConnectionDialog;
import com.sec.print.mes.utils.AccountInfo;
import com.sec.print.mes.utils.NFCAppUtils;

public class NFCConnectActivity extends BasicActivity {

	PendingIntent mNfcPendingIntent;
	NdefMessage ndefMessage;
	
	NFCWiFiSetup record = null;
	IntentFilter[] mWriteTagFilters = null;
	NfcAdapter mNfcAdapter = null;
	/**
	 * Set by showErrorMessage and cleared only when a new tag is tapped in onNewIntent; dismissing
	 * the alert does not clear it, so later errors stay silent until the next tap.
	 */
	boolean isShowErrorDialog = false;
	byte[] NDEFData;
	/**
	 * Last active message parsed in onNewIntent; it stays null until a tag with an active header
	 * is read, and retries from the PIN-failure dialog reuse it.
	 */
	SamsungNdefMessage samsungMessage;
	/**
	 * PIN-failure retry dialog; while it is showing, a no-device-found status is not reported.
	 */
	NFCConnectionDialog dialog;
	
	/**
	 * Values of the first printer-status byte; only WIFI_WFD_ON (6) leads to the Wi-Fi Direct
	 * path, and any other value leads to the tag-writing path.
	 */
	public static final byte WIFI_NA = 1;
	public static final byte WIFI_ON = 2;
	public static final byte WIFI_WFD_ON = 6;
	
	/**
	 * Message codes for connectHandler; SHOW_TOAST_MESSAGE expects a String in msg.obj.
	 */
	public static final int CLOSE_ACTIVITY = 1;
	public static final int SHOW_TOAST_MESSAGE = 2;

	/**
	 * Created with the thread of the activity's construction, so messages posted from other
	 * threads are handled there.
	 */
	@SuppressLint("HandlerLeak")
	Handler connectHandler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			switch (msg.what)
			{
				case CLOSE_ACTIVITY:
					finish();
					break;
				case SHOW_TOAST_MESSAGE:
					Toast.makeText(getApplicationContext(), (String)msg.obj, Toast.LENGTH_LONG).show();
					break;
				default:
					break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		// On devices without NFC the adapter is null, no dispatch is set up and taps never reach
		// onNewIntent.
		mNfcAdapter = NfcAdapter.getDefaultAdapter(this);
		if (mNfcAdapter != null)
		{
			// FLAG_ACTIVITY_SINGLE_TOP makes the tag intent reuse this instance and arrive through
			// onNewIntent instead of starting a new activity.
			mNfcPendingIntent = PendingIntent.getActivity(
						this,
						0,
						new Intent(this, getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP),
						0);
			
			IntentFilter tagDetected = new IntentFilter(NfcAdapter.ACTION_TAG_DISCOVERED);
			mWriteTagFilters = new IntentFilter[] { tagDetected };
			
			mNfcAdapter.enableForegroundDispatch(this, mNfcPendingIntent,  mWriteTagFilters, null);
		}
	}
	
	@Override
	protected void onPause()
	{
		super.onPause();
		if (mNfcAdapter != null)
		{
			// Foreground dispatch must be released before the activity leaves the foreground;
			// onResume enables it again.
			mNfcAdapter.disableForegroundDispatch(this);
		}
	}
	
	@Override
	protected void onNewIntent(Intent intent)
	{
		if (NfcAdapter.ACTION_TAG_DISCOVERED.equals(intent.getAction()))
		{
			Vibrator vb = (Vibrator)getSystemService(VIBRATOR_SERVICE);
			vb.vibrate(300);
			
			// Reset so that errors reported for this tap can show an alert again.
			isShowErrorDialog = false;
			try
			{
				NdefMessage[] messages = NFCAppUtils.getNdefMessages(intent);
				if(messages == null)
				{
					NFCAppUtils.showDialogMessage(this, R.string.common_information, R.string.wifi_setup_wrong_value_nfc_tag, android.R.drawable.ic_dialog_alert);
				}
				else
				{
					// Only the first NDEF message is examined, and its header must carry the
					// active data type before any record is read.
					SamsungNFCHeader header = SamsungNFCHeader.CreateSamsungHeader(messages[0].toByteArray(), true);
					if (header == null)
					{
						NFCAppUtils.showDialogMessage(this, R.string.common_information, R.string.wifi_setup_empty_nfc_tag, android.R.drawable.ic_dialog_alert);
					}
					else if (header.getDataType() == DataType.DATA_TYPE_ACTIVE.getDataTypeValue())
					{
						samsungMessage = SamsungNdefMessage.createSamsungNdefMessage(messages[0]);
						INFCRecord statusRecord = samsungMessage.getRecord(RecordType.PRINTER_STATUS);
						if (statusRecord != null)
						{
							// A status record of any other class is ignored without a message.
							if(statusRecord instanceof NFCPrinterStatusRecord)
							{
								byte[] printerStatus = ((NFCPrinterStatusRecord) statusRecord).getPrinterStatus();
								
								// An empty status array throws here and ends in the catch below
								// with the wrong-value toast.
								Log.d("EasySetup", "NFCPrinterStatusRecord is: " +printerStatus[0]);
								if(printerStatus[0] == WIFI_WFD_ON)
								{
									connectToWiFiDirect();
								}
								else
								{
									// The tag is written first, then the prompt to turn on Wi-Fi
									// Direct is shown whatever the write result.
									writeDeviceSettingRecord(intent);
									NFCAppUtils.showDialogMessage(this, R.string.common_information, R.string.connect_turn_on_wifi_direct, android.R.drawable.ic_dialog_alert);
								}
							}
						}
						else
						{
							NFCAppUtils.showDialogMessage(this, R.string.common_information, R.string.wifi_setup_not_support_nfc_tag, android.R.drawable.ic_dialog_alert);
						}
					}
					else
					{
						NFCAppUtils.showDialogMessage(this, R.string.common_information, R.string.wifi_setup_not_support_nfc_tag, android.R.drawable.ic_dialog_alert);
					}
				}
			}
			catch (Exception e)
			{
				// Any parsing failure, including an empty message array, is reported only as a
				// toast.
				e.printStackTrace();
				Toast.makeText(getApplicationContext(), getString(R.string.wifi_setup_wrong_value_nfc_tag), Toast.LENGTH_LONG).show();
			}
		}
	}

	public void connectToWiFiDirect()
	{
		// No active tag has been read yet, so there is nothing to connect to.
		if(samsungMessage == null)
		{
			Toast.makeText(this, getString(R.string.connect_tag_to_printer_message), Toast.LENGTH_LONG).show();
		}
		else
		{
			// Each connect record version starts Wi-Fi Direct with the shared listener and
			// supplies its model name; a record of another class leaves modelName empty, yet
			// startNFCConnection is still called.
			INFCRecord record = samsungMessage.getRecord(RecordType.MOBILE_PRINT_CONNECT);
			String modelName = "";
			if (record != null)
			{
				if (record instanceof NFCMPConnectV1)
				{
					((NFCMPConnectV1) record).connectWFD(getApplicationContext(), wfdConnectionListener);
					modelName = new String(((NFCMPConnectV1) record).getModelName());
					Log.d("EasySetup", ((NFCMPConnectV1) record).toString());
				}
				else if (record instanceof NFCMPConnectV2)
				{
					((NFCMPConnectV2) record).connectWFD(getApplicationContext(), wfdConnectionListener);
					modelName = new String(((NFCMPConnectV2) record).getModelName());
					Log.d("EasySetup", ((NFCMPConnectV2) record).toString());
				}
				else if (record instanceof NFCMPConnectV3)
				{
					((NFCMPConnectV3) record).connectWFD(getApplicationContext(), wfdConnectionListener);
					modelName = new String(((NFCMPConnectV3) record).getModelName());
					Log.d("EasySetup", ((NFCMPConnectV3) record).toString());
				}	
				startNFCConnection(modelName);
			}
		}
	}

	@SuppressWarnings("deprecation")
	public void writeDeviceSettingRecord(Intent intent)
	{
		try
		{
			// This local variable hides the field, so the tag's parsed message stays in
			// samsungMessage for later connection attempts.
			SamsungNdefMessage samsungMessage = SamsungNdefMessage.createMobileSamsungNdefMessage(
					NdefMessageType.NDEF_MESSAGE_TYPE_MOBILE_DEVICE_CLONING);
			NFCDeviceSettingRecord deviceSettingRecord = (NFCDeviceSettingRecord) samsungMessage
					.getRecord(RecordType.DEVICE_SETTING);
			deviceSettingRecord.setDeviceSetting(DeviceSettingType.DEVICE_SETTING_WIFI_WFD);
			deviceSettingRecord.setUserId(AccountInfo.getAccountID(getApplicationContext()).getBytes());
			// The user ID goes in as raw string bytes, while the password is passed through
			// NFCUtils.getEncyptedByteArray first.
			deviceSettingRecord.setEncPassword(NFCUtils.getEncyptedByteArray(AccountInfo.getAccountPassword(getApplicationContext())));
			Log.d("EasySetup", "ID = "+AccountInfo.getAccountID(getApplicationContext()));
			samsungMessage.setRecord(deviceSettingRecord, RecordType.DEVICE_SETTING);
			// The tag is parsed again from the intent; a null array throws at messages[0] and is
			// swallowed by the outer catch without a dialog.
			NdefMessage[] messages = NFCAppUtils.getNdefMessages(intent);
			SamsungNFCHeader header = SamsungNFCHeader.CreateSamsungHeader(messages[0].toByteArray(), true);
			Log.d("EasySetup", deviceSettingRecord.toString());
			if (header == null)
			{
				NFCAppUtils.showDialogMessage(this, R.string.dialog_wifi_setup_title, R.string.wifi_setup_empty_nfc_tag,
						android.R.drawable.ic_dialog_alert);
			}
			else if (header == null 
					|| header.getDataType() != DataType.DATA_TYPE_ACTIVE.getDataTypeValue() )
			{
				NFCAppUtils.showDialogMessage(this, R.string.dialog_wifi_setup_title, R.string.wifi_setup_not_support_nfc_tag,
						android.R.drawable.ic_dialog_alert);
			}
			else
			{
				// Write tag
				Tag detectedTag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
				try
				{
					// Any result other than the success code, or an exception, shows the
					// write-failed dialog; success shows nothing here.
					int result = samsungMessage.writeNdefMessage(detectedTag);
					if (result != NFCWriteTag.ERR_NDEF_MESSAGE_WRITE_SUCCESS)
					{
						NFCAppUtils.showDialogMessage(this, R.string.dialog_wifi_setup_title,
								R.string.common_tag_written_failed, android.R.drawable.ic_dialog_alert);
					}
				}
				catch (Exception e)
				{
					e.printStackTrace();
					NFCAppUtils.showDialogMessage(this, R.string.dialog_wifi_setup_title,
							R.string.common_tag_written_failed, android.R.drawable.ic_dialog_alert);
				}
			}
		}
		catch (Exception e)
		{
			// Failures while building the record are only logged, so the caller's turn-on prompt
			// still appears.
			e.printStackTrace();
		}
	}

	public void startNFCConnection(String modelName)
	{
		
	}
	
	public void connectedWiFiDirect(String ipAddress)
	{
		
	}
	
	public void showErrorMessage(String title, String message)
	{
		// The flag is set before the finishing check, so a tap whose alert was skipped because the
		// activity was finishing also suppresses later alerts.
		if (!isShowErrorDialog)
		{
			isShowErrorDialog = true;

			final AlertDialog.Builder alertDialog = new AlertDialog.Builder(new ContextThemeWrapper(this, android.R.style.Theme_Dialog))
					.setTitle(title)
					.setMessage(message)
					.setPositiveButton(getResources().getString(R.string.common_ok), new DialogInterface.OnClickListener()
					{

						@Override
						public void onClick(DialogInterface dialog, int which)
						{
							dialog.dismiss();
						}
					});
			
			// Showing a dialog for a finishing activity would fail, so it is skipped.
			if (!isFinishing())
			{
				// Posting to the UI thread lets this method be called from the listener on any
				// thread.
				runOnUiThread(new Runnable()
				{

					@Override
					public void run()
					{
						alertDialog.show();
					}
				});
			}
		}
	}
	
	public void initTextView()
	{
		
	}
	
	public void sendCompleteMessage(String str)
	{
		// The text is handed to connectHandler, which shows it as a long toast on the handler's
		// thread.
		Message msg = new Message();
		msg.what = SHOW_TOAST_MESSAGE;
		msg.obj = str;
		connectHandler.sendMessage(msg);
	}
	
	WFDConnect.IWFDConnectionStatusListener wfdConnectionListener = new WFDConnect.IWFDConnectionStatusListener() {
		
		@Override
		public void onWFDConnectionStatusUpdate(int StatusType, int message, String info) {
			Log.e("", "onWFDConnectionStatusUpdate StatusType: "+StatusType+" message: "+message+" info: "+info);
			// Of the progress updates, only the obtained IP address is acted on, passing info as
			// the address.
			if(StatusType == WFDConnect.MSG_TYPE_PROGRESS){
				switch (message) {
				case WFDConnect.MSG_WIFIDIRECT_GOT_IPADDRESS:
					connectedWiFiDirect(info);
					break;
					
				default:
					break;
				}
			}else{
				// Every non-progress status type is handled as an error code.
				switch (message) {
				case WFDConnect.MSG_WIFIDIRECT_TURNED_OFF:
					showErrorMessage(getString(R.string.home_activity_turned_off_wifi),getString(R.string.home_activity_turned_off_wifi_message));
					break;
					
				case WFDConnect.MSG_WIFIDIRECT_DISCOVERYFAIL:
					showErrorMessage(getString(R.string.home_activity_device_discovery_failed), getString(R.string.home_activity_device_not_found_message));
					break;
					
				case WFDConnect.MSG_WIFIDIRECT_NO_DEVICE_FOUND:
					// Skip the error while the connection dialog is still open
					if (dialog != null && dialog.isShowing())
					{
						
					}
					else
					{
						showErrorMessage(getString(R.string.home_activity_device_not_found), getString(R.string.home_activity_device_not_found_message));
					}
					break;
					
				case WFDConnect.MSG_WIFIDIRECT_PIN_CONECTION_FAILED:
					try{
						// A fresh dialog replaces any earlier one; its retry calls
						// connectToWiFiDirect again with the stored samsungMessage.
						dialog = new NFCConnectionDialog(NFCConnectActivity.this, new NFCConnectionDialog.NFCConnectionInterface() {
							
							@Override
							public void retryToConnectWFD() {
								connectToWiFiDirect();
							}
						});
						
						if(dialog != null)
							dialog.show();

					}catch(Exception e){e.printStackTrace();}
					break;

				default:
					break;
				}
				// Runs after every non-progress status, whichever error branch was taken.
				initTextView();
			}
		}
	};
}
