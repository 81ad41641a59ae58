/*
 * Shows a centred popup that scans for Bluetooth LE devices, lists those whose name begins with
 * "Keydial", and connects to the one the user taps. onCreate binds the views, builds the adapter
 * over mBleDevices and starts scanning. Every scan result passes through addDeviceList, which
 * filters and de-duplicates into the list the adapter shows. A row tap stops the scan and runs
 * connectDevice, whose chain discovers GATT services and then either reports the device and two
 * characteristic UUIDs to the BleConnectListener and dismisses, or swaps the list for a failure
 * panel. Scans are stopped by delayed callbacks after 10 seconds.
 */
package com.lordalix.huionkeydial.popup;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lordalix.huionkeydial.R;
import com.lordalix.huionkeydial.SampleApplication;
import com.lordalix.huionkeydial.adapter.BleDeviceAdapter;
import com.lordalix.huionkeydial.bean.BleDevice;
import com.lordalix.huionkeydial.callback.BleConnectListener;
import com.lxj.xpopup.core.CenterPopupView;
import com.polidea.rxandroidble2.RxBleClient;
import com.polidea.rxandroidble2.RxBleConnection;
import com.polidea.rxandroidble2.RxBleDevice;
import com.polidea.rxandroidble2.RxBleDeviceServices;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class BleSearchPopupTablet extends CenterPopupView implements View.OnClickListener {

    /**
     * Backing list shared with mBleDeviceAdapter; adapter positions index straight into it, so
     * each add or clear here is followed by notifyDataSetChanged.
     */
    private List<BleDevice> mBleDevices = new ArrayList<BleDevice>();
    private BleDeviceAdapter mBleDeviceAdapter;
    /**
     * Bound to the looper of the thread that constructs the popup; used to post the delayed scan
     * stop.
     */
    private Handler mHandler = new Handler();

    private ImageView mImgRefresh;
    private Context mContext;
    private RecyclerView mRecyclerView;
    private LinearLayout mLayoutFailed;
    private TextView mTvReconnect;
    //RxBleClient
    private RxBleClient mRxBleClient;
    private RxBleDevice mRxBleDevice;
    /**
     * Replaced by every scanDevice call, so unSubscribe and any pending delayed stop always
     * dispose the newest scan.
     */
    private Disposable mScanSubscription;
    private Disposable mConnectionDisposable;

    private BleConnectListener mConnectListener;

    public BleSearchPopupTablet(@NonNull Context context,BleConnectListener connectListener) {
        super(context);
        mContext = context;
        mConnectListener = connectListener;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.popup_ble_search_tablet;
    }

    @Override
    protected void onCreate() {
        super.onCreate();

        mRxBleClient = SampleApplication.getRxBleClient(mContext);

        // Views must be bound before initData wires the RecyclerView, and initData must create the
        // adapter before refresh notifies it.
        initView();
        initData();
        // refresh disposes the scan initData just started and begins a fresh one with the spinning
        // refresh icon.
        refresh();
    }

    /**
     * 初始化控件
     */
    private void initView() {

        mImgRefresh = (ImageView) findViewById(R.id.img_refresh);
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_bluetooth);
        mLayoutFailed = (LinearLayout) findViewById(R.id.layout_connect_failed);
        mTvReconnect = (TextView) findViewById(R.id.tv_reconnect);

        mImgRefresh.setOnClickListener(this);
        mTvReconnect.setOnClickListener(this);
    }


    /**
     * 初始化相关数据
     */
    private void initData() {
        scanDevice();

        mBleDeviceAdapter = new BleDeviceAdapter(mContext, mBleDevices);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        mRecyclerView.setLayoutManager(layoutManager);
        mBleDeviceAdapter.setOnItemClickListener(new BleDeviceAdapter.onItemClickListener() {
            @Override
            public void onItemClick(View view, int pos) {
                // pos indexes mBleDevices, the same list the adapter renders, so the row maps to
                // that device's MAC address.
                connectDevice(mBleDevices.get(pos).getDevice().getAddress());
                unSubscribe();
            }
        });
        mRecyclerView.setAdapter(mBleDeviceAdapter);
    }
    //RxBleClient扫描方法

    /**
     * 扫描设备
     */
    public void scanDevice() {
        // Results come for every advertising device; filtering is left to addDeviceList, and scan
        // errors are only printed, leaving the list unchanged.
        mScanSubscription = mRxBleClient.scanBleDevices().subscribe(
                scanResult -> {
                    // Process scan result here.
                    String deviceName = scanResult.getBleDevice().getName();
                    addDeviceList(new BleDevice(scanResult.getBleDevice().getBluetoothDevice(),deviceName));
                },
                throwable -> {
                    throwable.printStackTrace();
                }
        );
        // Stops scanning after 10 s. Because it calls unSubscribe, it ends whichever scan is
        // current when it fires, which can be a later scan than this call started.
        mHandler.postDelayed(this::unSubscribe, 10000);
    }

    /**
     * 连接设备
     *
     * @param macAdress Mac地址
     */
    public void connectDevice(String macAdress) {
        Log.v("BLE", "macAddress : " + macAdress);
        mRxBleDevice = mRxBleClient.getBleDevice(macAdress);
        // false requests a direct connection; take(1) keeps only the first discovered services and
        // completes, which disposes the connection subscription, and observeOn moves both
        // callbacks to the main thread so they can touch views and dismiss the popup.
        mConnectionDisposable = mRxBleDevice.establishConnection(false)//是否自动连接
                .flatMapSingle(RxBleConnection::discoverServices)
                .take(1)
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(this::dispose)
                .subscribe(this::onConnectionSuccess, this::onConnectionFailure);
    }

    /**
     * Reached through doFinally after success, failure or disposal of the connection chain; clears
     * the stored Disposable.
     */
    private void dispose() {
        mConnectionDisposable = null;
        updateUI();
    }

    @SuppressLint("NotifyDataSetChanged")
    private void addDeviceList(BleDevice device) {
        // The loop breaks on the first address match, so isRepeat ends true only when the address
        // is already listed.
        boolean isRepeat = false;
        for (BleDevice device1 : mBleDevices) {
            isRepeat = device1.getDevice().getAddress().equals(device.getDevice().getAddress());
            if (isRepeat) {
                break;
            }
        }

        if (!isRepeat) {
            // Unnamed devices are dropped before the prefix check and never stored, so a later
            // report of the same address that carries a name can still be added. Example: a result
            // with name null is skipped, then a second result for that address named "Keydial" is
            // listed.
            if (device.getRealName() == null) return;
            if (device.getRealName().startsWith("Keydial")) {
                mBleDevices.add(device);
                mBleDeviceAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Walks every characteristic of every service; a later match overwrites an earlier one, and a
     * prefix that is never found leaves its UUID null when passed to the listener.
     */
    public void onConnectionSuccess(RxBleDeviceServices rxBleDeviceServices) {
        UUID writerUUID = null;
        UUID notifyUUID = null;
        //连接成功，获取服务列表遍历寻找读写UUID
        List<BluetoothGattService> serviceList = rxBleDeviceServices.getBluetoothGattServices();
        for (BluetoothGattService service : serviceList) {
            for (BluetoothGattCharacteristic characteristic : service.getCharacteristics()) {
                if (characteristic.getUuid().toString().startsWith("0000ffe1")) {
                    writerUUID = characteristic.getUuid();
                }
                if (characteristic.getUuid().toString().startsWith("0000ffe2")) {
                    notifyUUID = characteristic.getUuid();
                }
            }
        }
        //回调设备连接成功事件,并返回读写uuid
        mConnectListener.onConnected(mRxBleDevice, writerUUID, notifyUUID);
        dismiss();
    }

    /**
     * Hides the list behind the failure panel and clears the adapter's selection; the device list
     * itself is kept for another try.
     */
    private void onConnectionFailure(Throwable throwable) {
        mRecyclerView.setVisibility(View.GONE);
        mLayoutFailed.setVisibility(View.VISIBLE);
        mBleDeviceAdapter.clearSelector();
        mBleDeviceAdapter.notifyDataSetChanged();
    }

    /**
     * 停止扫描
     */
    public void unSubscribe() {
        mScanSubscription.dispose();
    }

    private void updateUI() {

    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Both buttons restore the list view and restart scanning; only the refresh icon spins,
        // and the reconnect path relies on the stop that scanDevice schedules itself.
        if (id == R.id.img_refresh) {
            mRecyclerView.setVisibility(View.VISIBLE);
            mLayoutFailed.setVisibility(View.GONE);
            refresh();
        } else if (id == R.id.tv_reconnect) {
            mRecyclerView.setVisibility(View.VISIBLE);
            mLayoutFailed.setVisibility(View.GONE);
            unSubscribe();
            mBleDevices.clear();
            mBleDeviceAdapter.notifyDataSetChanged();
            scanDevice();
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    private void refresh() {
        // The running scan is disposed before the list is cleared, so it cannot add devices to the
        // emptied list.
        unSubscribe();
        mBleDevices.clear();
        mBleDeviceAdapter.notifyDataSetChanged();
        scanDevice();
        Animation operatingAnim = AnimationUtils.loadAnimation(mContext, R.anim.rotate_repeat);
        LinearInterpolator lin = new LinearInterpolator();
        operatingAnim.setInterpolator(lin);
        mImgRefresh.startAnimation(operatingAnim);
        // A second 10 s stop, paired with ending the icon animation; with the stop posted by
        // scanDevice, each refresh leaves two pending stops.
        new Handler().postDelayed(() -> {
            unSubscribe();
            mImgRefresh.clearAnimation();
        }, 10000);
    }

}
