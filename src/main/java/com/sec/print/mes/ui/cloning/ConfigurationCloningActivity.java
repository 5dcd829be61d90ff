/*
 * Runs one clone per connection. The NFCConnectActivity hooks supply the printer's model name and
 * then its Wi-Fi Direct IP, and connectedWiFiDirect runs the export or import on a worker thread.
 * The mode is fixed at creation by whether the file path extra is present. The encryption method
 * and key from CloningEncDialog are kept in fields and sent with every clone request.
 */
package com.sec.print.mes.ui.cloning;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.sec.print.mes.R;
import com.sec.print.mes.clone.MESCloneProtocol;
import com.sec.print.mes.clone.exceptions.MESCloneException;
import com.sec.print.mes.dialog.CloningEncDialog;
import com.sec.print.mes.ui.connect.NFCConnectActivity;
import com.sec.print.mes.utils.AccountInfo;
import com.sec.print.mes.utils.NFCAppUtils;

import java.io.File;

/**
 * Device cloning: tagging a printer joins it over Wi-Fi Direct, then its settings are exported to
 * a file in NFCAppUtils.ROOT_FOLDER_PATH, or, when started with EXTRA_IMPORT_FILE_PATH, that file
 * is imported into it.
 */
public class ConfigurationCloningActivity extends NFCConnectActivity implements View.OnClickListener {

	public static final String EXTRA_IMPORT_FILE_PATH = "import_file_path";

	public interface CloningEncryptionListener {
		void setEncMethod(int encMethod);

		void setEncKey(String encKey);
	}

	/**
	 * These defaults are sent when the dialog is never opened: method 0 and an empty key.
	 */
	int encMethod = 0;
	String encKey = "";
	/** The file to import; null in export mode. */
	String importFilePath;
	String modelName;
	/** What the last clone told, shown until the next connection starts. */
	String completedMessage;
	TextView statusText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_configuration_cloning);
		statusText = (TextView) findViewById(R.id.cloning_status_text);
		findViewById(R.id.cloning_encryption_button).setOnClickListener(this);
		importFilePath = getIntent().getStringExtra(EXTRA_IMPORT_FILE_PATH);
		initTextView();
	}

	/** Keeps the method and key that CloningEncDialog's OK gives. */
	CloningEncryptionListener encryptionListener = new CloningEncryptionListener() {
		@Override
		public void setEncMethod(int method) {
			encMethod = method;
		}

		@Override
		public void setEncKey(String key) {
			encKey = key;
		}
	};

	@Override
	public void onClick(View v) {
		// The encryption button is the only view given this listener, so any click opens the
		// dialog.
		new CloningEncDialog(this, encMethod, encKey, encryptionListener).show();
	}

	@Override
	public void initTextView() {
		// The last result comes first, then the export prompt, then the import prompt naming the
		// file.
		if (completedMessage != null) {
			statusText.setText(completedMessage);
		} else if (importFilePath == null) {
			statusText.setText(R.string.cloning_export_tag_printer);
		} else {
			statusText.setText(getString(R.string.cloning_import_tag_printer, new File(importFilePath).getName()));
		}
	}

	@Override
	public void startNFCConnection(String modelName) {
		this.modelName = modelName;
		// Clearing the last result makes the next initTextView fall back to the mode prompt
		// instead of an old message.
		completedMessage = null;
		statusText.setText(getString(R.string.cloning_connecting, modelName));
	}

	@Override
	public void connectedWiFiDirect(final String ipAddress) {
		final String userId = AccountInfo.getAccountID(this);
		final String password = AccountInfo.getAccountPassword(this);
		// Account values and categories are read here before the worker starts, so the request
		// uses the settings in effect at connection time. For example, method 1 with key abc gives
		// encMethod=1&encKey=abc&All=1.
		final String categories = "encMethod=" + encMethod + "&encKey=" + encKey + "&All=1";
		new Thread(new Runnable() {
			@Override
			public void run() {
				MESCloneProtocol cloneProtocol = new MESCloneProtocol();
				try {
					final String message;
					if (importFilePath == null) {
						// The export file goes directly under ROOT_FOLDER_PATH, the folder that
						// ImportListFragment lists, so a finished export appears there.
						String filePath = NFCAppUtils.ROOT_FOLDER_PATH
								+ NFCAppUtils.getCloningDataFileName(ConfigurationCloningActivity.this, modelName);
						cloneProtocol.exportCloningFileToFile(ipAddress, userId, password, categories, filePath);
						message = getString(R.string.cloning_export_done, new File(filePath).getName());
					} else {
						cloneProtocol.importCloningFileFromFile(ipAddress, userId, password, categories, importFilePath);
						message = getString(R.string.cloning_import_done, new File(importFilePath).getName());
					}
					sendCompleteMessage(message);
					// The result is stored and shown through runOnUiThread because the TextView
					// may not be updated from this worker thread.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							completedMessage = message;
							initTextView();
						}
					});
				} catch (final MESCloneException e) {
					// completedMessage does not change on failure, so once the error is handled
					// the text falls back to what it held before this clone.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							NFCAppUtils.handleMESExceptions(ConfigurationCloningActivity.this, e);
							initTextView();
						}
					});
				}
			}
		}).start();
	}
}
