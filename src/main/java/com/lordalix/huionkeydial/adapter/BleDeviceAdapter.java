/*
 * Lists scanned Bluetooth devices by name and lets the user pick one: currentName holds the picked
 * device's name, binding shows the check icon on any row whose name matches it, and taps are
 * ignored while a name is held. clearSelector empties currentName so the next tap is accepted
 * again; it does not rebind rows, so a visible check stays until the list is refreshed.
 */
package com.lordalix.huionkeydial.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lordalix.huionkeydial.R;
import com.lordalix.huionkeydial.bean.BleDevice;

import java.util.List;

public class BleDeviceAdapter extends RecyclerView.Adapter<BleDeviceAdapter.BleViewHolder> {

    /**
     * Empty means nothing is picked; matching is by name, so devices sharing a name all show the
     * check.
     */
    private String currentName = "";
    private Context mContext;
    private List<BleDevice> mDevices;
    private onItemClickListener mOnItemClickListener;

    public void clearSelector() {
        this.currentName = "";
    }

    public interface onItemClickListener {
        void onItemClick(View view, int position);
    }

    public void setOnItemClickListener(onItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public BleDeviceAdapter(Context context, List<BleDevice> devices) {
        mContext = context;
        mDevices = devices;
    }

    @NonNull
    @Override
    public BleViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_bluetooth, parent, false);
        return new BleViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull BleViewHolder holder, int position) {
        final int finalPosition = position;
        // Sets visibility in both branches since recycled holders may carry another row's check.
        if (TextUtils.equals(currentName,mDevices.get(finalPosition).getRealName())){
            holder.mIvSuccess.setVisibility(View.VISIBLE);
        }else{
            holder.mIvSuccess.setVisibility(View.GONE);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Once a device is picked, further taps do nothing until clearSelector runs.
                if (!TextUtils.isEmpty(currentName)) {
                    return;
                }

                // The name is recorded before the listener runs, and the check is shown directly
                // on this holder without a redraw.
                currentName = mDevices.get(finalPosition).getRealName();
                mOnItemClickListener.onItemClick(v, finalPosition);
                holder.mIvSuccess.setVisibility(View.VISIBLE);
            }
        });
        holder.mTvBleName.setText(mDevices.get(finalPosition).getRealName());
    }

    @Override
    public int getItemCount() {
        return mDevices.size();
    }

    static class BleViewHolder extends RecyclerView.ViewHolder {
        TextView mTvBleName;
        ImageView mIvSuccess;

        public BleViewHolder(@NonNull View itemView) {
            super(itemView);
            mTvBleName = itemView.findViewById(R.id.tv_bluetooth_name);
            mIvSuccess = itemView.findViewById(R.id.iv_success);
        }
    }

}
