/*
 * Stand-in for the system's Wi-Fi Direct side, whose discoverPeers, requestPeers and
 * stopPeerDiscovery Robolectric (the host) lacks, over printers in range (devices, not rebuilt:
 * each has a MAC, a model name, a WPS PIN or push button, and accepts a connection or not).
 * As the system does, it reports by broadcast: not connected when a channel is initialised, peers
 * changed after a discovery, and connected when a printer in range accepts a connect; the group
 * is then owned by that printer, whose address is the loopback address, where the printer's
 * clone stand-in listens.
 */
package stubs.host;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WpsInfo;
import android.net.wifi.p2p.WifiP2pConfig;
import android.net.wifi.p2p.WifiP2pDevice;
import android.net.wifi.p2p.WifiP2pDeviceList;
import android.net.wifi.p2p.WifiP2pGroup;
import android.net.wifi.p2p.WifiP2pInfo;
import android.net.wifi.p2p.WifiP2pManager;
import android.net.wifi.p2p.WifiP2pManager.ActionListener;
import android.net.wifi.p2p.WifiP2pManager.Channel;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiP2pManager;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;

@Implements(WifiP2pManager.class)
public class ShadowWifiDirect extends ShadowWifiP2pManager {

	private static final class Printer {
		final WifiP2pDevice device = new WifiP2pDevice();
		final String pin;
		final boolean accepts;

		Printer(String mac, String modelName, String pin, boolean accepts) {
			device.deviceAddress = mac;
			device.deviceName = modelName;
			this.pin = pin;
			this.accepts = accepts;
		}
	}

	private static final List<Printer> inRange = new ArrayList<Printer>();
	/** The group that the phone is in, the same for every channel, as the system's is. */
	private static WifiP2pGroup group;
	private static WifiP2pInfo info;

	/** Puts a printer in range; pin null for push button. */
	public static void putInRange(String mac, String modelName, String pin, boolean accepts) {
		inRange.add(new Printer(mac, modelName, pin, accepts));
	}

	/** Takes every printer out of range and leaves the group. */
	public static void clearRange() {
		inRange.clear();
		group = null;
		info = null;
	}

	@Override
	@Implementation
	protected Channel initialize(Context context, Looper looper, WifiP2pManager.ChannelListener listener) {
		Channel channel = super.initialize(context, looper, listener);
		// Sent once the caller has registered its receiver, as the system's sticky broadcast is.
		post(() -> broadcastConnection(false));
		return channel;
	}

	/**
	 * This stub always succeeds and announces changed peers at once, whereas Android can fail with
	 * BUSY or P2P_UNSUPPORTED and reports peers as they are found.
	 */
	@Implementation
	protected void discoverPeers(Channel channel, final ActionListener listener) {
		post(() -> {
			listener.onSuccess();
			RuntimeEnvironment.getApplication().sendBroadcast(new Intent(WifiP2pManager.WIFI_P2P_PEERS_CHANGED_ACTION));
		});
	}

	/**
	 * Android lists the peers that discovery found; this stub lists every printer in range, even
	 * if discoverPeers was never called.
	 */
	@Implementation
	protected void requestPeers(Channel channel, final WifiP2pManager.PeerListListener listener) {
		final ArrayList<WifiP2pDevice> devices = new ArrayList<WifiP2pDevice>();
		for (Printer printer : inRange) {
			devices.add(printer.device);
		}
		post(() -> listener.onPeersAvailable(new WifiP2pDeviceList(devices)));
	}

	@Implementation
	protected void stopPeerDiscovery(Channel channel, final ActionListener listener) {
		post(() -> listener.onSuccess());
	}

	@Override
	@Implementation
	protected void connect(Channel channel, WifiP2pConfig config, final ActionListener listener) {
		Printer target = null;
		for (Printer printer : inRange) {
			if (printer.device.deviceAddress.equals(config.deviceAddress)) {
				target = printer;
			}
		}
		if (target == null) {
			post(() -> listener.onFailure(WifiP2pManager.ERROR));
			return;
		}
		super.connect(channel, config, listener);
		boolean pinMatches = (config.wps.setup == WpsInfo.PBC) ? target.pin == null : target.pin != null
				&& target.pin.equals(config.wps.pin);
		if (target.accepts && pinMatches) {
			group = new WifiP2pGroup();
			group.setOwner(target.device);
			info = new WifiP2pInfo();
			info.groupFormed = true;
			// Android reports the group owner's address on the Wi-Fi Direct interface; this stub
			// gives the loopback address, where ClonePrinter binds.
			info.groupOwnerAddress = InetAddress.getLoopbackAddress();
			// This stub sends the broadcast at once inside connect, whereas Android sends it
			// later, after the group has formed.
			broadcastConnection(true);
		}
	}

	@Override
	@Implementation
	protected void requestGroupInfo(Channel channel, final WifiP2pManager.GroupInfoListener listener) {
		post(() -> listener.onGroupInfoAvailable(group));
	}

	@Override
	@Implementation
	protected void requestConnectionInfo(Channel channel, final WifiP2pManager.ConnectionInfoListener listener) {
		post(() -> listener.onConnectionInfoAvailable(info));
	}

	private static void post(Runnable runnable) {
		new Handler(Looper.getMainLooper()).post(runnable);
	}

	private static void broadcastConnection(boolean connected) {
		NetworkInfo networkInfo = ShadowNetworkInfo.newInstance(
				connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
				ConnectivityManager.TYPE_WIFI_P2P, 0, true, connected);
		Intent intent = new Intent(WifiP2pManager.WIFI_P2P_CONNECTION_CHANGED_ACTION);
		intent.putExtra(WifiP2pManager.EXTRA_NETWORK_INFO, networkInfo);
		RuntimeEnvironment.getApplication().sendBroadcast(intent);
	}
}
