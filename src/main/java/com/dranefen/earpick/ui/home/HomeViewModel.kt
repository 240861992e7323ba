/*
 * Polls the device over UDP on one background thread about every 200 ms, posting the shared
 * CMDResponseBean to deviceData on success and null on failure. A volatile flag starts and stops
 * the loop, and observers read the data from the singleton itself.
 */
package com.dranefen.earpick.ui.home

import android.util.Log
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.dranefen.earpick.net.CMDResponseBean
import com.dranefen.earpick.net.UDPUtils
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService

private const val TAG = "HomeViewModel"

class HomeViewModel : ViewModel() {

    val deviceData = MutableLiveData<CMDResponseBean?>()

    private val executor: ScheduledExecutorService = Executors.newSingleThreadScheduledExecutor()
    @Volatile
    private var isPolling = false

    fun updateDeviceInfo() {
        // Returns while a loop is already running, so repeated starts share one loop.
        if (isPolling) {
            return
        }
        isPolling = true
        var count = 0
        executor.execute {
            Log.d(TAG, "executors obtainDeviceInfo:")
            while (isPolling) {
                if (UDPUtils.getInstance().obtainDeviceInfo()) {
                    count = 0
                    deviceData.postValue(CMDResponseBean.getInstance());
                } else {
                    // After five failures in a row the UDP connection is released and the cached
                    // device state is cleared. Because count keeps rising, this repeats on every
                    // further failure until a success resets it.
                    count++
                    if (count >= 5) {
                        UDPUtils.getInstance().release()
                        CMDResponseBean.getInstance().cleanAll()
                    }
                    deviceData.postValue(null)
                }
                try {
                    Thread.sleep(200)
                } catch (e: InterruptedException) {
                    Log.d(TAG, "InterruptedException ", e)
                }
            }
        }
    }

    fun stopUpdateDeviceInfo() {
        isPolling = false
    }

    override fun onCleared() {
        // The polling loop ends at its next check, and the executor's thread with it.
        isPolling = false
        executor.shutdown()
    }
}
