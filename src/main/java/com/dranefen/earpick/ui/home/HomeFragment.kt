/*
 * Home screen that shows whether the device is connected and, if so, its charge and versions, and
 * routes taps to the Wi-Fi picker or to other screens of MainActivity. Device state is read from
 * the CMDResponseBean singleton. HomeViewModel polls it in the background, and each LiveData post
 * triggers a redraw. A main-looper Handler orders the start and stop of that polling, which
 * onResume, onPause and a WifiHelper listener drive.
 */
package com.dranefen.earpick.ui.home

import android.content.Intent
import android.graphics.Color
import android.net.wifi.WifiManager
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.dranefen.earpick.MainActivity
import com.dranefen.earpick.R
import com.dranefen.earpick.WifiHelper
import com.dranefen.earpick.net.CMDResponseBean

class HomeFragment : Fragment(), View.OnClickListener {
    private val TAG = "HomeFragment"
    /**
     * Set in onCreateView; later code dereferences it with !!, so it must not be used before then.
     */
    private var homeViewModel: HomeViewModel? = null
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        activity?.setTitle(R.string.app_name)
        homeViewModel = ViewModelProvider(this).get(HomeViewModel::class.java)
        return inflater.inflate(R.layout.fragment_home, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        view.rootView.setBackgroundColor(Color.WHITE)

        requireView().findViewById<ConstraintLayout>(R.id.btn_not_connected).setOnClickListener(this)
        requireView().findViewById<ConstraintLayout>(R.id.btn_connected).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.btn_gallery).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.btn_manual).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.btn_help).setOnClickListener(this)

        // The observed value is ignored. A post of null after a failed poll still triggers a
        // redraw, which reads the singleton directly.
        homeViewModel!!.deviceData.observe(
            viewLifecycleOwner,
            Observer<CMDResponseBean?> { it ->
                updateDeviceInfo()
            }
        )
        // Draws once now, since LiveData only calls back after a value has been posted.
        updateDeviceInfo()
        // Registered here and removed in onDestroyView, so listener callbacks that call
        // requireView only arrive while the view exists.
        WifiHelper.getInstance().addListener(listener)
    }

    override fun onClick(v: View?) {
        val id: Int? = v?.id
        // Both connection buttons share one path: with no handshake recorded, the system Wi-Fi
        // picker opens; otherwise the operation screen opens.
        if (id != null && (id == R.id.btn_connected || id == R.id.btn_not_connected)) {
            if (CMDResponseBean.getInstance().handshake == null) {
                startActivity(Intent(WifiManager.ACTION_PICK_WIFI_NETWORK))
            } else {
                (activity as MainActivity).toOperateFragment()
            }
        } else if (id != null && id == R.id.btn_manual) {
            (activity as MainActivity).toConnectDeviceFragment()
        } else if (id != null && id == R.id.btn_gallery) {
            if (MainActivity.verifyStoragePermissions(activity)) {
                (activity as MainActivity).toGalleryFragment()
            }
        } else if (id != null && id == R.id.btn_help) {
            (activity as MainActivity).toMineFragment()
        }
    }

    override fun onResume() {
        super.onResume()
        val activity = requireActivity()
        // Polling is asked to start only when showPermissionCheck returns null and the Wi-Fi
        // permission is granted; otherwise it waits for a later resume.
        if (PermissionsCheckDialog.showPermissionCheck(activity.supportFragmentManager) == null) {
            if (MainActivity.isWifiPermissionGranted(activity)) {
                handler.sendEmptyMessage(MSG_UPDATE_DEVICE_INFO)
            } else {
                Log.w(TAG, "need wifi permission")
            }
        }
    }

    override fun onPause() {
        super.onPause()
        // Drops any pending start, including the delayed one from onConnected, before queuing the
        // stop, so no start runs after it.
        handler.removeMessages(MSG_UPDATE_DEVICE_INFO)
        handler.sendEmptyMessage(MSG_STOP_UPDATE_DEVICE_INFO)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        WifiHelper.getInstance().removeListener(listener)
    }

    /**
     * Starts and stops go through the one main-looper queue, so they run in the order they were
     * sent.
     */
    private val MSG_UPDATE_DEVICE_INFO = 0x01
    private val MSG_STOP_UPDATE_DEVICE_INFO = 0x02
    private val handler: Handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            if (msg.what == MSG_UPDATE_DEVICE_INFO) {
                Log.d(TAG, "MSG_UPDATE_DEVICE_INFO  " + WifiHelper.getInstance().isDranefenConnected)
                // Polling starts only while the device's network is connected and this page is
                // resumed; a start that arrives while paused is left to onResume.
                if (WifiHelper.getInstance().isDranefenConnected && isResumed) {
                    // The view model's updateDeviceInfo returns at once while a loop already runs,
                    // so repeated start messages don't start a second one.
                    homeViewModel!!.updateDeviceInfo()
                }
            } else if (msg.what == MSG_STOP_UPDATE_DEVICE_INFO) {
                Log.d(TAG, "MSG_STOP_DEVICE  ")
                homeViewModel!!.stopUpdateDeviceInfo()
            }
        }
    }
    private val listener: WifiHelper.DranefenWifiListener = object : WifiHelper.DranefenWifiListener {
        override fun onConnected() {
            Log.d(TAG, "onConnected WIFI")
            updateDeviceInfo()
            // Polling starts 300 ms after the connection callback; if the page is paused by then,
            // the handler skips it.
            handler.sendEmptyMessageDelayed(MSG_UPDATE_DEVICE_INFO, 300)
        }

        override fun onDisconnected() {
            Log.d(TAG, "onDisconnected WIFI")
            handler.removeMessages(MSG_UPDATE_DEVICE_INFO)
            // Stops polling, then clears the cached device state, so the redraw below shows the
            // not-connected layout.
            handler.sendEmptyMessage(MSG_STOP_UPDATE_DEVICE_INFO)
            CMDResponseBean.getInstance().cleanAll()
            updateDeviceInfo()
        }
    }

    /**
     * Redraws from the singleton rather than from LiveData. A null handshake means not connected:
     * the connect prompt shows and power and version info are hidden; otherwise both are shown. It
     * calls requireView, so it must only run while the view exists.
     */
    private fun updateDeviceInfo() {
        val instance = CMDResponseBean.getInstance()
        if (instance.handshake == null) {
            requireView().findViewById<TextView>(R.id.connection_info).visibility = View.VISIBLE
            requireView().findViewById<ConstraintLayout>(R.id.btn_connected).visibility = View.INVISIBLE
            requireView().findViewById<ConstraintLayout>(R.id.btn_not_connected).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.device_version_info).visibility = View.GONE
            requireView().findViewById<ConstraintLayout>(R.id.power_info_container).visibility = View.GONE
        } else {
            requireView().findViewById<TextView>(R.id.connection_info).visibility = View.INVISIBLE
            requireView().findViewById<ConstraintLayout>(R.id.btn_not_connected).visibility = View.INVISIBLE
            requireView().findViewById<ConstraintLayout>(R.id.btn_connected).visibility = View.VISIBLE
            requireView().findViewById<ConstraintLayout>(R.id.power_info_container).visibility = View.VISIBLE

            // While charging, the percentage is always shown. On battery a power of 1 or less
            // shows the low-charge text instead, e.g. power 1 gives low_charge while 2 gives the
            // percentage string.
            if (CMDResponseBean.getInstance().isCharging) {
                requireView().findViewById<TextView>(R.id.power_status).setText(R.string.power_charging)
                requireView().findViewById<TextView>(R.id.power).text =
                    CMDResponseBean.getInstance().remainingBatteryPercent
            } else {
                requireView().findViewById<TextView>(R.id.power_status).setText(R.string.power_remaining)
                if (CMDResponseBean.getInstance().power <= 1) {
                    requireView().findViewById<TextView>(R.id.power).setText(R.string.low_charge)
                } else {
                    requireView().findViewById<TextView>(R.id.power).text =
                        CMDResponseBean.getInstance().remainingBatteryPercent
                }
            }

            val versionInfo = getString(
                R.string.device_version_info,
                CMDResponseBean.getInstance().hardwareVersion,
                CMDResponseBean.getInstance().softwareVersion
            )
            requireView().findViewById<TextView>(R.id.device_version_info).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.device_version_info).text = versionInfo
        }
    }
}
