package com.lordalix.huionkeydial.activity;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.lordalix.huionkeydial.R;
import com.lordalix.huionkeydial.SampleApplication;
import com.lordalix.huionkeydial.callback.BleConnectListener;
import com.lordalix.huionkeydial.common.BaseActivity;
import com.lordalix.huionkeydial.view.KDWelcomeView;
import com.jakewharton.rx.ReplayingShare;
import com.polidea.rxandroidble2.RxBleClient;
import com.polidea.rxandroidble2.RxBleConnection;
import com.polidea.rxandroidble2.RxBleDevice;
import com.polidea.rxandroidble2.RxBleDeviceServices;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.subjects.PublishSubject;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

public class HomeActivity extends BaseActivity implements View.OnClickListener {


	public static boolean isRemote = true;
	private final Context mContext = this;

	private UUID mCharacteristicUuid2;

	private final BleConnectListener mBleConnectListener;


	private RxBleClient mRxBleClient;
	private final PublishSubject<Boolean> mDisconnectTriggerSubject = PublishSubject.create();


	private RxBleDevice mBleDevice;
	private Disposable mConnectionDisposable;
	private Observable<RxBleConnection> mConnectionObservable;


	private int mConnectFailCnt;

	private final Handler mHandler;
	private ProgressBar mLoadingBar;

	public boolean isConnect;


	private void addWelcomeGuidePage() {
		final int welcomeViewId = View.generateViewId();
		KDWelcomeView welcomeView = new KDWelcomeView(this, new KDWelcomeView.WelDoneListener() {
			@Override
			public void done() {
				View shownWelcomeView = findViewById(welcomeViewId);
				RelativeLayout homeLayout = (RelativeLayout) findViewById(R.id.HomeMain);
				if(shownWelcomeView != null && homeLayout != null) {
					homeLayout.removeView(shownWelcomeView);
				}
				View containerView = findViewById(R.id.containerView);
				if(containerView != null) {
					containerView.setVisibility(View.INVISIBLE);
				}
			}
		});
		welcomeView.setId(welcomeViewId);
		((RelativeLayout) findViewById(R.id.HomeMain))
				.addView(welcomeView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
						RelativeLayout.LayoutParams.MATCH_PARENT));
		View containerView = findViewById(R.id.containerView);
		if(containerView != null) {
			containerView.setVisibility(View.INVISIBLE);
		}
	}

	@SuppressLint("MissingPermission")
	public static boolean isConnected(String address) {
		// An address that fails the format check is rejected before getRemoteDevice, which would
		// throw on it.
		if(!BluetoothAdapter.checkBluetoothAddress(address))
			return false;
		BluetoothAdapter defaultAdapter = BluetoothAdapter.getDefaultAdapter();
		BluetoothDevice remoteDevice = defaultAdapter.getRemoteDevice(address);
		boolean isConnected = false;
		try {
			// BluetoothDevice.isConnected is reached by reflection; if it is missing or the call
			// throws, the method reports false, so the device is treated as not connected.
			Method isConnectedM = BluetoothDevice.class.getDeclaredMethod("isConnected");
			isConnectedM.setAccessible(true);
			isConnected = (Boolean) isConnectedM.invoke(remoteDevice);
		} catch (NoSuchMethodException | InvocationTargetException | IllegalAccessException e) {

		}
		return isConnected;
	}


	@SuppressLint("MissingPermission")
	public Set<BluetoothDevice> getConnectedDevices(Context context) {
		Set<BluetoothDevice> BluetoothDeviceSet = new HashSet<>();
		// A set is used because a device can be both GATT-connected and bonded; adding it twice
		// keeps only one entry.
		Set<BluetoothDevice> pairedBTDevices = new HashSet<>();

		BluetoothManager bluetoothManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
		List<BluetoothDevice> connectedDevices = bluetoothManager.getConnectedDevices(BluetoothProfile.GATT);
		if(connectedDevices != null && connectedDevices.size() > 0)
			pairedBTDevices.addAll(connectedDevices);

		Set<BluetoothDevice> bondedDevices = bluetoothManager.getAdapter().getBondedDevices();
		if(bondedDevices != null && bondedDevices.size() > 0)
			pairedBTDevices.addAll(bondedDevices);
		// Only the first matching Keydial device found while isConnect is false gets connected
		// here; any later matching device that the system reports as connected is unbonded
		// instead.
		for (BluetoothDevice device : pairedBTDevices) {
			if(isConnected(device.getAddress())) {
				BluetoothDeviceSet.add(device);
				// getName can return null for a device with no cached name, which would throw
				// here.
				if(device.getName().contains("Keydial mini") || device.getName().contains("Keydial Remote")) {
					if(isConnect) {//移除系统蓝牙
						try {
							Method m = device.getClass()
									.getMethod("removeBond");
							m.invoke(device);
						} catch (Exception e) { e.printStackTrace(); }
					} else {
						Log.v(TAG, "系统蓝牙连接成功 >>>, address = " + device.getAddress() + ", name >>> " + device.getName());
						isConnect = true;
						// isRemote is static, so the last connected device's kind is seen by every
						// instance and by other classes.
						if(device.getName().contains("Keydial Remote")) {
							isRemote = true;
						} else {
							isRemote = false;
						}
						// This method may run off the main thread, so the progress bar is shown
						// through runOnUiThread.
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								mLoadingBar.setVisibility(View.VISIBLE);
							}
						});
						this.connectDevice(device.getAddress());
					}
				}
			}
		}
		// When no Keydial device was taken over, the system Bluetooth settings screen is opened so
		// the user can pair or connect one.
		if(!isConnect) {
			this.startActivity(new Intent("android.settings.BLUETOOTH_SETTINGS"));
		}
		return BluetoothDeviceSet;
	}

	@Override
	public void initData() {
		mRxBleClient = SampleApplication.getRxBleClient(mContext);
		initBoards();
	}


	public void connectDevice(final String macAddress) {
		mBleDevice = mRxBleClient.getBleDevice(macAddress);
		Log.d("MMMM",mBleDevice.getName());
		// take(1) ends the stream after the first service discovery, and doFinally then clears the
		// disposable field whether the stream succeeded, failed or was disposed.
		mConnectionDisposable = mBleDevice.establishConnection(false)
				.flatMapSingle(RxBleConnection::discoverServices)

				.take(1)
				.observeOn(AndroidSchedulers.mainThread())
				.doFinally(this::dispose)

				.subscribe(this::onConnectionSuccess, this::onConnectionFailure
				);
	}

	private void dispose() {
		mConnectionDisposable = null;
	}


	public void onConnectionSuccess(RxBleDeviceServices services) {
		Log.d("2222", "设备连接成功 ");
		mConnectFailCnt = 0;
		UUID notifyUuid = null, writeUuid = null;
		for(BluetoothGattService service : services.getBluetoothGattServices()) {
			for(BluetoothGattCharacteristic characteristic : service.getCharacteristics()) {
				// Characteristics are matched by UUID prefix; if several match, the last one seen
				// wins, and if none match the listener receives null.
				if(characteristic.getUuid().toString().startsWith("0000ffe1"))
					notifyUuid = characteristic.getUuid();
				if(characteristic.getUuid().toString().startsWith("0000ffe2"))
					writeUuid = characteristic.getUuid();
			}
		}
		// mBleDevice is the device set by the latest connectDevice call, so a second call before
		// this callback would report the newer device.
		mBleConnectListener.onConnected(mBleDevice, notifyUuid, writeUuid);
	}

	private void onConnectionFailure(Throwable throwable) {
		// Failures are handed to mHandler as message 1 without the throwable, so the cause is not
		// kept.
		mHandler.sendEmptyMessage(1);
	}

	private Observable<RxBleConnection> prepareConnectionObservable() {
		// takeUntil lets one emission on mDisconnectTriggerSubject end the connection, and
		// ReplayingShare lets later subscribers reuse the last connection instead of opening
		// another.
		return mBleDevice.establishConnection(false)
				.takeUntil(mDisconnectTriggerSubject)
				.compose(ReplayingShare.instance());
	}

	private final CompositeDisposable mCompositeDisposable = new CompositeDisposable();

	private void onMtuChangeSuccess(Integer mtu) {
		Log.v(TAG, "MTU修改成功，当前MTU大小为: >>> " + mtu);
		setNotifyListener();
	}

	private void onMtuChangeFailed(Throwable throwable) {
		Log.v(TAG, "MTU修改失败，失败原因: >>> " + throwable.getLocalizedMessage());
	}

	private boolean isConnected() {
		return mBleDevice != null && mBleDevice.getConnectionState() == RxBleConnection.RxBleConnectionState.CONNECTED;
	}

	public void setNotifyListener() {

		Log.d(TAG, "通知成功 >>>");
		// Notifications are only set up while the device is CONNECTED; otherwise the call does
		// nothing and mConnectionObservable is not touched.
		if(isConnected()) {
			Disposable disposable = mConnectionObservable
					.flatMap(rxBleConnection -> rxBleConnection.setupNotification(mCharacteristicUuid2))
					.doOnNext(notificationObservable -> runOnUiThread(this::notificationHasBeenSetUp))
					.flatMap(notificationObservable -> notificationObservable)
					.observeOn(AndroidSchedulers.mainThread())
					.subscribe(this::onNotificationReceived2, this::onNotificationSetupFailure);
			// The subscription is kept in mCompositeDisposable so it can be cleared together with
			// the others.
			mCompositeDisposable.add(disposable);
		}
	}



}
