/*
 * Keeps one process-wide LiveData of the active network's NetworkInfo. The first observer triggers
 * onActive, which sets the current value at once and then registers the callback for every
 * network. Each network gain or loss posts a fresh lookup from the callback's thread, and losing
 * the last observer unregisters the callback.
 */
package com.dranefen.earpick.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.net.NetworkRequest;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;

/**
 * The active network's NetworkInfo, kept current while the LiveData has observers.
 */
public class NetworkLiveData extends LiveData<NetworkInfo> {
    private static NetworkLiveData sInstance;

    private final ConnectivityManager connectivityManager;
    private final ConnectivityManager.NetworkCallback callback = new ConnectivityManager.NetworkCallback() {
        @Override
        public void onAvailable(@NonNull Network network) {
            postValue(connectivityManager.getActiveNetworkInfo());
        }

        @Override
        public void onLost(@NonNull Network network) {
            // After a loss, the lookup returns null when no default network is left, so observers
            // receive null when offline.
            postValue(connectivityManager.getActiveNetworkInfo());
        }
    };

    private NetworkLiveData(Context context) {
        connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    public static synchronized NetworkLiveData getInstance(Context context) {
        if (sInstance == null) {
            // The application context keeps the singleton from holding an Activity.
            sInstance = new NetworkLiveData(context.getApplicationContext());
        }
        return sInstance;
    }

    @Override
    protected void onActive() {
        setValue(connectivityManager.getActiveNetworkInfo());
        connectivityManager.registerNetworkCallback(new NetworkRequest.Builder().build(), callback);
    }

    @Override
    protected void onInactive() {
        connectivityManager.unregisterNetworkCallback(callback);
    }
}
