/*
 * Runs the cloning protocol against a ClonePrinter stub that plays the device. It covers reading
 * the categories XML, exporting to bytes or to a file, and importing from a file. It also checks
 * that each failure maps to its exact exception class, that a socket which accepts but never
 * answers causes a timeout, and that cancel ends a call. After each test the stub is closed and
 * the timeouts the tests change are set back to 10, 60 and 10.
 */
package com.sec.print.mes.clone;

import com.sec.print.mes.clone.exceptions.MESAuthenticationException;
import com.sec.print.mes.clone.exceptions.MESCloneException;
import com.sec.print.mes.clone.exceptions.MESDeviceAccessException;
import com.sec.print.mes.clone.exceptions.MESDeviceTimeoutException;
import com.sec.print.mes.clone.exceptions.MESInvalidParametersException;
import com.sec.print.mes.clone.exceptions.MESWrongUsageException;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import stubs.printer.ClonePrinter;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

@RunWith(RobolectricTestRunner.class)
public class CloneProtocolTest {
	private static final String IP = "192.168.3.1";
	/**
	 * Uses encryption method 0 with an empty key and All=1; the export test checks the device
	 * receives this string unchanged.
	 */
	private static final String CATEGORIES = "encMethod=0&encKey=&All=1";

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	private ClonePrinter printer;
	private final MESCloneProtocol clone = new MESCloneProtocol();

	@Before
	public void startPrinter() throws Exception {
		printer = ClonePrinter.atSetting();
	}

	@After
	public void stopPrinter() throws Exception {
		printer.close();
		clone.setConnectionTimeout(10);
		clone.setExportCommandTimeout(60);
		clone.setCancelTimeout(10);
	}

	@Test
	public void categoriesExportAndImportReachTheDevice() throws Exception {
		assertArrayEquals(ClonePrinter.CATEGORIES_XML, clone.getCloningCategoriesXML(IP, "admin", "sec00000"));

		// The out folder doesn't exist beforehand, so the read below only succeeds if the export
		// creates the parent directory.
		File exported = new File(folder.getRoot(), "out/exported.xml");
		clone.exportCloningFileToFile(IP, "admin", "sec00000", CATEGORIES, exported.getPath());
		assertArrayEquals(printer.getSettings(), Files.readAllBytes(exported.toPath()));
		assertEquals(CATEGORIES, printer.getLastCategories());

		File backup = folder.newFile("backup.xml");
		byte[] data = "<settings><copy paper=\"Letter\"/></settings>".getBytes();
		Files.write(backup.toPath(), data);
		clone.importCloningFileFromFile(IP, "admin", "sec00000", "encMethod=1&encKey=k&All=1", backup.getPath());
		// The device receives the file's base name, not its full path.
		assertEquals("backup.xml", printer.getLastFileName());
		// Exporting again returns the imported bytes, which shows the import replaced the stub's
		// settings.
		assertArrayEquals(data, clone.exportCloningFile(IP, "admin", "sec00000", CATEGORIES));
	}

	@Test
	public void failuresThrowTheirExceptions() throws Exception {
		// The mapping checked here: a wrong password gives authentication, null import data gives
		// invalid parameters, and cancel with nothing running gives wrong usage.
		expect(MESAuthenticationException.class, () -> clone.getCloningCategoriesXML(IP, "admin", "wrong"));
		expect(MESInvalidParametersException.class, () -> clone.importCloningFile(IP, "admin", "sec00000", CATEGORIES, null));
		expect(MESWrongUsageException.class, clone::cancel);
		printer.close();
		// With the device closed, an empty target path still gives the base exception class
		// itself. A request that does reach the network gives device access instead.
		expect(MESCloneException.class, () -> clone.exportCloningFileToFile(IP, "admin", "sec00000", CATEGORIES, ""));
		expect(MESDeviceAccessException.class, () -> clone.exportCloningFile(IP, "admin", "sec00000", CATEGORIES));
	}

	@Test
	public void silentDeviceTimesOutAndCancelEndsTheCall() throws Exception {
		// MESCLONE_DEVICE is read as host:port, and only the text after the first colon is used,
		// bound on loopback; for example, host:5000 gives port 5000.
		String device = System.getenv("MESCLONE_DEVICE");
		printer.close();
		try (ServerSocket silent = new ServerSocket()) {
			// Reuse must be set before bind, so the port the closed stub just released can be
			// taken again at once.
			silent.setReuseAddress(true);
			silent.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(),
					Integer.parseInt(device.substring(device.indexOf(':') + 1))));
			List<Socket> accepted = new ArrayList<>();
			// The acceptor only accepts connections and never reads or writes, so the client
			// connects but never gets a reply. The loop ends when closing the server socket makes
			// accept throw.
			Thread acceptor = new Thread(() -> {
				try {
					while (true) {
						accepted.add(silent.accept());
					}
				} catch (Exception e) {
					// closed
				}
			});
			acceptor.start();
			clone.setExportCommandTimeout(1);
			expect(MESDeviceTimeoutException.class, () -> clone.exportCloningFile(IP, "admin", "sec00000", CATEGORIES));

			// With the export timeout at 0, only the cancel fired 500 ms later can end the call.
			// The cancel waits at most 1 for the silent device, and its own failure is swallowed,
			// so the export must still end with the base exception class.
			clone.setExportCommandTimeout(0);
			clone.setCancelTimeout(1);
			Thread canceller = new Thread(() -> {
				try {
					Thread.sleep(500);
					clone.cancel();
				} catch (Exception e) {
					// the silent device does not answer the cancel
				}
			});
			canceller.start();
			expect(MESCloneException.class, () -> clone.exportCloningFile(IP, "admin", "sec00000", CATEGORIES));
			canceller.join();
			// The accepted sockets are closed here. The try-with-resources then closes the server
			// socket, which stops the acceptor thread.
			for (Socket socket : accepted) {
				socket.close();
			}
		}
	}

	@Test
	public void testActivityButtonsRunAgainstTheDevice() {
		TestActivity activity = Robolectric.setupActivity(TestActivity.class);
		activity.findViewById(R.id.getCloningCategories_button).performClick();
		activity.findViewById(R.id.exportCloningFile_button).performClick();
		activity.findViewById(R.id.importCloningFile_button).performClick();
		// Each button logs once under its result tag, and nothing appears under the error tag. The
		// import button sends a file named cloning.xml.
		assertEquals(1, ShadowLog.getLogsForTag("MES Clone Test get cloning result:").size());
		assertEquals(1, ShadowLog.getLogsForTag("MES Clone Test export result:").size());
		assertTrue(ShadowLog.getLogsForTag("MES Clone Test: ").isEmpty());
		assertEquals("cloning.xml", printer.getLastFileName());
	}

	private interface Call {
		void run() throws Exception;
	}

	/**
	 * Passes only if the call throws exactly the given class. A subclass or superclass fails the
	 * assertEquals. fail() throws an AssertionError, which the catch ignores, so it reaches JUnit,
	 * as does any exception that isn't a MESCloneException.
	 */
	private static void expect(Class<? extends Exception> type, Call call) throws Exception {
		try {
			call.run();
			fail("no " + type.getSimpleName());
		} catch (MESCloneException e) {
			assertEquals(type, e.getClass());
		}
	}
}
