/*
 * Holds the device screen's text as LiveData, set to a fixed string at construction.
 */
package com.dranefen.earpick.ui.device;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

public class DeviceViewModel extends ViewModel {

    private final MutableLiveData<String> mText;

    public DeviceViewModel() {
        mText = new MutableLiveData<>();
        mText.setValue("This is device fragment");
    }

    /**
     * Typed as LiveData so that only this class can change the value.
     */
    public LiveData<String> getText() {
        return mText;
    }
}
