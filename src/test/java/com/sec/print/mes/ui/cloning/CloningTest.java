/*
 * End-to-end tests of the cloning screens. Tapping a printer tag in ConfigurationCloningActivity
 * exports its settings into the app folder. ManagerActivity lists that file and picks it, and a
 * second tag imports it back. The tests also check that a wrong password offers log-in, and that
 * the encryption dialog refuses an empty key. setUp starts the printer stub, puts a Wi-Fi Direct
 * peer in range under MAC, stores the account password, and empties the export folder so file
 * counts start at zero.
 */
package com.sec.print.mes.ui.cloning;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.sec.print.mes.ManagerActivity;
import com.sec.print.mes.R;
import com.sec.print.mes.dialog.CloningEncDialog;
import com.sec.print.mes.ui.settings.LoginActivity;
import com.sec.print.mes.utils.AccountInfo;
import com.sec.print.mes.utils.NFCAppUtils;
import com.sec.print.mes.utils.SettingsAdapter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import stubs.host.ShadowNdef;
import stubs.host.ShadowWifiDirect;
import stubs.printer.ClonePrinter;
import stubs.printer.PrinterTag;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CloningTest {
	private static final String MAC = "02:11:22:33:44:55";
	private ClonePrinter printer;

	@Before
	public void setUp() throws Exception {
		printer = ClonePrinter.atSetting();
		ShadowWifiDirect.putInRange(MAC, "Office", null, true);
		AccountInfo.setAccountPassword(RuntimeEnvironment.getApplication(), "sec00000");
		File[] old = new File(NFCAppUtils.ROOT_FOLDER_PATH).listFiles();
		// listFiles returns null when the folder doesn't exist, and the loop condition treats that
		// as nothing to delete.
		for (int i = 0; old != null && i < old.length; i++) {
			old[i].delete();
		}
	}

	@After
	public void tearDown() throws Exception {
		printer.close();
		ShadowWifiDirect.clearRange();
	}

	/** Tags the printer and waits until the clone that follows is done. */
	private static ConfigurationCloningActivity tagPrinter(Intent intent, BooleanSupplier done) throws Exception {
		return tagPrinter(Robolectric.buildActivity(ConfigurationCloningActivity.class, intent).setup(), done);
	}

	private static ConfigurationCloningActivity tagPrinter(ActivityController<ConfigurationCloningActivity> controller,
			BooleanSupplier done) throws Exception {
		controller.newIntent(ShadowNdef.tagIntent(PrinterTag.message(PrinterTag.WIFI_WFD_ON, 1, "Office", MAC, null)));
		// The clone finishes asynchronously, so this polls done up to 200 times with 25 ms pauses,
		// about 5 s in all. Each pass idles the main looper so posted callbacks run. Nothing fails
		// on timeout here; the assertions that follow catch it.
		for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(25);
		}
		// One last idle runs the callbacks that were posted after done turned true.
		ShadowLooper.idleMainLooper();
		return controller.get();
	}

	private static CloningEncDialog chooseEncryption(ConfigurationCloningActivity activity, String key) {
		activity.findViewById(R.id.cloning_encryption_button).performClick();
		CloningEncDialog dialog = (CloningEncDialog) ShadowDialog.getLatestDialog();
		((Spinner) dialog.findViewById(R.id.dialog_cloning_enc_spinner)).setSelection(1);
		// Idling lets the spinner's selection of the second method take effect before the key is
		// typed and OK is pressed.
		ShadowLooper.idleMainLooper();
		((EditText) dialog.findViewById(R.id.dialog_cloning_enc_key)).setText(key);
		dialog.findViewById(R.id.dialog_cloning_enc_ok).performClick();
		return dialog;
	}

	@Test
	public void exportedFileListsAndImportsIntoThePrinter() throws Exception {
		final File folder = new File(NFCAppUtils.ROOT_FOLDER_PATH);
		ActivityController<ConfigurationCloningActivity> controller = Robolectric.buildActivity(ConfigurationCloningActivity.class).setup();
		chooseEncryption(controller.get(), "k1");
		// Done as soon as the export folder holds any file.
		tagPrinter(controller, () -> folder.list() != null && folder.list().length > 0);
		File[] files = folder.listFiles();
		assertEquals(1, files.length);
		// The exported file name starts with the model name from the tag followed by an
		// underscore.
		assertTrue(files[0].getName().startsWith("Office_"));
		assertArrayEquals(printer.getSettings(), Files.readAllBytes(files[0].toPath()));
		// Key k1 reaches the device as encMethod=1 with encKey=k1, since the spinner's second
		// entry was chosen.
		assertEquals("encMethod=1&encKey=k1&All=1", printer.getLastCategories());

		ManagerActivity manager = Robolectric.setupActivity(ManagerActivity.class);
		ShadowLooper.idleMainLooper();
		ListView list = (ListView) manager.findViewById(R.id.import_list_view);
		SettingsAdapter adapter = (SettingsAdapter) list.getAdapter();
		assertEquals(1, adapter.getCount());
		assertEquals(files[0].getName(), adapter.getItem(0).getFirstString());
		// A row click marks the item as selected, and the row's arrow then starts
		// ConfigurationCloningActivity for the import.
		list.performItemClick(null, 0, 0);
		assertTrue(adapter.getItem(0).isSelected());
		adapter.getView(0, null, list).findViewById(R.id.settings_arrow).performClick();
		Intent importIntent = shadowOf(manager).getNextStartedActivity();
		assertEquals(ConfigurationCloningActivity.class.getName(), importIntent.getComponent().getClassName());

		final byte[] edited = "<settings><copy paper=\"Letter\"/></settings>".getBytes();
		// The file is overwritten after it was listed, so the printer ending up with these bytes
		// shows the import reads the file when it runs.
		Files.write(files[0].toPath(), edited);
		final String name = files[0].getName();
		tagPrinter(importIntent, () -> name.equals(printer.getLastFileName()));
		assertArrayEquals(edited, printer.getSettings());
	}

	@Test
	public void wrongPasswordOffersLogIn() throws Exception {
		AccountInfo.setAccountPassword(RuntimeEnvironment.getApplication(), "wrong");
		// With the stored password wrong, the tag flow ends in an AlertDialog that shows the
		// authentication message.
		ConfigurationCloningActivity activity = tagPrinter(new Intent(), () -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(activity.getString(R.string.mes_exception_authentication),
				((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		Intent login = shadowOf(activity).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		// skip_settings makes LoginActivity return a result instead of moving on to settings, as
		// SettingsTest checks.
		assertTrue(login.getBooleanExtra("skip_settings", false));
	}

	@Test
	public void encryptionWithoutKeyKeepsTheDialogOpen() {
		ConfigurationCloningActivity activity = Robolectric.setupActivity(ConfigurationCloningActivity.class);
		// With an empty key, a message asking for a password appears on top, and the encryption
		// dialog stays open.
		CloningEncDialog dialog = chooseEncryption(activity, "");
		Dialog message = ShadowDialog.getLatestDialog();
		assertEquals(activity.getString(R.string.login_activity_input_password),
				((TextView) message.findViewById(android.R.id.message)).getText().toString());
		assertTrue(dialog.isShowing());
	}
}
