/*
 * The app's start on this machine. Robolectric is the host: this starts the manifest's launcher
 * activity (or the activity that -Dactivity names) with the stand-ins of stubs/ in place (NFC on,
 * one printer in Wi-Fi Direct range, the printer's clone server where MESCLONE_DEVICE points),
 * clicks the views whose id names -Dclick lists (comma-separated), prints the app's log and the
 * texts on its screen, and saves a PNG screenshot in target/screenshot.png.
 * Run it as the README says: mvn test -Dtest=Start [-Dactivity=...] [-Dclick=...]
 */
package stubs.host;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

import stubs.printer.ClonePrinter;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

	@Test
	public void start() throws Exception {
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
		ShadowWifiDirect.putInRange("02:11:22:33:44:55", "Office Printer", null, true);
		ShadowLog.stream = System.out;
		try (ClonePrinter printer = ClonePrinter.atSetting()) {
			String name = System.getProperty("activity", "");
			Intent intent = name.isEmpty()
					? RuntimeEnvironment.getApplication().getPackageManager()
							.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName())
					: new Intent().setClassName(RuntimeEnvironment.getApplication(), name);
			Activity activity = Robolectric.buildActivity(
					Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
			ShadowLooper.idleMainLooper();
			for (String id : System.getProperty("click", "").split(",")) {
				if (!id.isEmpty()) {
					activity.findViewById(activity.getResources().getIdentifier(id, "id", activity.getPackageName())).performClick();
					ShadowLooper.idleMainLooper();
				}
			}
			View root = activity.getWindow().getDecorView();
			System.out.println("== " + activity.getClass().getName());
			printTexts(root);
			Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
			root.draw(new Canvas(bitmap));
			try (FileOutputStream out = new FileOutputStream("target/screenshot.png")) {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			System.out.println("== screenshot: target/screenshot.png");
		}
	}

	private static void printTexts(View view) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println(((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printTexts(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
