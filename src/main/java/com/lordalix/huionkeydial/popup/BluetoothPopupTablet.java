/*
 * Shows a centred popup that scans for Bluetooth LE devices, lists those whose name starts with
 * "Keydial" and connects to the one the user taps. onCreate binds the views, builds the adapter
 * over mBleDevices and starts scanning, with results fed through addDeviceList into that shared
 * list. Tapping a row stops scanning and calls connectDevice, whose reactive chain discovers GATT
 * services and then either passes the device and two characteristic UUIDs to the
 * BleConnectListener and dismisses, or shows a failure panel with a reconnect action. scanDevice
 * has no timeout of its own; initData, the reconnect click and refresh each post a 5-second
 * unSubscribe.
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
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

@SuppressLint("NotifyDataSetChanged")
public class BluetoothPopupTablet extends CenterPopupView implements View.OnClickListener {

    /**
     * Backing list shared with mBleDeviceAdapter; row positions index directly into it, so each
     * add or clear is followed by notifyDataSetChanged.
     */
    private List<BleDevice> mBleDevices = new ArrayList<BleDevice>();
    private BleDeviceAdapter mBleDeviceAdapter;
    /**
     * Uses the looper of the thread that builds the popup; holds the 5 s scan stops from initData
     * and the reconnect click.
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
     * Overwritten by each scanDevice call, so unSubscribe and every delayed stop dispose whichever
     * scan is newest.
     */
    private Disposable mScanSubscription;
    private Disposable mConnectionDisposable;

    private BleConnectListener mConnectListener;

    public BluetoothPopupTablet(@NonNull Context context,BleConnectListener connectListener) {
        super(context);
        mContext = context;
        mConnectListener = connectListener;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.dialog_bluetooth_search_tablet;
    }

    @Override
    protected void onCreate() {
        super.onCreate();

        mRxBleClient = SampleApplication.getRxBleClient(mContext);

        // Views must exist before initData attaches the adapter, and the adapter must exist before
        // refresh notifies it.
        initView();
        initData();
        // Disposes the scan initData started and begins a new one with the spinning refresh icon.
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
        // Because refresh replaces the scan right after this, the stop lands on the newer scan.
        // Example: at 0 s scan A starts and a stop is posted; refresh disposes A, starts B and
        // posts a second stop; at 5 s both fire and dispose B.
        mHandler.postDelayed(this::unSubscribe, 5000);

        mBleDeviceAdapter = new BleDeviceAdapter(mContext, mBleDevices);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        mRecyclerView.setLayoutManager(layoutManager);
        mBleDeviceAdapter.setOnItemClickListener(new BleDeviceAdapter.onItemClickListener() {
            @Override
            public void onItemClick(View view, int pos) {
                // pos indexes mBleDevices, the list the adapter shows, giving the tapped device's
                // MAC address.
                connectDevice(mBleDevices.get(pos).getDevice().getAddress());
                // Scanning stops once a device is chosen.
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
        // Each advertising device is reported and filtered in addDeviceList; the error consumer
        // only prints the stack trace, leaving the list unchanged.
        mScanSubscription = mRxBleClient.scanBleDevices().subscribe(
                scanResult -> {
                    // Process scan result here.
                    String deviceName = scanResult.getBleDevice().getName();
                    addDeviceList(new BleDevice(scanResult.getBleDevice().getBluetoothDevice(),deviceName));
                },
                new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                    }
                }
        );
    }

    /**
     * 连接设备
     *
     * @param macAddress Mac地址
     */
    public void connectDevice(String macAddress) {
        Log.v("BLE", "macAddress : " + macAddress);
        mRxBleDevice = mRxBleClient.getBleDevice(macAddress);
        // false requests a direct connection; take(1) keeps just the first services result and
        // completes, which disposes the connection subscription, and observeOn puts the callbacks
        // on the main thread where views change and dismiss runs.
        mConnectionDisposable = mRxBleDevice.establishConnection(false)//是否自动连接
                .flatMapSingle(RxBleConnection::discoverServices)
                .take(1)
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(this::dispose)
                .subscribe(this::onConnectionSuccess, this::onConnectionFailure);
    }

    /**
     * Invoked through doFinally after success, failure or disposal; forgets the connection
     * Disposable.
     */
    private void dispose() {
        mConnectionDisposable = null;
        updateUI();
    }

    /**
     * Keeps one entry per device address, only for names starting with "Keydial". Example: two
     * devices both named "Keydial" give two rows, but a repeated report of one is ignored.
     */
    private void addDeviceList(BleDevice device) {
        // The loop breaks on the first address match, so isRepeat stays true only for an address
        // already in the list.
        boolean isRepeat = false;
        for (BleDevice device1 : mBleDevices) {
            isRepeat = device1.getDevice().getAddress().equals(device.getDevice().getAddress());
            if (isRepeat) {
                break;
            }
        }

        if (!isRepeat) {
            // An unnamed report is not stored, so a later report of that address with a name can
            // still be accepted.
            if (device.getRealName() == null) return;
            if (device.getRealName().startsWith("Keydial")) {
                mBleDevices.add(device);
                mBleDeviceAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Checks every characteristic of every service; the last match per prefix wins, and a prefix
     * never seen reaches the listener as null.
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
        // Closes the popup after the listener has received the device.
        dismiss();
    }

    /**
     * Swaps the list for the failure panel and clears the adapter's selection; the found devices
     * are kept.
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
        // Both actions restore the list and restart scanning; only refresh spins the icon.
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
            // scanDevice has no timeout, so the reconnect path schedules its own 5 s stop.
            mHandler.postDelayed(this::unSubscribe, 5000);
        }
    }

    private void refresh() {
        // Disposing the old scan before clearing keeps it from refilling the emptied list.
        unSubscribe();
        mBleDevices.clear();
        mBleDeviceAdapter.notifyDataSetChanged();
        scanDevice();
        Animation operatingAnim = AnimationUtils.loadAnimation(mContext, R.anim.rotate_repeat);
        LinearInterpolator lin = new LinearInterpolator();
        operatingAnim.setInterpolator(lin);
        mImgRefresh.startAnimation(operatingAnim);
        // Stops the scan and the icon spin together after 5 s.
        new Handler().postDelayed(() -> {
            unSubscribe();
            mImgRefresh.clearAnimation();
        }, 5000);
    }
}
