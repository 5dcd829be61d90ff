/*
 * Static helpers shared across the app: reading NDEF messages from an NFC intent, handling files
 * and folders, checking Wi-Fi state, building cloning-file names and showing alert dialogs.
 * handleMESExceptions maps each MES exception type to a message and shows it through
 * showDialogMessage. Authentication failures instead go through showDialogMessageWithLogin, which
 * opens LoginActivity.
 */
package com.sec.print.mes.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.nfc.NdefMessage;
import android.nfc.NfcAdapter;
import android.os.Build;
import android.os.Environment;
import android.os.Parcelable;
import android.view.ContextThemeWrapper;

import com.sec.print.mes.R;
import com.sec.print.mes.clone.exceptions.MESAuthenticationException;
import com.sec.print.mes.clone.exceptions.MESCloneException;
import com.sec.print.mes.clone.exceptions.MESDeviceAccessException;
import com.sec.print.mes.clone.exceptions.MESDeviceIOException;
import com.sec.print.mes.clone.exceptions.MESDeviceTimeoutException;
import com.sec.print.mes.clone.exceptions.MESInvalidParametersException;
import com.sec.print.mes.clone.exceptions.MESNotSupportedException;
import com.sec.print.mes.clone.exceptions.MESUnknownException;
import com.sec.print.mes.clone.exceptions.MESWrongUsageException;
import com.sec.print.mes.ui.settings.LoginActivity;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class NFCAppUtils {
	/**
	 * Built once, when the class is first loaded, from the external storage directory plus a fixed
	 * subfolder, and it ends with a slash.
	 */
	public static final String ROOT_FOLDER_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/MobilePrintManager/";
	
	/**
	 * Returns null, not an empty array, when the intent has no NDEF messages extra. Otherwise it
	 * casts each raw Parcelable to NdefMessage, keeping the order.
	 */
	public static NdefMessage[] getNdefMessages(Intent intent) {
		NdefMessage[] msgs = null;
		Parcelable[] rawMsgs = intent.getParcelableArrayExtra(NfcAdapter.EXTRA_NDEF_MESSAGES);
		if (rawMsgs != null) {
			msgs = new NdefMessage[rawMsgs.length];
			for (int i = 0 ; i < rawMsgs.length; i++) {
				msgs[i] = (NdefMessage) rawMsgs[i];
			}
		}
		return msgs;
	}
	
    /**
     * Creates the parent folder of the given file path, not the path itself; for a/b/c.dat it
     * makes a/b. Returns true if that folder already exists or if mkdirs created it.
     */
    public static boolean createFolder(String strFilePath) {
    	File filePath = new File(strFilePath);
    	File folderPath = filePath.getParentFile();
    	if (folderPath.exists()) {
    		return true;
    	} else {
    		return folderPath.mkdirs();
    	}
    }
    
	public static boolean checkWiFiStateIsConnected(Context c) {
		ConnectivityManager connManager = (ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo.State wifi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState();
		// CONNECTING counts as connected, so this returns true while Wi-Fi is still setting up a
		// link.
		if (wifi == NetworkInfo.State.CONNECTED || wifi == NetworkInfo.State.CONNECTING) {
			return true;
		} else {
			return false;
		}
	}
	
	public static boolean checkWiFiStateIsAvailable(Context c) {
		boolean isWifiAvailable;
		try {
			ConnectivityManager connManager = (ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo mWifi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			isWifiAvailable = mWifi.isAvailable();
		} catch (Exception e) {
			isWifiAvailable = true;
			e.printStackTrace();
		}
		return isWifiAvailable;
	}
	
	public static boolean isJellyBeanAndAbove() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
	}
	
	/**
	 * Keeps only the low eight bits, in a single byte. For example, 300 becomes 44, and 255
	 * becomes the byte -1.
	 */
	public static byte[] intToByteArray(int value) {
		byte[] ret = new byte[1];
		ret[0] = (byte) (value & 0xFF);
		return ret;
	}
	
	/**
	 * Builds modelName, an underscore, and then the current time in the yyMMdd_HHmmss pattern
	 * using the device locale. A null modelName becomes the text null through String.valueOf.
	 */
	public static String getCloningDataFileName(Context context, String modelName) {
		Locale current = context.getResources().getConfiguration().locale;
		SimpleDateFormat sdf = new SimpleDateFormat("yyMMdd_HHmmss",current);
		
		String currentDateandTime = sdf.format(new Date());
		
		StringBuilder file_name = new StringBuilder(String.valueOf(modelName));
		file_name.append("_");
		file_name.append(currentDateandTime);
		return file_name.toString();
	} 

	public static void deleteFile(String filePath) {
		File fileToBeDeleted = new File(filePath);
		// Only regular files are deleted; a directory or a missing path is left alone.
		if (fileToBeDeleted.isFile()) {
			fileToBeDeleted.delete();
		}
	}

	/**
	 * Shows a one-button alert with the dialog theme, and OK only dismisses it. show returns at
	 * once, so the caller's code keeps running while the dialog is on screen.
	 */
	public static void showDialogMessage(Context context, int titleRes, int messageRes, int iconResource) {
		new AlertDialog.Builder(new ContextThemeWrapper(context, android.R.style.Theme_Dialog))
		.setIcon(iconResource)
		.setTitle(context.getString(titleRes))
		.setMessage(context.getString(messageRes))
		.setPositiveButton(context.getResources().getString(R.string.common_ok), new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
				dialog.dismiss();
			}
		}).show();
	}
	
	public static void showDialogMessageWithLogin(final Context context, int titleRes, int messageRes, int iconResource) {
		new AlertDialog.Builder(new ContextThemeWrapper(context, android.R.style.Theme_Dialog))
		.setIcon(iconResource)
		.setTitle(context.getString(titleRes))
		.setMessage(context.getString(messageRes))
		.setPositiveButton(context.getResources().getString(R.string.common_ok), new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
				Intent newIntent = new Intent(context, LoginActivity.class);
				// The skip_settings extra makes LoginActivity return to the caller after a
				// successful login instead of opening SettingsActivity.
				newIntent.putExtra("skip_settings", true);
				context.startActivity(newIntent);
				dialog.dismiss();
			}
		}).show();
	}
	
	/**
	 * The first matching instanceof test wins, and MESCloneException is tested only after the more
	 * specific types. Any exception that matches none of them, including non-MES exceptions, gets
	 * the generic error message.
	 */
	public static void handleMESExceptions(Context context, Exception e) {
		if (e instanceof MESAuthenticationException) {
			NFCAppUtils.showDialogMessageWithLogin(context,
					R.string.common_error, R.string.mes_exception_authentication,
					android.R.drawable.ic_dialog_alert);
		} else if (e instanceof MESDeviceAccessException) {
			NFCAppUtils.showDialogMessage(context,
					R.string.common_error, R.string.mes_exception_device_access,
					android.R.drawable.ic_dialog_alert);
		} else if (e instanceof MESDeviceIOException) {
			NFCAppUtils.showDialogMessage(context,
					R.string.common_error, R.string.mes_exception_device_io,
					android.R.drawable.ic_dialog_alert);
		} else if (e instanceof MESDeviceTimeoutException) {
			NFCAppUtils.showDialogMessage(context,
					R.string.common_error, R.string.mes_exception_device_timeout,
					android.R.drawable.ic_dialog_alert);
		} else if (e instanceof MESInvalidParametersException) {
			NFCAppUtils.showDialogMessage(context,
					R.string.common_error, R.string.mes_exception_invalid_parameters,
					android.R.drawable.ic_dialog_alert);
		} else if (e instanceof MESNotSupportedException) {
			NFCAppUtils.showDialogMessage(context,
					R.string.common_error, R.string.mes_exception_not_supported,
					android.R.drawable.ic_dialog_alert);
		} else if (e instanceof MESUnknownException) {
			NFCAppUtils.showDialogMessage(context,
					R.string.common_error, R.string.mes_exception_unknown,
					android.R.drawable.ic_dialog_alert);
		} else if (e instanceof MESWrongUsageException) {
			NFCAppUtils.showDialogMessage(context,
					R.string.common_error, R.string.mes_exception_wrong_usage,
					android.R.drawable.ic_dialog_alert);
		} else if (e instanceof MESCloneException) {
			NFCAppUtils.showDialogMessage(context,
					R.string.common_error, R.string.mes_exception_clone,
					android.R.drawable.ic_dialog_alert);
		} else {
			NFCAppUtils.showDialogMessage(context,
					R.string.common_error, R.string.mes_exception_error,
					android.R.drawable.ic_dialog_alert);
		}
	}
	
}
