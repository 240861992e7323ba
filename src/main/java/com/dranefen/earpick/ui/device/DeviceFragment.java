/*
 * Shows a three-column grid of device entries from a fixed in-code list and observes the text of a
 * fragment-scoped DeviceViewModel. The observer is tied to the view lifecycle, so it stops when
 * the view is destroyed, and it ignores the value it receives.
 */
package com.dranefen.earpick.ui.device;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dranefen.earpick.R;

import java.util.ArrayList;
import java.util.List;

public class DeviceFragment extends Fragment {

    private DeviceViewModel deviceViewModel;

    public View onCreateView(@NonNull LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        deviceViewModel =
                new ViewModelProvider(this).get(DeviceViewModel.class);
        View root = inflater.inflate(R.layout.fragment_device, container, false);
        RecyclerView recyclerView = root.findViewById(R.id.rv_device);
        // Three cells per row.
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(),3);
        recyclerView.setLayoutManager(layoutManager);
        // Each view creation builds a fresh list and a fresh adapter.
        DeviceAdapter adapter = new DeviceAdapter(initDeviceData());
        recyclerView.setAdapter(adapter);

        // Using the view lifecycle rather than the fragment avoids stacking observers when the
        // view is recreated while the fragment lives on.
        deviceViewModel.getText().observe(getViewLifecycleOwner(), new Observer<String>() {
            @Override
            public void onChanged(@Nullable String s) {
            }
        });
        return root;
    }

    /**
     * Eight entries share one drawable. List order is grid order, filled row by row, three at a
     * time.
     */
    private List<DeviceBean> initDeviceData(){
        List<DeviceBean> deviceList = new ArrayList<>();
        deviceList.add(new DeviceBean("掏耳勺kkk1",R.drawable.p_x17));
        deviceList.add(new DeviceBean("掏耳勺ii",R.drawable.p_x17));
        deviceList.add(new DeviceBean("掏耳勺mm9",R.drawable.p_x17));
        deviceList.add(new DeviceBean("掏耳勺mmm",R.drawable.p_x17));
        deviceList.add(new DeviceBean("掏耳勺mm2",R.drawable.p_x17));
        deviceList.add(new DeviceBean("掏耳勺m6",R.drawable.p_x17));
        deviceList.add(new DeviceBean("掏耳勺x5",R.drawable.p_x17));
        deviceList.add(new DeviceBean("掏耳勺x2",R.drawable.p_x17));

        return deviceList;
    }
}
