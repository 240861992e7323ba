/*
 * Tracks whether Wi-Fi is enabled with connection info available and tells registered listeners
 * when that state flips. init registers wifiReceiver and must run before updateWifiInfos, since it
 * sets wifiManager. Scan-result and supplicant broadcasts lead to updateWifiInfos, which refreshes
 * connectionInfo and compares the derived state with dranefenWifiConnected. On a change, the
 * UDPUtils socket is set up before each listener's onConnected, or released after each
 * onDisconnected. getWifiNetwork separately asks ConnectivityManager for a Wi-Fi network that has
 * internet.
 */
package com.dranefen.earpick;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.util.Log;

import com.dranefen.earpick.net.UDPUtils;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.functions.Function1;

public class WifiHelper {
    private static final String TAG = "WifiHelper";

    public static WifiHelper getInstance() {
        return sInstance;
    }

    /**
     * Created eagerly when the class loads, so getInstance never returns null even though it is
     * declared above this field.
     */
    private static WifiHelper sInstance = new WifiHelper();

    private WifiManager wifiManager;
    /**
     * Null while Wi-Fi is disabled, and cleared when a supplicant-disconnect broadcast arrives.
     */
    private WifiInfo connectionInfo;

    public void init(Context context) {
        // The application's context, so the receiver and the manager outlive no Activity, and a
        // recreated Activity registers the same receiver again instead of another one.
        context = context.getApplicationContext();
        wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
        intentFilter.addAction(WifiManager.SUPPLICANT_CONNECTION_CHANGE_ACTION);
        context.registerReceiver(wifiReceiver, intentFilter);

        // The scan finishes asynchronously and later delivers SCAN_RESULTS_AVAILABLE_ACTION, which
        // reaches updateWifiInfos again through wifiReceiver.
        wifiManager.startScan();
        // On the first init connectionInfo is still null, so the flag starts false;
        // updateWifiInfos then fills connectionInfo and, if Wi-Fi is enabled, flips the flag to
        // true and notifies listeners.
        dranefenWifiConnected = isDranefenConnectedInner();
        updateWifiInfos();
    }

    public void updateWifiInfos() {

        if (wifiManager.isWifiEnabled()) {
            connectionInfo = wifiManager.getConnectionInfo();
            Log.d(TAG, "WIFI connected to : "+connectionInfo.getSSID());
        } else {
            connectionInfo = null;
        }

        boolean isDranefenConnected = isDranefenConnectedInner();
        // Only transitions notify listeners, so repeated scan broadcasts in an unchanged state
        // stay silent.
        if (dranefenWifiConnected != isDranefenConnected) {
            // connected if switch from disconnected, or vice versa
            dranefenWifiConnected = isDranefenConnected;

            notifyDranefenWifiStateChanged();
        }
    }
    public interface DranefenWifiListener {
        void onConnected();
        void onDisconnected();
    }
    private List<DranefenWifiListener> listeners = new ArrayList<>();
    public void addListener(DranefenWifiListener listener) {
        // Duplicates, judged by equals, are ignored, so a listener is called at most once per
        // change.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(DranefenWifiListener listener) {
        if (listeners.contains(listener)) {
            listeners.remove(listener);
        }
    }

    private boolean dranefenWifiConnected = false;
    private void notifyDranefenWifiStateChanged() {
        for (DranefenWifiListener listener : listeners) {
            if (dranefenWifiConnected) {
                UDPUtils.getInstance().initSocket();
                listener.onConnected();
            } else {
                listener.onDisconnected();
                UDPUtils.getInstance().release();
            }
        }
    }

    private boolean isDranefenConnectedInner() {
        // True whenever Wi-Fi is enabled and getConnectionInfo returned an object; no SSID is
        // compared.
        return wifiManager.isWifiEnabled() && connectionInfo != null;
    }

    public boolean isDranefenConnected() {
        return dranefenWifiConnected;
    }

    private final BroadcastReceiver wifiReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            Log.d(TAG, "wifiReceiver -> : "+action);
            if (WifiManager.SCAN_RESULTS_AVAILABLE_ACTION.equals(action)) {
                updateWifiInfos();
            } else if (WifiManager.SUPPLICANT_CONNECTION_CHANGE_ACTION.equals(action)) {
                boolean connected = intent.getBooleanExtra(WifiManager.EXTRA_SUPPLICANT_CONNECTED, false);
                if (connected) {
                    // Waits 500 ms before reading the connection info. The no-argument Handler
                    // binds to the looper of the thread running onReceive, which is the main
                    // thread for a receiver registered without a handler.
                    new Handler().postDelayed(() -> {
                        // update after wifiInfo is ready
                        updateWifiInfos();
                    }, 500);
                } else {
                    // The connected flag is not changed here; listeners hear about it only on the
                    // next updateWifiInfos, which sets connectionInfo again if Wi-Fi is still
                    // enabled.
                    connectionInfo = null;
                }

            }
        }
    };

    /**
     * Delivers a Wi-Fi network with internet capability. The callback unregisters itself on its
     * first onAvailable; from Android 8 a request that finds no network ends after UDPUtils.TIME_OUT.
     */
    public void getWifiNetwork(Function1<Network, Void> response) {
        // Depends on FApp.onCreate having already stored the application instance.
        ConnectivityManager connectivityManager = (ConnectivityManager) FApp.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkRequest.Builder builder = new NetworkRequest.Builder();
        //set the transport type to WIFI
        builder.addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        builder.addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);

        NetworkRequest request = builder.build();
        ConnectivityManager.NetworkCallback callback = new ConnectivityManager.NetworkCallback() {
            @Override
            public void onAvailable(Network network) {
                super.onAvailable(network);
                // Because onUnavailable is not overridden, response is never invoked when no
                // network is found before the timeout.
                response.invoke(network);
                connectivityManager.unregisterNetworkCallback(this);
            }
        };
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The timeout is given in milliseconds; below Android 8 the request stays registered
            // until a matching network appears.
            connectivityManager.requestNetwork(request, callback, UDPUtils.TIME_OUT);
        } else {
            connectivityManager.requestNetwork(
                    request,
                    callback
            );
        }
    }
}
