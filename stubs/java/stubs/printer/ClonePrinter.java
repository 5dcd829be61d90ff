/*
 * Stand-in for a printer's clone side (a device, not rebuilt here): a loopback server that
 * answers the clone protocol of the mesclone stand-in (stubs/mesclone/mesclone.c). It checks the
 * user and password, answers the categories XML, exports its current settings, and takes the
 * settings that an import sends, keeping the last categories string and file name it was sent.
 */
package stubs.printer;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

public class ClonePrinter implements Closeable {
	public static final byte[] CATEGORIES_XML = ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<categories>"
			+ "<category name=\"All\"/><category name=\"Network\"/><category name=\"Copy\"/></categories>\n")
			.getBytes(StandardCharsets.UTF_8);

	private final ServerSocket server = new ServerSocket();
	private final Thread acceptor = new Thread(this::serve, "clone printer");
	private final String user;
	private final String password;
	private volatile byte[] settings = ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<settings>"
			+ "<network dhcp=\"on\"/><copy paper=\"A4\" duplex=\"off\"/></settings>\n").getBytes(StandardCharsets.UTF_8);
	private volatile String lastCategories;
	private volatile String lastFileName;

	public ClonePrinter(int port, String user, String password) throws IOException {
		this.user = user;
		this.password = password;
		server.setReuseAddress(true);
		server.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), port));
		acceptor.setDaemon(true);
		acceptor.start();
	}

	/** A printer with user admin and password sec00000 on the port that MESCLONE_DEVICE names. */
	public static ClonePrinter atSetting() throws IOException {
		String device = System.getenv("MESCLONE_DEVICE");
		return new ClonePrinter(Integer.parseInt(device.substring(device.lastIndexOf(':') + 1)), "admin", "sec00000");
	}

	private void serve() {
		while (!server.isClosed()) {
			try {
				Socket socket = server.accept();
				new Thread(() -> answer(socket)).start();
			} catch (IOException e) {
				// closed
			}
		}
	}

	private void answer(Socket socket) {
		try (Socket s = socket) {
			DataInputStream in = new DataInputStream(s.getInputStream());
			DataOutputStream out = new DataOutputStream(s.getOutputStream());
			int command = in.read();
			String requestUser = new String(field(in), StandardCharsets.UTF_8);
			String requestPassword = new String(field(in), StandardCharsets.UTF_8);
			String categories = new String(field(in), StandardCharsets.UTF_8);
			String fileName = new String(field(in), StandardCharsets.UTF_8);
			byte[] data = field(in);
			if (!user.equals(requestUser) || !password.equals(requestPassword)) {
				reply(out, 1, "User or password refused".getBytes(StandardCharsets.UTF_8));
				return;
			}
			switch (command) {
			case 1:
				reply(out, 0, CATEGORIES_XML);
				break;
			case 2:
				lastCategories = categories;
				reply(out, 0, settings);
				break;
			case 3:
				lastCategories = categories;
				lastFileName = fileName;
				settings = data;
				reply(out, 0, new byte[0]);
				break;
			case 4:
				reply(out, 0, new byte[0]);
				break;
			default:
				reply(out, 2, ("Call " + command + " is not offered").getBytes(StandardCharsets.UTF_8));
				break;
			}
		} catch (IOException e) {
			// the caller went away
		}
	}

	private static byte[] field(DataInputStream in) throws IOException {
		byte[] bytes = new byte[in.readInt()];
		in.readFully(bytes);
		return bytes;
	}

	private static void reply(DataOutputStream out, int status, byte[] data) throws IOException {
		ByteArrayOutputStream answer = new ByteArrayOutputStream();
		answer.write(status);
		new DataOutputStream(answer).writeInt(data.length);
		answer.write(data);
		out.write(answer.toByteArray());
		out.flush();
	}

	public byte[] getSettings() {
		return settings;
	}

	public String getLastCategories() {
		return lastCategories;
	}

	public String getLastFileName() {
		return lastFileName;
	}

	@Override
	public void close() throws IOException {
		server.close();
		// An accept under way can still take one more connection until its thread has left it.
		try {
			acceptor.join();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}
}
