/*
 * Lists RxBleDevice rows from the caller's list, each inflated from item_device_list and labeled
 * with the device name. Binding sets a click handler that hands the row's name and MAC address to
 * the SwitchDeviceListener. The listener is read at click time, so it may be set after the adapter
 * is attached, and a click before any is set does nothing.
 */
package com.lordalix.huionkeydial.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lordalix.huionkeydial.R;
import com.lordalix.huionkeydial.callback.SwitchDeviceListener;
import com.polidea.rxandroidble2.RxBleDevice;

import java.util.List;

/**
 * Devices the user can switch to. A tap hands the row's device name and MAC address to the
 * listener.
 */
public class DeviceListAdapter extends RecyclerView.Adapter<DeviceListAdapter.DeviceViewHolder> {

    private Context mContext;
    /**
     * Held by reference, not copied: changes the caller makes show only after the caller notifies
     * the adapter.
     */
    private List<RxBleDevice> mDevices;
    private SwitchDeviceListener mSwitchDeviceListener;

    public DeviceListAdapter(Context context, List<RxBleDevice> devices) {
        mContext = context;
        mDevices = devices;
    }

    public void setSwitchDeviceListener(SwitchDeviceListener listener) {
        mSwitchDeviceListener = listener;
    }

    @NonNull
    @Override
    public DeviceViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_device_list, parent, false);
        return new DeviceViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull DeviceViewHolder holder, int position) {
        RxBleDevice device = mDevices.get(position);
        holder.mTvDeviceName.setText(device.getName());
        // The lambda captures this row's device, so a recycled holder gets a fresh listener on
        // each bind and reports the device it now shows.
        holder.itemView.setOnClickListener(v -> {
            if (mSwitchDeviceListener != null) {
                mSwitchDeviceListener.switchDevice(device.getName(), device.getMacAddress());
            }
        });
    }

    @Override
    public int getItemCount() {
        return mDevices.size();
    }

    /**
     * Keeps the name TextView so each bind skips the findViewById lookup.
     */
    static class DeviceViewHolder extends RecyclerView.ViewHolder {
        TextView mTvDeviceName;

        public DeviceViewHolder(@NonNull View itemView) {
            super(itemView);
            mTvDeviceName = itemView.findViewById(R.id.tv_device_name);
        }
    }

}
