/*
 * Both guide buttons open the system Wi-Fi picker, and the switch mirrors WifiHelper's connection
 * flag. The flag is read when the view is created and again on each connect or disconnect event.
 * The listener lives only as long as the view: it is added in onViewCreated and removed in
 * onDestroyView, before the binding is dropped.
 */
package com.dranefen.earpick.ui.others

import android.content.Intent
import android.net.wifi.WifiManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.dranefen.earpick.WifiHelper
import com.dranefen.earpick.databinding.FragmentConnectDeviceBinding

/**
 * The connect-device guide: opens the system Wi-Fi picker, and its switch shows whether the
 * device's Wi-Fi is connected.
 */
class ConnectDeviceFragment : Fragment() {
    /**
     * Null outside the view's lifetime, which is shorter than the fragment's.
     */
    private var binding: FragmentConnectDeviceBinding? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val binding = FragmentConnectDeviceBinding.inflate(inflater, container, false)
        this.binding = binding
        val pickWifi = View.OnClickListener {
            startActivity(Intent(WifiManager.ACTION_PICK_WIFI_NETWORK))
        }
        binding.connectNow.setOnClickListener(pickWifi)
        binding.virtualWifiSetting.setOnClickListener(pickWifi)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Read before subscribing, so the switch is right even if no event ever arrives.
        updateWifiSwitch()
        WifiHelper.getInstance().addListener(listener)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        WifiHelper.getInstance().removeListener(listener)
        binding = null
    }

    private fun updateWifiSwitch() {
        // The ?. calls make an event that arrives with no view do nothing.
        binding?.wifiSwitch?.isChecked = WifiHelper.getInstance().isDranefenConnected
    }

    private val listener = object : WifiHelper.DranefenWifiListener {
        override fun onConnected() = updateWifiSwitch()

        override fun onDisconnected() = updateWifiSwitch()
    }
}
