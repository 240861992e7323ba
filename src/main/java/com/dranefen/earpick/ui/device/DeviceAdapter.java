/*
 * Shows device entries as image-and-name grid cells and shows an entry's name in a toast when its
 * cell is tapped. The list is kept by reference, so later changes to it appear only after a notify
 * call.
 */
package com.dranefen.earpick.ui.device;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.dranefen.earpick.R;

import java.util.List;

public class DeviceAdapter extends RecyclerView.Adapter<DeviceAdapter.ViewHolder> {
    private final List<DeviceBean> mDeviceList;

    public DeviceAdapter(List<DeviceBean> deviceList){
        mDeviceList = deviceList;
    }

    /**
     * The two views are looked up once per inflated cell.
     */
    static class ViewHolder extends RecyclerView.ViewHolder{
        ImageView deviceImage;
        TextView deviceName;

        public ViewHolder(View view){
            super(view);
            deviceImage = view.findViewById(R.id.iv_device);
            deviceName = view.findViewById(R.id.tv_name);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.device_item,parent,false);
        ViewHolder holder = new ViewHolder(view);

        // Set once per holder. It reads the holder's adapter position at click time, so it follows
        // whichever item the recycled cell now shows.
        view.setOnClickListener(v -> {
            Toast.makeText(v.getContext(), mDeviceList.get(holder.getAdapterPosition()).getName(), Toast.LENGTH_SHORT).show();
        });

        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Both views are set on every bind, so no value from the cell's previous item remains.
        DeviceBean device = mDeviceList.get(position);
        holder.deviceImage.setImageResource(device.getImage());
        holder.deviceName.setText(device.getName());
    }

    @Override
    public int getItemCount() {
        return mDeviceList.size();
    }
}
