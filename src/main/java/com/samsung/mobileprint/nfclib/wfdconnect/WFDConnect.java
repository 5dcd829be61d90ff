/*
 * Drives a Wi-Fi Direct connection to one printer, identified by its device address, and reports
 * each stage either to an IWFDConnectionStatusListener or, when no listener is given, as an Intent
 * carried in a Message to a Messenger. A static connect call builds an instance that registers
 * itself for P2P state, peer and connection broadcasts. A not-connected broadcast starts peer
 * discovery with a 30 s timeout, and a peers broadcast leads to onPeersAvailable, which connects
 * when the address matches. A connected broadcast asks for group info and then connection info,
 * and the group owner address from that is reported. The boolean flags are shared between these
 * asynchronous callbacks and the timers, and they decide which step runs next.
 */
package com.samsung.mobileprint.nfclib.wfdconnect;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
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
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class WFDConnect extends BroadcastReceiver implements WifiP2pManager.PeerListListener, WifiP2pManager.ConnectionInfoListener, WifiP2pManager.GroupInfoListener {

    /**
     * First argument to onWFDConnectionStatusUpdate, saying whether the status id that follows is
     * an error or a progress step.
     */
    public static final int MSG_TYPE_ERROR = 1;
    public static final int MSG_TYPE_PROGRESS = 2;

    /**
     * Status ids go in the second argument and reuse the same numbers as the type constants, so
     * the pair must be read together: (1, 13) means P2P was turned off, while (2, 1) means
     * discovery started.
     */
    public static final int MSG_WIFIDIRECT_DISCOVERYINITIATED = 1;
    public static final int MSG_WIFIDIRECT_DEVICEFOUND = 2;
    public static final int MSG_WIFIDIRECT_CONNECTING = 3;
    public static final int MSG_WIFIDIRECT_PRESS_WPS = 4;
    public static final int MSG_WIFIDIRECT_CONNECTED = 5;
    public static final int MSG_WIFIDIRECT_GOT_IPADDRESS = 6;
    public static final int MSG_WIFIDIRECT_DISCOVERYFAIL = 7;
    public static final int MSG_WIFIDIRECT_NO_DEVICE_FOUND = 8;
    public static final int MSG_WIFIDIRECT_REMOVE_GROUP_FAILED = 9;
    public static final int MSG_WIFIDIRECT_PIN_CONECTION_FAILED = 10;
    public static final int MSG_WIFIDIRECT_NOT_SUPPORTED = 11;
    public static final int MSG_WIFIDIRECT_CONNECT_REQUEST_FAILED = 12;
    public static final int MSG_WIFIDIRECT_TURNED_OFF = 13;

    private final IntentFilter intentFilter = new IntentFilter();
    private BroadcastReceiver receiver = null;

    private Context m_Context;
    private WifiP2pManager manager;
    private Channel channel;
    private String m_MacAddress;
    private WpsInfo m_WPSInfo;
    private String m_Pin;
    private String m_ModelName;

    /**
     * Set when the target address appears in a peer list or owns the joined group. It is cleared
     * at each discovery start, and both the 30 s discovery timer and the IP address report check
     * it.
     */
    private boolean bDeviceFound = false;
    /**
     * True from the first match in a peer list until a connected broadcast. It blocks further
     * connect attempts and keeps not-connected broadcasts from restarting discovery.
     */
    private boolean bNowConnecting = false;
    /**
     * Set on a connected broadcast and cleared when the joined group belongs to another device,
     * which lets a later peer list try the target again.
     */
    private boolean bNowConnected = false;
    /**
     * Set once the group owner address is reported; the PIN timer in connectDevice reports a
     * failure only while this is still false.
     */
    private boolean bDeviceConnected = false;


    private Messenger mMessenger = null;
    /**
     * One Intent is reused by every sendMessage call, so extras from earlier bundles stay on it
     * and only keys that are written again get replaced.
     */
    private Intent wfdIntent = new Intent("org.androidprinting.intent.ACTION_WIFI_DIRECT_CONNECTION_STATUS");
    private Bundle wfdBundle;
    private IWFDConnectionStatusListener wfdConnectionStatusListener;

    public interface IWFDConnectionStatusListener {
        /**
         * The third argument holds the target device address, the group owner IP address for
         * MSG_WIFIDIRECT_GOT_IPADDRESS, or null, depending on the status.
         */
        public void onWFDConnectionStatusUpdate(int message_type, int status_message_id, String mac_address);
    }

    private WFDConnect(Context context, String modelName, String macAddress, String pin,IWFDConnectionStatusListener listener, Messenger messenger) {
        m_Context = context;
        m_ModelName = modelName;
        m_MacAddress = macAddress;
        m_Pin = pin;
        wfdConnectionStatusListener = listener;
        mMessenger = messenger;
        Log.d("WFDConnct", "modelName = "+ modelName);
        Log.d("WFDConnct", "macAddress = "+ macAddress);
        Log.d("WFDConnct", "pin set = "+ (pin != null && pin.length() != 0));

        m_WPSInfo = new WpsInfo();

        // A null or empty PIN selects push-button setup, where the user presses WPS on the
        // printer; otherwise the PIN is used keypad-style.
        if (pin == null || pin.length() == 0) {
            m_WPSInfo.setup = WpsInfo.PBC;
        } else {
            m_WPSInfo.setup = WpsInfo.KEYPAD;
            m_WPSInfo.pin = m_Pin;
        }

        intentFilter.addAction(WifiP2pManager.WIFI_P2P_PEERS_CHANGED_ACTION);
        intentFilter.addAction(WifiP2pManager.WIFI_P2P_STATE_CHANGED_ACTION);
        intentFilter.addAction(WifiP2pManager.WIFI_P2P_CONNECTION_CHANGED_ACTION);

        // Without a P2P service no receiver is registered, so nothing further happens after the
        // not-supported report.
        manager = (WifiP2pManager) context.getSystemService(Context.WIFI_P2P_SERVICE);
        if( manager != null) {
            channel = manager.initialize(context, context.getMainLooper(), null);
            // Nothing in the constructor begins discovery; the object waits for a
            // connection-changed broadcast that reports no connection.
            context.registerReceiver(this, intentFilter);
        } else {
            if (wfdConnectionStatusListener != null) {
                wfdConnectionStatusListener.onWFDConnectionStatusUpdate(MSG_TYPE_ERROR, MSG_WIFIDIRECT_NOT_SUPPORTED, null);
            } else if (mMessenger !=null) {
                wfdBundle = new Bundle();
                wfdBundle.putString("wifidirect_connection_status_key","error_wifidirect_not_supported");
                sendMessage();
            }
        }
    }
    /**
     * The instance is not returned, so callers cannot cancel an attempt, and every result comes
     * through the listener.
     */
    public static void connect(Context context, String modelName, String macAddress, String pin, IWFDConnectionStatusListener listener) {
        new WFDConnect(context, modelName, macAddress, pin, listener, null);
    }

    /**
     * Same flow, but results arrive as Message objects on the messenger, each with a string status
     * key instead of numeric ids.
     */
    public static void connect(Context context, String modelName, String macAddress, String pin, Messenger messenger) {
        new WFDConnect(context, modelName, macAddress, pin, null, messenger);
    }

    @Override
    public void onGroupInfoAvailable(WifiP2pGroup group) {
        // Only a group owned by the target is kept, and its connection info is then requested. Any
        // other group is removed and bNowConnected is cleared, so a later peer list can start a
        // connect again. The removal's result is ignored.
        if(m_MacAddress.equals(group.getOwner().deviceAddress)) {
            manager.requestConnectionInfo(channel, this);
            bDeviceFound = true;
        } else {
            manager.removeGroup(channel, new ActionListener() {
                @Override
                public void onSuccess() {}

                @Override
                public void onFailure(int reason) {
                }
            });
            bNowConnected = false;
        }
    }

    @Override
    public void onConnectionInfoAvailable(WifiP2pInfo info) {
        // The address is reported only if the target was matched, but the receiver is unregistered
        // in either case, which ends broadcast handling.
        if (bDeviceFound) {
            bDeviceConnected = true;
            // onGroupInfoAvailable checked that the target owns the group, so the group owner
            // address is the printer's IP.
            String ipAddress = info.groupOwnerAddress.getHostAddress();
            if (wfdConnectionStatusListener != null) {
                wfdConnectionStatusListener.onWFDConnectionStatusUpdate(MSG_TYPE_PROGRESS, MSG_WIFIDIRECT_GOT_IPADDRESS, ipAddress);
            } else if(mMessenger != null) {
                // The messenger form also carries the model name given to connect, under
                // printer-make-model.
                wfdBundle = new Bundle();
                wfdBundle.putString("wifidirect_connection_status_key","got_ip_address_of_wifidirect_device");
                wfdBundle.putString("printer-address",ipAddress);
                wfdBundle.putString("printer-make-model",m_ModelName);
                sendMessage();
            }
        }
        unregisterWFDRecevier();
    }

    @Override
    public void onPeersAvailable(WifiP2pDeviceList peerList) {
        List<WifiP2pDevice> peersList = new ArrayList<WifiP2pDevice>();
        peersList.clear();

        peersList.addAll(peerList.getDeviceList());

        // Peer lists are ignored once a connect is in progress or a connection is up, so repeated
        // peers broadcasts cannot start a second connect.
        if (!bNowConnecting && !bNowConnected) {

            for (int i = 0; i < peersList.size(); i++) {
                WifiP2pDevice peerItem = peersList.get(i);

                // Addresses are compared with exact, case-sensitive String.equals.
                if (peerItem.deviceAddress.equals(m_MacAddress)) {

                    bDeviceFound = true;

                    // Guards against a second entry with the same address in this list, so only
                    // the first match connects.
                    if (!bNowConnecting) {
                        bNowConnecting = true;

                        if (wfdConnectionStatusListener != null) {
                            wfdConnectionStatusListener.onWFDConnectionStatusUpdate(MSG_TYPE_PROGRESS, MSG_WIFIDIRECT_DEVICEFOUND, null);
                        } else if(mMessenger !=null) {
                            wfdBundle = new Bundle();
                            wfdBundle.putString("wifidirect_connection_status_key","wifi_direct_device_found");
                            sendMessage();
                        }

                        connectDevice();
                        stopPeerDiscovery();
                    }
                }
            }
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        String action = intent.getAction();
        if (WifiP2pManager.WIFI_P2P_STATE_CHANGED_ACTION.equals(action)) {
            // The default of -1 is used when the extra is missing; it is not
            // WIFI_P2P_STATE_DISABLED, so nothing is reported.
            int state = intent.getIntExtra(WifiP2pManager.EXTRA_WIFI_STATE, -1);
            if (state == WifiP2pManager.WIFI_P2P_STATE_DISABLED) {
                if (wfdConnectionStatusListener != null) {
                    wfdConnectionStatusListener.onWFDConnectionStatusUpdate(MSG_TYPE_ERROR, MSG_WIFIDIRECT_TURNED_OFF, null);
                } else if(mMessenger !=null) {
                    wfdBundle = new Bundle();
                    wfdBundle.putString("wifidirect_connection_status_key","error_wifidirect_is_turned_off");
                    sendMessage();
                }
            }
        } else if(WifiP2pManager.WIFI_P2P_CONNECTION_CHANGED_ACTION.equals(action)) {

            NetworkInfo networkInfo = intent.getParcelableExtra(WifiP2pManager.EXTRA_NETWORK_INFO);
            // A connected network leads to requestGroupInfo. Its result in onGroupInfoAvailable
            // checks that the target owns the group before any address is reported.
            if (networkInfo.isConnected()) {
                bNowConnecting = false;
                bNowConnected = true;

                manager.requestGroupInfo(channel, this);

                if (wfdConnectionStatusListener != null) {
                    wfdConnectionStatusListener.onWFDConnectionStatusUpdate(MSG_TYPE_PROGRESS, MSG_WIFIDIRECT_CONNECTED, null);
                } else if(mMessenger !=null) {
                    wfdBundle = new Bundle();
                    wfdBundle.putString("wifidirect_connection_status_key","connected_wifi_direct_device");
                    sendMessage();
                }
            } else if (!bNowConnecting) {
                // A not-connected broadcast restarts discovery and arms another 30 s timer, unless
                // a connect to the found printer is in progress.
                searchAndConnectWifiDirectDevice();
            }
        } else if(WifiP2pManager.WIFI_P2P_PEERS_CHANGED_ACTION.equals(action)) {
            if (manager != null) {
                // Peers are fetched asynchronously, and the list arrives in onPeersAvailable.
                manager.requestPeers(channel, this);
            }
        }
    }

    /**
     * bDeviceFound is cleared right after discovery is requested, and the timer acts only if no
     * match has set it again by the time it runs. The Handler uses the calling thread's looper,
     * which for onReceive is the main thread.
     */
    private void searchAndConnectWifiDirectDevice() {
        discoverWiFiDirectDevices();
        bDeviceFound = false;

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!bDeviceFound) {
                    stopPeerDiscovery();

                    if (wfdConnectionStatusListener != null) {
                        wfdConnectionStatusListener.onWFDConnectionStatusUpdate(MSG_TYPE_ERROR, MSG_WIFIDIRECT_NO_DEVICE_FOUND, null);
                    } else if(mMessenger !=null) {
                        wfdBundle = new Bundle();
                        wfdBundle.putString("wifidirect_connection_status_key","wifidirect_device_not_found");
                        sendMessage();
                    }
                    unregisterWFDRecevier();
                }
            }
        }, 30000);
    }

    /**
     * Only asks the platform to start scanning; results come later through peers-changed
     * broadcasts. The listener receives the target address for either outcome. On failure the
     * messenger gets the same not-found key as the discovery timeout.
     */
    public void discoverWiFiDirectDevices() {
        manager.discoverPeers(channel, new ActionListener() {
            @Override
            public void onSuccess() {
                if (wfdConnectionStatusListener != null) {
                    wfdConnectionStatusListener.onWFDConnectionStatusUpdate(MSG_TYPE_PROGRESS, MSG_WIFIDIRECT_DISCOVERYINITIATED, m_MacAddress);
                } else if(mMessenger !=null) {
                    wfdBundle = new Bundle();
                    wfdBundle.putString("wifidirect_connection_status_key","discovering_wifi_direct_device");
                    sendMessage();
                }
            }

            @Override
            public void onFailure(int reasonCode) {
                if (wfdConnectionStatusListener != null) {
                    wfdConnectionStatusListener.onWFDConnectionStatusUpdate(MSG_TYPE_ERROR, MSG_WIFIDIRECT_DISCOVERYFAIL, m_MacAddress);
                } else if(mMessenger !=null) {
                    wfdBundle = new Bundle();
                    wfdBundle.putString("wifidirect_connection_status_key","wifidirect_device_not_found");
                    sendMessage();
                }
            }

        });
    }

    /**
     * The NewApi lint check is suppressed for stopPeerDiscovery. Any Exception thrown by the call
     * is printed and ignored, and its result callbacks do nothing.
     */
    @SuppressLint("NewApi")
    private void stopPeerDiscovery() {
        try {
            manager.stopPeerDiscovery(channel, new ActionListener() {
                @Override
                public void onSuccess() {
                }

                @Override
                public void onFailure(int reason) {
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Manager and channel are created here if missing, so the method can run on its own; on the
     * normal path the constructor has already set both.
     */
    public void connectDevice() {
        if (manager == null) {
            manager = (WifiP2pManager) m_Context.getSystemService(Context.WIFI_P2P_SERVICE);
        }
        if (channel == null) {
            channel = manager.initialize(m_Context, m_Context.getMainLooper(), null);
        }

        // With a PIN, a 30000 ms timer reports a PIN connection failure unless bDeviceConnected is
        // set by then, that is, unless the IP address was reported within 30 s of this call.
        if (m_WPSInfo.setup == WpsInfo.KEYPAD) {

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if( !bDeviceConnected){
                        if (wfdConnectionStatusListener != null) {
                            wfdConnectionStatusListener.onWFDConnectionStatusUpdate(MSG_TYPE_ERROR, MSG_WIFIDIRECT_PIN_CONECTION_FAILED, null);
                        } else if(mMessenger !=null) {
                            wfdBundle = new Bundle();
                            wfdBundle.putString("wifidirect_connection_status_key","error_cnnecting_wifidirect_device");
                            sendMessage();
                        }
                    }

                }
            }, 30000);

        }

        final WifiP2pConfig config = new WifiP2pConfig();
        config.deviceAddress = m_MacAddress;
        config.wps.setup = m_WPSInfo.setup;
        // The PIN is copied only in keypad mode, since push-button setup needs none.
        if(m_WPSInfo.setup == WpsInfo.KEYPAD) {
            config.wps.pin = m_Pin;
        }

        // onSuccess means only that the request was accepted; the actual link is signalled later
        // by a connection-changed broadcast.
        manager.connect(channel, config, new ActionListener() {

            @Override
            public void onSuccess() {
                if (wfdConnectionStatusListener != null) {
                    wfdConnectionStatusListener.onWFDConnectionStatusUpdate(MSG_TYPE_PROGRESS, MSG_WIFIDIRECT_CONNECTING, m_MacAddress);
                } else if(mMessenger !=null) {
                    wfdBundle = new Bundle();
                    wfdBundle.putString("wifidirect_connection_status_key","connecting_wifi_direct_device");
                    sendMessage();
                }

                // Push-button users are also told to press WPS on the printer, right after the
                // connecting report.
                if (m_WPSInfo.setup == WpsInfo.PBC) {
                    if (wfdConnectionStatusListener != null) {
                        wfdConnectionStatusListener.onWFDConnectionStatusUpdate(MSG_TYPE_PROGRESS, MSG_WIFIDIRECT_PRESS_WPS, m_MacAddress);
                    } else if(mMessenger !=null) {
                        wfdBundle = new Bundle();
                        wfdBundle.putString("wifidirect_connection_status_key","wifidirect_device_press_wps_button");
                        sendMessage();
                    }
                }
            }

            @Override
            public void onFailure(int reason) {
                if (wfdConnectionStatusListener != null) {
                    wfdConnectionStatusListener.onWFDConnectionStatusUpdate(MSG_TYPE_ERROR, MSG_WIFIDIRECT_CONNECT_REQUEST_FAILED, null);
                } else if(mMessenger !=null) {
                    wfdBundle = new Bundle();
                    wfdBundle.putString("wifidirect_connection_status_key","error_cnnecting_wifidirect_device");
                    sendMessage();
                }
                // A rejected request ends the attempt by unregistering the receiver.
                unregisterWFDRecevier();
            }
        });
    }

    /**
     * Several paths unregister: connection info, discovery timeout and a failed connect.
     * unregisterReceiver throws IllegalArgumentException when the receiver is no longer
     * registered, and that exception is printed and ignored.
     */
    private void unregisterWFDRecevier() {
        try {
            if (m_Context != null) {
                m_Context.unregisterReceiver(WFDConnect.this);
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    /**
     * Expects wfdBundle to have just been filled and mMessenger to be non-null, which every caller
     * checks. The Intent travels as the Message obj with what set to 0. A RemoteException is
     * printed and the status is dropped.
     */
    private void sendMessage() {
        wfdIntent.putExtras(wfdBundle);
        Message returnmsg = Message.obtain(null,0, wfdIntent);
        try {
            mMessenger.send(returnmsg);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }
}
