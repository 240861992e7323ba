/*
 * Lets a screen react to Wi-Fi availability by implementing one callback and subscribing it with
 * the default method.
 */
package com.dranefen.earpick.net;

import android.content.Context;
import android.net.ConnectivityManager;

import androidx.lifecycle.LifecycleOwner;

public interface INetworkLiveDataInterface {
    void onNetworkStateChanged(boolean isOn);

    /**
     * Network info that is null, unavailable or not Wi-Fi reports false.
     */
    default void observeNetworkLiveData(Context context, LifecycleOwner lifecycleOwner){
        NetworkLiveData.getInstance(context).observe(lifecycleOwner, (networkInfo) -> onNetworkStateChanged(networkInfo != null && networkInfo.isAvailable() && networkInfo.getType() == ConnectivityManager.TYPE_WIFI));
    }
}
