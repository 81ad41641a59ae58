/*
 * Bottom popup that scans for Bluetooth LE devices, lists those whose name starts with "Keydial"
 * and connects to the one the user taps. Scanning runs through RxAndroidBle and each scan is
 * stopped ten seconds after it starts. The list is rebuilt from scratch on every refresh or
 * reconnect, and the refresh icon spins during a refresh. A tap starts a connection and discovers
 * services. On success, two characteristic UUIDs are handed to the BleConnectListener and the
 * popup closes; on failure, the list is replaced by a panel with a reconnect button.
 */
package com.lordalix.huionkeydial.popup;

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

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lordalix.huionkeydial.R;
import com.lordalix.huionkeydial.SampleApplication;
import com.lordalix.huionkeydial.adapter.BleDeviceAdapter;
import com.lordalix.huionkeydial.bean.BleDevice;
import com.lordalix.huionkeydial.callback.BleConnectListener;
import com.lxj.xpopup.core.BottomPopupView;
import com.polidea.rxandroidble2.RxBleClient;
import com.polidea.rxandroidble2.RxBleConnection;
import com.polidea.rxandroidble2.RxBleDevice;
import com.polidea.rxandroidble2.RxBleDeviceServices;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class BleSearchPopup extends BottomPopupView implements View.OnClickListener {
    private ImageView mImgRefresh;
    private RecyclerView mRecyclerView;
    private LinearLayout mLayoutFailed;
    private TextView mTvReconnect;
    private RxBleClient mRxBleClient;
    private RxBleDevice mRxBleDevice;
    private Disposable mScanSubscription;
    private Disposable mConnectionDisposable;
    /**
     * Backing list shared with the adapter. addDeviceList appends to it, and click positions index
     * into it.
     */
    private List<BleDevice> mBleDevices = new ArrayList<>();
    private BleDeviceAdapter mBleDeviceAdapter;
    /**
     * Bound to the thread that creates the popup, so the delayed scan stop runs there.
     */
    private Handler mHandler = new Handler();
    private boolean isConnected = false;
    private BleConnectListener mConnectListener;
    private Context mContext;

    public BleSearchPopup(Context context, BleConnectListener connectListener) {
        super(context);
        mContext = context;
        mConnectListener = connectListener;
    }

    /**
     * initData must run before refresh. refresh first disposes mScanSubscription, which the scan
     * started in initData has set, and it notifies the adapter that initData creates.
     */
    @Override
    protected void onCreate() {
        super.onCreate();
        mRxBleClient = SampleApplication.getRxBleClient(mContext);
        initView();
        initData();
        refresh();
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.popup_ble_search;
    }

    private void initView() {
        mImgRefresh = findViewById(R.id.img_refresh);
        mRecyclerView = findViewById(R.id.recycler_bluetooth);
        mLayoutFailed = findViewById(R.id.layout_connect_failed);
        mTvReconnect = findViewById(R.id.tv_reconnect);

        mImgRefresh.setOnClickListener(this);
        mTvReconnect.setOnClickListener(this);
    }


    private void initData() {
        scanDevice();
        mBleDeviceAdapter = new BleDeviceAdapter(mContext, mBleDevices);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        mRecyclerView.setLayoutManager(layoutManager);
        // The connection starts before the scan is disposed. Position i indexes mBleDevices, the
        // same list the adapter shows.
        mBleDeviceAdapter.setOnItemClickListener(new BleDeviceAdapter.onItemClickListener() {
            @Override
            public void onItemClick(View view, int i) {
                connectDevice(mBleDevices.get(i).getDevice().getAddress());
                unSubscribe();
            }
        });
        mRecyclerView.setAdapter(mBleDeviceAdapter);
    }

    public void scanDevice() {
        // Every scan result goes through addDeviceList, which decides whether to list it; scan
        // errors are only printed.
        mScanSubscription = mRxBleClient.scanBleDevices()
                .subscribe(
                        scanResult -> {
                            String name = scanResult.getBleDevice().getName();
                            addDeviceList(new BleDevice(scanResult.getBleDevice().getBluetoothDevice(), name));
                        },
                        throwable -> throwable.printStackTrace()
                );
        // Stops this scan ten seconds later. A timer is posted for every scan started, including
        // each refresh and reconnect.
        mHandler.postDelayed(this::unSubscribe, 10000);
    }

    public void connectDevice(String macAddress) {
        Log.v("BLE", "macAddress : " + macAddress);
        mRxBleDevice = mRxBleClient.getBleDevice(macAddress);
        // autoConnect is false, so the connection is attempted directly. take(1) keeps only the
        // first service-discovery result and ends the chain. Results arrive on the main thread
        // because the callbacks change views, and doFinally calls dispose after success, error or
        // cancellation.
        mConnectionDisposable = mRxBleDevice.establishConnection(false)
                .flatMapSingle(RxBleConnection::discoverServices)
                .take(1)
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(this::dispose)
                .subscribe(this::onConnectionSuccess,
                        this::onConnectionFailure);

    }

    /**
     * Clears the stored connection handle once the chain has ended.
     */
    public void dispose() {
        mConnectionDisposable = null;
        updateUI();
    }

    /**
     * Duplicates are matched by address, so two devices with the same name both show. A device
     * whose name is null is never added.
     */
    private void addDeviceList(BleDevice device) {
        boolean isAdd = false;
        for (BleDevice bleDevice : mBleDevices) {
            isAdd = bleDevice.getDevice().getAddress().equals(device.getDevice().getAddress());
            if (isAdd) {
                break;
            }
        }
        if (!isAdd) {
            // Only names starting with "Keydial" are listed, and the adapter is refreshed once for
            // each device added.
            if (device.getRealName() != null && device.getRealName().startsWith("Keydial")) {
                mBleDevices.add(device);
                mBleDeviceAdapter.notifyDataSetChanged();
            }
        }
    }


    private void updateUI() {

    }

    /**
     * Checks every characteristic of every service for UUID strings beginning "0000ffe1" and
     * "0000ffe2". If several match, the last one seen wins; if none match, the listener gets null
     * for that UUID. mRxBleDevice is the device chosen in connectDevice.
     */
    public void onConnectionSuccess(RxBleDeviceServices services) {
        UUID uuid1 = null;
        UUID uuid2 = null;
        for (BluetoothGattService service : services.getBluetoothGattServices()) {
            for (BluetoothGattCharacteristic characteristic : service.getCharacteristics()) {
                if (characteristic.getUuid().toString().startsWith("0000ffe1")) {
                    uuid1 = characteristic.getUuid();
                }

                if (characteristic.getUuid().toString().startsWith("0000ffe2")) {
                    uuid2 = characteristic.getUuid();
                }
            }
        }
        mConnectListener.onConnected(mRxBleDevice, uuid1, uuid2);
        dismiss();
    }

    /**
     * Hides the list, shows the failure panel with its reconnect button and clears the adapter's
     * selection. The found devices stay in mBleDevices.
     */
    private void onConnectionFailure(Throwable throwable) {
        mRecyclerView.setVisibility(GONE);
        mLayoutFailed.setVisibility(VISIBLE);
        mBleDeviceAdapter.clearSelector();
        mBleDeviceAdapter.notifyDataSetChanged();
    }

    public void unSubscribe() {
        mScanSubscription.dispose();
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Refresh also restarts the spinning animation, while reconnect below restarts the scan
        // without it.
        if (id == R.id.img_refresh) {//刷新 重新搜索
            mRecyclerView.setVisibility(VISIBLE);
            mLayoutFailed.setVisibility(GONE);
            refresh();
        } else if (id == R.id.tv_reconnect) {//重新连接
            mRecyclerView.setVisibility(VISIBLE);
            mLayoutFailed.setVisibility(GONE);
            unSubscribe();
            mBleDevices.clear();
            mBleDeviceAdapter.notifyDataSetChanged();
            scanDevice();
        }
    }

    /**
     * Disposes the running scan before clearing, so the old subscription adds nothing to the
     * emptied list. Ten seconds later both the scan and the spin stop.
     */
    private void refresh() {
        unSubscribe();
        mBleDevices.clear();
        mBleDeviceAdapter.notifyDataSetChanged();
        scanDevice();
        Animation rotateAnimation = AnimationUtils.loadAnimation(mContext, R.anim.rotate_repeat);
        // 创建线性插值器
        LinearInterpolator linearInterpolator = new LinearInterpolator();
        // 将线性插值器设置给动画对象
        rotateAnimation.setInterpolator(linearInterpolator);

        mImgRefresh.startAnimation(rotateAnimation);
        // A second timer on a new Handler. Together with the timer in scanDevice, unSubscribe runs
        // twice for this scan.
        new Handler().postDelayed(() -> {
            unSubscribe();
            mImgRefresh.clearAnimation();
        }, 10000);
    }




}
