/*
 * Keeps one shared Bluetooth LE link to a keydial device and runs a request/reply protocol over a
 * single characteristic that is used for both writes and notifications. connect() picks a device
 * the phone already reports as connected, onConnectionSuccess finds the characteristic, and then
 * the MTU request and notification setup run in turn before listeners are told the device type.
 * Each request becomes a KDTask in the tasks list. A half-second timer, run on the main looper,
 * resends the head task until a matching reply packet, parsed in
 * onReceivedPeripheralCharacteristicData, removes it. Listeners are held weakly in notifyProxies
 * and are called through the two callback interfaces.
 */
package com.lordalix.huionkeydial.utils;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.lordalix.huionkeydial.SampleApplication;
import com.jakewharton.rx.ReplayingShare;
import com.polidea.rxandroidble2.RxBleClient;
import com.polidea.rxandroidble2.RxBleConnection;
import com.polidea.rxandroidble2.RxBleDevice;
import com.polidea.rxandroidble2.RxBleDeviceServices;
import com.sun.mail.iap.ByteArray;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.subjects.PublishSubject;

import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

/**
 * Both timers post their work through mainHandler, so the queue and link state are changed on the
 * main looper by the timer and reply paths.
 */
public class KDBlet {

    private RxBleClient rxBleClient;
    private BluetoothDevice connectedBleDevice;
    private RxBleDevice rxConnectedBleDevice;
    /**
     * Shared connection built in onConnectionSuccess. It is null before a characteristic is found
     * and again after onConnectionFailure.
     */
    private Observable<RxBleConnection> mConnectionObservable;
    /**
     * Emitting on this ends mConnectionObservable through takeUntil. A fresh subject is made for
     * each newly discovered link.
     */
    private PublishSubject disconnectTriggerSubject = PublishSubject.create();

    /**
     * sendTask writes nothing while this is null.
     */
    private UUID writeUuid;
    /**
     * Set only once notification setup succeeds, and read by connect() to prefer the same device
     * next time.
     */
    private String lastMacAdress;
    /**
     * Pending requests in send order, with battery queries kept behind all other kinds. The poller
     * works from the head.
     */
    private ArrayList<KDTask> tasks;
    private Handler mainHandler;
    private Context application;
    private ArrayList<Proxy> notifyProxies;

    private static KDBlet instance;

    /**
     * Every callback has an empty default, so a listener overrides only what it needs.
     */
    public interface KDBleState {
        default void bletDidOccurNoResponseError(boolean isHotkeys) {
        }

        default void bletDidConnectPeripheral(KDDeviceType type) {
        }

        default void bletDidFailConnectPeripheral(Throwable error) {
        }

        default void bletDidReceiveHotkeyValuesData(ByteArray dataArray) {
        }

        default void bletDidReceiveSetHotkeyResponse(boolean status) {
        }

        default void bletDidReceiveBatteryPower(int power) {
        }

        default void bletDidReceiveBatteryChargingState(boolean isCharging) {
        }
    }

    /**
     * Callbacks declared here reach only listeners that implement this sub-interface, because each
     * call site checks instanceof KDBletProtocol.
     */
    public interface KDBletProtocol extends KDBleState {
        default void bletDidReceiveVersionData(ByteArray dataArray, int type) {
        }

        default void bletDidReceiveExchangeMode(boolean isExchanged) {
        }

        default void bletDidReceiveSetGroupResponse(int status, String groupName) {
        }

        default void bletDidReceiveGroupHotkeyName(int groupID, int hotkeyID, String keyName) {
        }

        default void bletDidReceiveGroupInfoResponse(int groupId, String groupName, boolean current) {
        }

        default void bletDidReceiveSetKeyNameResponse(int status, int hotkeyID, String keyName) {
        }

        default void bletDidReceiveRotateOrientationResponse() {
        }

        default void bletDidReceiveOrientation(int orientation) {
        }

        default void bletDidReceiveSleepLevel(int sleepLevel) {
        }
    }


    /**
     * Compared against the lowercased device name, so matching ignores case.
     */
    private final String kBleK20Prefix = "keydial mini";
    private final String kBleK40Prefix = "keydial remote";
    private final String kBleK70Prefix = "keydial box";

    /**
     * The weak reference keeps registration from holding a listener alive. Cleared entries are
     * skipped when notifying and are pruned in addNotifyObj.
     */
    private static class Proxy {
        WeakReference<KDBleState> weakObj;

        public <T extends KDBleState> Proxy(T obj) {
            weakObj = new WeakReference<>(obj);
        }
    }

    private enum KDEnumTask {
        hotkeys, //read
        power,
        charge,
        update,
        firmware,
        wired,
        ota,
        reset,

        getGroup,
        getGroupKeyName,
        setGroup,
        setGroupKeyName,
        switchGroup,
        getSpecifiedGroup,

        getOri,
        setOri,

        getSleep,
        sleep,
        exchange,
    }

    /**
     * While true the poll timer skips its ticks, so no request is written in the middle of an
     * incoming reply.
     */
    private boolean receivingData = false;
    /**
     * One-shot timer that clears receivingData after a quiet window; it is replaced on each new
     * packet.
     */
    private Timer waitSendTimer = null;

    public enum KDDeviceType {
        unknown,
        k20,
        k40,
        k70,
    }

    /**
     * KDTask declares no equals, so tasks.contains in sendTask matches only the very same
     * instance.
     */
    private static class KDTask {
        /**
         * Marks a task that has been polled as due, or picked by a forced poll.
         */
        public boolean isBusy = false;
        /**
         * Set when makePoll gives up; the poll loop then removes the task.
         */
        public boolean stop = false;
        final KDEnumTask task;
        final byte[] data;
        /**
         * Counts due polls, so the fourth due poll comes after three writes.
         */
        private int retries = 0;
        /**
         * Request arguments read back when the reply arrives: index 1 is the group name for
         * setGroup, and indexes 1 and 2 are the hotkey ID and name for setGroupKeyName.
         */
        final ArrayList<?> params;
        private int pollTicks;

        public KDTask(KDEnumTask task, byte[] data, ArrayList<?> params) {
            this.task = task;
            this.data = data;
            this.params = params;
        }

        /**
         * Called once per poll tick with the tick length, and returns whether to write the task
         * now. With totalSeconds 0.5, a hotkeys task has timeout 2.5, so ticks = 5: it is first
         * sent after ceil(1 / 0.5) = 2 ticks (one second), then every 5 ticks. Power and charge
         * keep returning true past the limit, while other kinds give up.
         */
        public boolean makePoll(float totalSeconds) {
            float timeout;
            switch (task) {
                case hotkeys:
                case update:
                    timeout = 2.5f;
                    break;
                case power:
                    timeout = 6;
                    break;
                case charge:
                    timeout = 3.5f;
                    break;
                case firmware:
                    timeout = 2;
                    break;
                case getGroup:
                case getGroupKeyName:
                case setGroup:
                case setGroupKeyName:
                case switchGroup:
                case getSpecifiedGroup:
                    timeout = 2.5f;
                    break;
                default:
                    timeout = 1.5f;
                    break;
            }
            pollTicks += 1;
            int ticks = (int) Math.ceil(timeout / totalSeconds);

            // the first send waits one second, retries wait for the task's timeout
            if (retries != 0 && pollTicks < ticks
                    || retries == 0 && pollTicks < Math.ceil(1.0f / totalSeconds)) {
                return false;
            }
            pollTicks = 0;

            // Reads the singleton's queue to find the first task that is not a battery query.
            KDTask firstOtherTask = null;
            for (KDTask queuedTask : KDBlet.singleton().tasks) {
                if (queuedTask.task == KDEnumTask.power || queuedTask.task == KDEnumTask.charge)
                    continue;
                firstOtherTask = queuedTask;
                break;
            }

            // battery queries wait until no other task is queued
            if (task == KDEnumTask.power || task == KDEnumTask.charge) {
                if (firstOtherTask != null) {
                    return false;
                }
            }
            isBusy = true;
            retries += 1;
            // The fourth due poll, after three writes, lands here.
            if (retries > 3) {
                switch (task) {
                    case power:
                    case charge:
                        return true;
                    // Version queries that get no answer report null version data with type 1
                    // (firmware) or 2 (wired) instead of a no-response error.
                    case firmware:
                    case wired:
                        stop = true;
                        for (Proxy proxy : KDBlet.singleton().notifyProxies) {
                            KDBleState obj = proxy.weakObj.get();
                            if (obj instanceof KDBletProtocol) {
                                ((KDBletProtocol) obj).bletDidReceiveVersionData(null, task == KDEnumTask.firmware ? 1 : 2);
                            }
                        }
                        return false;
                    // These kinds are dropped without notifying anyone.
                    case sleep:
                    case exchange:
                        stop = true;
                        return false;
                }
                // Every other kind reports a no-response error to each live listener, passing true
                // only for the hotkeys read.
                stop = true;
                // Iterates a copy so a listener may register or unregister during its callback;
                // the same pattern is used at the other notify sites.
                List<Proxy> list = new ArrayList<>(KDBlet.singleton().notifyProxies);
                for (Proxy proxy : list) {
                    KDBleState obj = proxy.weakObj.get();
                    if (obj != null) {
                        obj.bletDidOccurNoResponseError(task == KDEnumTask.hotkeys);
                    }
                }
                return false;
            }
            return true;
        }
    }

    /**
     * Kind of the last task removed by a reply; setIsReceivingData uses it to size the quiet
     * window. It is cleared only when a new link is set up.
     */
    private KDEnumTask lastEnumTask = null;
    /**
     * Null until notification setup finishes. While null, sendTask drops every model-specific
     * request.
     */
    private KDDeviceType deviceType = null;

    /**
     * Non-null while the repeating poll timer runs; pollQueuedTask never starts a second one.
     */
    private Timer queuePollTimer = null;

    private KDBlet() {
    }

    /**
     * Creates the instance on first call and wires it to the application's RxBleClient, its
     * context and a main-looper Handler.
     */
    public static KDBlet singleton() {
        if (instance == null) {
            instance = new KDBlet();

            instance.rxBleClient = SampleApplication.getRxBleClient();
            instance.application = SampleApplication.getContext();
            instance.mainHandler = new Handler(Looper.getMainLooper());
            instance.notifyProxies = new ArrayList<>();
            instance.tasks = new ArrayList<>();
        }
        return instance;
    }

    /**
     * Calls the hidden BluetoothDevice.isConnected through reflection. Any reflection failure
     * leaves the result false, so connect() skips that device.
     */
    private boolean isConnected(BluetoothDevice device) {
        boolean connected = false;
        try {
            Method isConnectedMethod = BluetoothDevice.class.getDeclaredMethod("isConnected");
            isConnectedMethod.setAccessible(true);
            connected = (boolean) isConnectedMethod.invoke(device);
        } catch (NoSuchMethodException | InvocationTargetException | IllegalAccessException e) {

        }
        return connected;
    }

    /**
     * A device without a name is never treated as a keydial.
     */
    private boolean blueDeviceIsKeydial(BluetoothDevice device) {
        String name = device.getName();
        if (name == null)
            return false;
        String lowerName = name.toLowerCase();
        if (lowerName.startsWith(kBleK20Prefix)
                || lowerName.startsWith(kBleK40Prefix)
                || lowerName.startsWith(kBleK70Prefix)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Works in two phases. A task not yet queued is inserted, ahead of the first battery query,
     * and the poller is armed. Only when the poller passes that same queued instance back is it
     * written. For example, readBatteryPower then readHotkeys gives [power] and then [hotkeys,
     * power]. The task is dropped silently when there is no live link or characteristic, or when
     * the model does not match.
     */
    private void sendTask(KDTask task) {
        if (writeUuid == null || rxConnectedBleDevice == null
                || rxConnectedBleDevice.getConnectionState() != RxBleConnection.RxBleConnectionState.CONNECTED) {
            return;
        }
        // Because deviceType is null until setup finishes, all three model checks fail then, and
        // only the untyped kinds such as hotkeys, power, charge, update and reset get through.
        switch (task.task) {
            case firmware:
            case wired:
            if (deviceType != KDDeviceType.k20)
                return;
            break;
            case getGroup:
            case getGroupKeyName:
            case setGroup:
            case setGroupKeyName:
            case switchGroup:
            case getSpecifiedGroup:
            case getOri:
            case setOri:
            if (deviceType != KDDeviceType.k40)
                return;
            break;
            case getSleep:
            case sleep:
            case exchange:
            if (deviceType != KDDeviceType.k70)
                return;
            break;
            default:
            break;
        }
        if (!tasks.contains(task)) {
            // new tasks are queued ahead of the battery queries
            int insertIndex = -1;
            {
                for (int i = 0; i < tasks.size(); i++) {
                    KDTask queuedTask = tasks.get(i);
                    if (queuedTask.task == KDEnumTask.power || queuedTask.task == KDEnumTask.charge) {
                        insertIndex = i;
                        break;
                    }
                }
            }
            if (insertIndex == -1)
                tasks.add(task);
           else
                tasks.add(insertIndex, task);
            pollQueuedTask(false);
            return;
        }
        // Nothing is done on success; the task leaves the queue only when a matching reply is
        // parsed.
        mConnectionObservable.firstOrError().flatMap(rxBleConnection -> rxBleConnection.writeCharacteristic(writeUuid, task.data))
                .observeOn(AndroidSchedulers.mainThread()).subscribe(bytes -> {
                }, Throwable::printStackTrace);  // a refused write stays queued and is resent like an unanswered one
    }

    /**
     * Removes the first queued task of the given kind, records its kind in lastEnumTask and
     * re-arms the poller. Returns null when no such task is queued, for example for a packet the
     * device sent on its own.
     */
    private KDTask removeTask(KDEnumTask t) {
        for (int i = 0; i < tasks.size(); i++) {
            KDTask task = tasks.get(i);
            if (task.task == t) {
                task = tasks.remove(i);
                lastEnumTask = task.task;
                pollQueuedTask(false);
                return task;
            }
        }
        return null;
    }

    /**
     * Each call cancels the pending window. True opens a new one: 0.5 s when the queue is empty,
     * otherwise 1 s or 1.5 s depending on the task kind. When the window expires it posts false
     * back to the main looper. For example, after a hotkeys reply lastEnumTask is hotkeys, so the
     * window is 1.5 s.
     */
    private void setIsReceivingData(boolean receivingData) {
        this.receivingData = receivingData;
        if (waitSendTimer != null) {
            waitSendTimer.cancel();
            waitSendTimer = null;
        }
        if (!receivingData)
            return;
        float sec = 0.5f;
        if (!tasks.isEmpty()) {
            KDTask firstTask = tasks.get(0);
            KDEnumTask enumTask = firstTask.task;
            // Once any reply has removed a task, its kind overrides the head task's kind here.
            if (lastEnumTask != null)
                enumTask = lastEnumTask;

            switch (enumTask) {
                case power:
                case charge:
                sec = 1;
                break;

                case getGroup:
                case getGroupKeyName:
                case setGroup:
                case setGroupKeyName:
                case switchGroup:
                case getSpecifiedGroup:
                case hotkeys:
                case update:
                sec = 1.5f;
                break;
                default:
                sec = 1;
                break;
            }
        }

        waitSendTimer = new Timer();
        waitSendTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        KDBlet.singleton().setIsReceivingData(false);
                    }
                }, 0);
            }
        }, (int) (sec * 1000));
    }

    /**
     * With forceSend, writes at once the first busy task, or marks the head busy and writes it.
     * Otherwise it only makes sure the repeating timer runs, and cancels it when the queue is
     * empty.
     */
    private void pollQueuedTask(boolean forceSend) {
        if (tasks.isEmpty()) {
            if (queuePollTimer != null) {
                queuePollTimer.cancel();
                queuePollTimer = null;
            }
            return;
        }
        if (forceSend) {
            KDTask taskToSend = null;
            for (KDTask task : tasks) {
                if (task.isBusy) {
                    taskToSend = task;
                    break;
                }
            }
            if (taskToSend == null) {
                taskToSend = tasks.get(0);
                taskToSend.isBusy = true;
            }
            sendTask(taskToSend);
            return;
        }
        if (queuePollTimer != null)
            return;
        queuePollTimer = new Timer();
        // Fires every 500 ms after a first 500 ms delay. Its body runs on the main looper so the
        // queue is only changed there.
        queuePollTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // An empty queue makes this call cancel the timer.
                        if (KDBlet.singleton().tasks.isEmpty()) {
                            pollQueuedTask(false);
                            return;
                        }
                        // More than 20 queued requests unpairs the device; the failure path this
                        // runs also clears the queue.
                        if (KDBlet.singleton().tasks.size() > 20) {
                            KDBlet.singleton().unpairDevice();
                            return;
                        }
                        if (KDBlet.singleton().receivingData)
                            return;
                        // A battery query that is not due is stepped over so the next task can be
                        // tried. Any other task that is not due blocks everything behind it. A
                        // stopped task is removed and the rest wait for the next tick. The 0.5
                        // matches the timer period.
                        for (int i = 0; i < KDBlet.singleton().tasks.size(); i++) {
                            KDTask t = KDBlet.singleton().tasks.get(i);
                            boolean shouldSendTask = t.makePoll(0.5f);
                            if (t.stop) {
                                KDBlet.singleton().tasks.remove(t);
                                break;
                            }
                            if (shouldSendTask) {
                                KDBlet.singleton().sendTask(t);
                                break;
                            } else if (t.task == KDEnumTask.power || t.task == KDEnumTask.charge)
                                continue;
                            break;
                        }
                    }
                }, 0);
            }
        }, 500, 500);
    }

    /**
     * Drops entries whose listener was collected, and adds obj only if no live entry already holds
     * that same instance.
     */
    public <T extends KDBleState> void addNotifyObj(T obj) {
        List<Proxy> deleteProxies = new ArrayList<>();
        boolean foundObj = false;
        {
            for (Proxy proxy : notifyProxies) {
                if (proxy.weakObj.get() == null) {
                    deleteProxies.add(proxy);
                    continue;
                }
                if (proxy.weakObj.get() == obj) {
                    foundObj = true;
                }
            }
            if (!deleteProxies.isEmpty()) {
                notifyProxies.removeAll(deleteProxies);
            }
        }
        if (!foundObj) {
            notifyProxies.add(new Proxy(obj));
        }
    }

    /**
     * Breaking right after the remove is needed, since going on with the enhanced for over the
     * changed list would throw ConcurrentModificationException.
     */
    public void removeNotifyObj(Object obj) {
        for (Proxy proxy : notifyProxies) {
            if (proxy.weakObj.get() == obj) {
                notifyProxies.remove(proxy);
                break;
            }
        }
    }

    //Bletooth
    public boolean connect() {
        // Returns true at once when a device is already chosen, even if its link is still being
        // set up.
        if (connectedBleDevice != null) {
            return true;
        }
        // Candidates come from both the GATT-connected and the bonded lists, keeping only keydial
        // names that the system reports as connected. The HashSet merges a device found in both
        // lists.
        BluetoothManager bluetoothManager = (BluetoothManager) application.getSystemService(Context.BLUETOOTH_SERVICE);
        Set<BluetoothDevice> ds = new HashSet<>();
        List<BluetoothDevice> cs = bluetoothManager.getConnectedDevices(BluetoothProfile.GATT);
        if (cs != null && !cs.isEmpty()) {
            for (BluetoothDevice device : cs) {
                if (blueDeviceIsKeydial(device) && isConnected(device)) {
                    ds.add(device);
                }
            }
        }
        BluetoothAdapter adapter = bluetoothManager.getAdapter();
        Set<BluetoothDevice> bs = adapter.getBondedDevices();
        if (bs != null && !bs.isEmpty()) {
            for (BluetoothDevice device : bs) {
                if (blueDeviceIsKeydial(device) && isConnected(device)) {
                    ds.add(device);
                }
            }
        }
        // No candidate clears the device fields and reports false.
        if (ds.isEmpty()) {
            connectedBleDevice = null;
            rxConnectedBleDevice = null;
            return false;
        }

        BluetoothDevice connectingDevice = null;
        // The device that last completed setup is preferred when it is among the candidates.
        if (lastMacAdress != null) {
            for (BluetoothDevice device : ds) {
                if (device.getAddress() == null)
                    continue;
                if (device.getAddress().equals(lastMacAdress)) {
                    connectingDevice = device;
                    break;
                }
            }
            if (connectingDevice != null) {
                connectedBleDevice = connectingDevice;
                rxConnectedBleDevice = rxBleClient.getBleDevice(connectingDevice.getAddress());
                // This first connection only discovers services. take(1) passes just the first
                // discovery result to onConnectionSuccess.
                rxConnectedBleDevice.establishConnection(false)
                        .flatMapSingle(RxBleConnection::discoverServices)
                        .take(1).observeOn(AndroidSchedulers.mainThread()).subscribe(this::onConnectionSuccess, this::onConnectionFailure);
                return true;
            }
        }
        // Otherwise the first device with an address, in the set's iteration order, is connected,
        // and the bond of every device after it is removed through reflection. HashSet order is
        // unspecified, so with several candidates which one wins is not fixed.
        for (BluetoothDevice device : ds) {
            if (connectedBleDevice != null) {
                try {
                    Method m = device.getClass().getMethod("removeBond", (Class[]) null);
                    m.invoke(device, (Object[]) null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                continue;
            }
            if (device.getAddress() != null) {

                connectedBleDevice = device;
                rxConnectedBleDevice = rxBleClient.getBleDevice(device.getAddress());
                rxConnectedBleDevice.establishConnection(false)
                        .flatMapSingle(rxBleConnection -> rxBleConnection.discoverServices())
                        .take(1).observeOn(AndroidSchedulers.mainThread()).subscribe(this::onConnectionSuccess, this::onConnectionFailure);
            }
        }
        if (connectedBleDevice == null) {
            return false;
        }
        return true;
    }

    /**
     * Looks for a service whose UUID text contains "ffe0" and, within it, a characteristic
     * containing "ffe2"; the labelled break stops at the first match. If one is found it resets
     * per-link state, builds the shared connection, resolves the characteristic and then requests
     * an MTU of 515. If none is found it drops the device and reports failure with a null error.
     */
    private void onConnectionSuccess(RxBleDeviceServices rxBleDeviceServices) {
        event:
        for (BluetoothGattService service : rxBleDeviceServices.getBluetoothGattServices()) {
            UUID uuid = service.getUuid();
            if (uuid.toString().toLowerCase().contains("ffe0")) {
                for (BluetoothGattCharacteristic characteristic : service.getCharacteristics()) {
                    UUID cUuid = characteristic.getUuid();
                    if (cUuid.toString().toLowerCase().contains("ffe2")) {
                        writeUuid = cUuid;
                        break event;
                    }
                }
            }
        }
        if (writeUuid != null) {
            // Clears the queue and model so requests and replies from an earlier link are not
            // carried over.
            lastEnumTask = null;
            deviceType = null;
            tasks.clear();
            disconnectTriggerSubject = PublishSubject.create();
            // takeUntil lets onConnectionFailure end the link. ReplayingShare replays the current
            // connection, so each later flatMap reuses this link instead of opening another.
            mConnectionObservable = rxConnectedBleDevice.establishConnection(false).takeUntil(disconnectTriggerSubject).compose(ReplayingShare.instance());
            mConnectionObservable.flatMapSingle(RxBleConnection::discoverServices).flatMapSingle(s -> s.getCharacteristic(writeUuid)).observeOn(AndroidSchedulers.mainThread()).doOnSubscribe(disposable -> {

            }).subscribe(c -> {
                // Runs once the characteristic resolves, and take(1) keeps only the first MTU
                // result.
                mConnectionObservable.flatMapSingle(connection -> connection.requestMtu(512+3)).take(1).observeOn(AndroidSchedulers.mainThread()).subscribe(this::onMtuChangeSuccess, this::onMtuChangeFailed);
            }, this::onConnectionFailure, this::onConnectionFinished);
        } else {
            connectedBleDevice = null;
            rxConnectedBleDevice = null;
            List<Proxy> list = new ArrayList<>(notifyProxies);
            for (Proxy proxy : list) {
                KDBleState obj = proxy.weakObj.get();
                if (obj != null) {
                    obj.bletDidFailConnectPeripheral(null);
                }
            }
        }
    }

    /**
     * The error is null when called from unpairDevice. Nulling mConnectionObservable marks the
     * link as failed, which onNotificationSetupFailure checks.
     */
    private void onConnectionFailure(Throwable error) {
        // Ends the live connection as well, or the next connect() finds the device still connected.
        disconnectTriggerSubject.onNext(true);
        connectedBleDevice = null;
        rxConnectedBleDevice = null;
        mConnectionObservable = null;
        writeUuid = null;
        removeAllTask();
        List<Proxy> list = new ArrayList<>(notifyProxies);
        for (Proxy proxy : list) {
            KDBleState obj = proxy.weakObj.get();
            if (obj != null) {
                obj.bletDidFailConnectPeripheral(error);
            }
        }
    }

    private void onConnectionFinished() {

    }

    /**
     * The granted MTU value is not used. doOnNext fires once notifications are set up, so the
     * connected report is posted before any data is handled.
     */
    private void onMtuChangeSuccess(Integer mtu) {
        mConnectionObservable.flatMap(rxBleConnection -> rxBleConnection.setupNotification(writeUuid))
                .doOnNext(notificationObservable -> mainHandler.post(this::onReceivedPeripheralCommunicationDone))
                .flatMap(notificationObservable -> notificationObservable).observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onReceivedPeripheralCharacteristicData, this::onNotificationSetupFailure);
    }

    private void onMtuChangeFailed(Throwable throwable) {
        onConnectionFailure(throwable);
    }

    private void onNotificationSetupFailure(Throwable throwable) {
        // A link that already failed (and was reported by the connection itself) is not reported twice.
        if (mConnectionObservable != null)
            onConnectionFailure(throwable);
    }

    /**
     * lastMacAdress is saved only here, after full setup. The type is k20 unless the name starts
     * with the k40 or k70 prefix.
     */
    private void onReceivedPeripheralCommunicationDone() {
        lastMacAdress = connectedBleDevice.getAddress();
        KDDeviceType type = KDDeviceType.k20;
        if (rxConnectedBleDevice.getName().toLowerCase().startsWith(kBleK40Prefix))
            type = KDDeviceType.k40;
        else if (rxConnectedBleDevice.getName().toLowerCase().startsWith(kBleK70Prefix))
            type = KDDeviceType.k70;
        deviceType = type;
        List<Proxy> list = new ArrayList<>(notifyProxies);
        for (Proxy proxy : list) {
            KDBleState obj = proxy.weakObj.get();
            if (obj != null) {
                obj.bletDidConnectPeripheral(type);
            }
        }

    }

    /**
     * Chooses a handler by length and leading bytes. Checks run in order and only the first match
     * is handled. Packets that match nothing are ignored but still open the quiet window.
     */
    private void onReceivedPeripheralCharacteristicData(byte[] data) {
        int dataLen = data != null ? data.length : 0;
        if (dataLen == 0)
            return;
        // Any non-empty packet starts or extends the quiet window that holds back the poller.
        setIsReceivingData(true);
        ArrayList<Proxy> list = new ArrayList<>(notifyProxies);
        if (dataLen == 6 && data[0] == 6 && ((data[1] & 0x0FF) == 209 || (data[1] & 0x0FF) == 224)) {
            receiveBatteryData(data, list);
        } else if (dataLen > 1 && ((data[1] & 0x0FF) == 201 || (data[1] & 0x0FF) == 254)) {
            receiveVersionData(data, list);
        } else if (dataLen > 6 && data[0] == 0x16 && data[1] == 0x02) {
            // The whole packet is passed on as hotkey values.
            removeTask(KDEnumTask.hotkeys);
            for (Proxy proxy : list) {
                KDBleState obj = proxy.weakObj.get();
                if (obj != null) {
                    obj.bletDidReceiveHotkeyValuesData(new ByteArray(data, 0, dataLen));
                }
            }
        } else if (dataLen > 1 && data[0] == 0x16 && (data[1] == 0x01 || (data[1] & 0x0FF) == 255)) {
            // Second byte 1 completes an update and reports status false. Second byte 255
            // completes a reset and reports true.
            removeTask(data[1] == 1 ? KDEnumTask.update : KDEnumTask.reset);
            for (Proxy proxy : list) {
                KDBleState obj = proxy.weakObj.get();
                if (obj != null) {
                    obj.bletDidReceiveSetHotkeyResponse(data[1] == 1 ? false : true);
                }
            }
        } else if (dataLen > 3 && data[0] == 0x17 && data[1] == 0x01 && data[2] == 5 && (data[3] == 4 || data[3] == 5)) {
            // data[3] of 5 answers getGroup and 4 answers getSpecifiedGroup.
            receiveGroupInfoData(data, list);
        } else if (dataLen > 3 && data[0] == 0x17 && data[1] == 2
                && data[2] == 5 && data[3] == 5
        ) {
            receiveGroupHotkeyNameData(data, list);
        } else if (dataLen > 5
                && (data[0] & 0x0FF) == 0xAA && data[1] == 0x55 && (data[3] == 1 || data[3] == 2)) {
            // Reports the status in byte 5 with no group name and removes no task.
            for (Proxy proxy : list) {
                KDBleState obj = proxy.weakObj.get();
                if (obj instanceof KDBletProtocol) {
                    ((KDBletProtocol) obj).bletDidReceiveSetGroupResponse(data[5], null);
                }
            }
        } else if (dataLen == 6 && data[0] == 0x17 && data[1] == 0x01 //set group response
                && data[2] == 5 && data[3] == 0x03) {
            // The group name comes back from index 1 of the removed setGroup task's params.
            KDTask t = removeTask(KDEnumTask.setGroup);
            String groupName = null;
            if (t != null && t.params != null) {
                if (t.params.size() > 1) {
                    Object object = t.params.get(1);
                    if (object instanceof String)
                        groupName = (String) object;
                }
            }
            for (Proxy proxy : list) {
                KDBleState obj = proxy.weakObj.get();
                if (obj instanceof KDBletProtocol) {
                    ((KDBletProtocol) obj).bletDidReceiveSetGroupResponse(data[4], groupName);
                }
            }
        } else if (dataLen == 6 && data[0] == 0x17 && data[1] == 0x02 //set key name response
                && data[2] == 5 && data[3] == 0x03) {
            // Without a matching task, the hotkey ID defaults to 1 and the name to "".
            KDTask t = removeTask(KDEnumTask.setGroupKeyName);
            int hotkeyID = 1;
            String keyName = "";
            if (t != null && t.params != null) {
                if (t.params.size() > 2) {
                    Object object = t.params.get(1);
                    if (object instanceof Integer)
                        hotkeyID = (int) object;

                    object = t.params.get(2);
                    if (object instanceof String)
                        keyName = (String) object;
                }
            }
            for (Proxy proxy : list) {
                KDBleState obj = proxy.weakObj.get();
                if (obj instanceof KDBletProtocol) {
                    ((KDBletProtocol) obj).bletDidReceiveSetKeyNameResponse(data[4], hotkeyID, keyName);
                }
            }
        } else if (dataLen > 2 && data[0] == 0x06 && (data[1] & 0x0FF) == 0xDE) {
            // Byte 2 becomes degrees: 1 gives 0, 2 gives 90, 4 gives 270, and 5 wraps to 0.
            removeTask(KDEnumTask.getOri);
            for (Proxy proxy : list) {
                KDBleState obj = proxy.weakObj.get();
                if (obj instanceof KDBletProtocol) {
                    ((KDBletProtocol) obj).bletDidReceiveOrientation((data[2] - 1) * 90 % 360);
                }
            }
        } else if (dataLen > 1 && data[0] == 0x06 && (data[1] & 0x0FF) == 0xDD) {
            removeTask(KDEnumTask.setOri);
            for (Proxy proxy : list) {
                KDBleState obj = proxy.weakObj.get();
                if (obj instanceof KDBletProtocol) {
                    ((KDBletProtocol) obj).bletDidReceiveRotateOrientationResponse();
                }
            }
        } else if (dataLen == 6 && (data[1] & 0x0FF) == 0xF1) {
            // Byte 2 equal to 2 is reported as exchanged.
            removeTask(KDEnumTask.exchange);
            for (Proxy proxy : list) {
                KDBleState obj = proxy.weakObj.get();
                if (obj instanceof KDBletProtocol) {
                    ((KDBletProtocol) obj).bletDidReceiveExchangeMode(data[2] == 2);
                }
            }
        } else if (dataLen == 6 && (data[1] & 0x0FF) == 0xDC) {
            // Reverses setSleepLevel: 0 gives 0, 0x0F gives 1, and for example 60 gives 60 / 30 +
            // 1 = 3.
            removeTask(KDEnumTask.getSleep);
            int sleepLevel = 0;
            if (data[2] == 0)
                sleepLevel = 0;
            else if (data[2] == 0x0F)
                sleepLevel = 1;
            else
                sleepLevel = (data[2] & 0x0FF) / 30 + 1;
            for (Proxy proxy : list) {
                KDBleState obj = proxy.weakObj.get();
                if (obj instanceof KDBletProtocol) {
                    ((KDBletProtocol) obj).bletDidReceiveSleepLevel(sleepLevel);
                }
            }
        } else if (dataLen == 6 && (data[1] & 0x0FF) == 0xDA) {
            // This reply only completes the sleep task; no listener is called.
            removeTask(KDEnumTask.sleep);
        }
    }

    /**
     * Byte 4 is the group ID, byte 5 the name length in bytes, and the name follows as UTF-16
     * little-endian pairs. For example, length 4 with 0x41 0x00 0x42 0x00 gives "AB".
     */
    private void receiveGroupInfoData(byte[] data, ArrayList<Proxy> list) {
        int groupId = data[4] & 0x0FF;
        int groupNameLen = data[5] & 0x0FF;
        StringBuilder sb = new StringBuilder();
        for (int j = 6; j < groupNameLen + 6 && j < data.length; j += 2) {
            char name = (char) ((data[j + 1] & 0x0FF) * 256 + (data[j] & 0x0FF));
            sb.append(name);
        }
        boolean currentGroup = data[3] == 0x05;
        boolean isCurrent = currentGroup;
        KDTask t = removeTask(currentGroup ? KDEnumTask.getGroup : KDEnumTask.getSpecifiedGroup);
        // The shown callers queue these tasks with null params, so isCurrent normally stays equal
        // to currentGroup.
        if (t != null && t.params != null && !t.params.isEmpty()) {
            isCurrent = t.params.get(0) == Integer.valueOf(groupId);
        }
        for (Proxy proxy : list) {
            KDBleState obj = proxy.weakObj.get();
            if (obj instanceof KDBletProtocol) {
                ((KDBletProtocol) obj).bletDidReceiveGroupInfoResponse(groupId, sb.toString(), isCurrent);
            }
        }
    }

    /**
     * Byte 4 is the group, byte 6 the hotkey ID and byte 7 the name length. Characters are read
     * from byte 8, stopping at the second-to-last byte so that j + 1 stays in range. One
     * getGroupKeyName request gets a packet per key and stays queued until the packet for hotkey 8
     * arrives.
     */
    private void receiveGroupHotkeyNameData(byte[] data, ArrayList<Proxy> list) {
        int groupId = data[4] & 0x0FF;
        int hotkeyID = data[6] & 0x0FF;
        int hotkeyLen = data[7] & 0x0FF;
        StringBuilder sb = new StringBuilder();
        for (int j = 8; j < hotkeyLen + 8 && j <= data.length - 2; j += 2) {
            char name = (char) ((data[j + 1] & 0x0FF) * 256 + (data[j] & 0x0FF));
            sb.append(name);
        }
        if (hotkeyID == 8) {
            removeTask(KDEnumTask.getGroupKeyName);
        }
        for (Proxy proxy : list) {
            KDBleState obj = proxy.weakObj.get();
            if (obj instanceof KDBletProtocol) {
                ((KDBletProtocol) obj).bletDidReceiveGroupHotkeyName(groupId, hotkeyID, sb.toString());
            }
        }
    }

    /**
     * Power is read from byte 3, or from byte 2 when byte 3 is zero, as an unsigned value.
     */
    private void receiveBatteryData(byte[] data, ArrayList<Proxy> list) {
        if ((data[1] & 0x0FF) == 209) {
            removeTask(KDEnumTask.power);
            for (Proxy proxy : list) {
                KDBleState obj = proxy.weakObj.get();
                if (obj != null) {
                    obj.bletDidReceiveBatteryPower((data[3] == 0 ? data[2] : data[3]) & 0x0FF);
                }
            }
        } else if ((data[1] & 0x0FF) == 224) {
            removeTask(KDEnumTask.charge);
            for (Proxy proxy : list) {
                KDBleState obj = proxy.weakObj.get();
                if (obj != null) {
                    obj.bletDidReceiveBatteryChargingState(data[2] != 0);
                }
            }
        }
    }

    /**
     * Type 1 is firmware and 2 is wired, matching the null report makePoll sends when these give
     * up.
     */
    private void receiveVersionData(byte[] data, ArrayList<Proxy> list) {
        boolean isFW = (data[1] & 0x0FF) == 201;
        removeTask(isFW ? KDEnumTask.firmware : KDEnumTask.wired);
        for (Proxy proxy : list) {
            KDBleState obj = proxy.weakObj.get();
            if (obj instanceof KDBletProtocol) {
                ((KDBletProtocol) obj).bletDidReceiveVersionData(new ByteArray(data, 0, data.length), isFW ? 1 : 2);
            }
        }
    }

    public String getDeviceName() {
        if (rxConnectedBleDevice != null) {
            return rxConnectedBleDevice.getName();
        }
        return null;
    }

    /**
     * Comes from the Rx device, so it is null once the failure path has cleared it.
     */
    public BluetoothDevice getConnectedBleDevice() {
        if (rxConnectedBleDevice != null) {
            return rxConnectedBleDevice.getBluetoothDevice();
        }
        return null;
    }

    /**
     * Uses the same reflection check as connect(), and is false for null.
     */
    public boolean blueToothDeviceConnected(BluetoothDevice device) {
        return device != null && isConnected(device);
    }


    /**
     * Removes the bond and then runs the failure path with a null error, which clears the link
     * state and the queue and notifies listeners.
     */
    public void unpairDevice() {
        if (connectedBleDevice == null)
            return;
        unpairSpecifiedDevice(connectedBleDevice);
        onConnectionFailure(null);
    }

    /**
     * Calls the hidden removeBond through reflection; any exception is swallowed.
     */
    public void unpairSpecifiedDevice(BluetoothDevice device) {
        if (device == null)
            return;
        try {
            Method m = device.getClass().getMethod("removeBond", (Class[]) null);
            m.invoke(device, (Object[]) null);
        } catch (Exception e) {

        }
    }

    /**
     * Turns a 1-based group into the byte sent: groupId 3 sends 2, and 0 or less sends 0.
     */
    public void readHotkeys(int groupId) {
        byte b3 = groupId > 0 ? (byte) (groupId - 1) : 0;
        sendTask(new KDTask(KDEnumTask.hotkeys, new byte[]{0x16, 0x02, b3}, null));
    }

    public void readBatteryPower() {
        byte[] data = new byte[]{(byte) 0xCD, (byte) 0xD1, 0, 0, 0, 0, 0, 0};
        sendTask(new KDTask(KDEnumTask.power, data, null));
    }

    public void readBatteryChargingState() {
        byte[] data = new byte[]{(byte) 0xCD, (byte) 0xE0, 0, 0, 0, 0, 0, 0};
        sendTask(new KDTask(KDEnumTask.charge, data, null));
    }

    /**
     * Null is ignored; otherwise the bytes are queued as an update task.
     */
    public void sendHotkeysData(ByteArray dataArray) {
        if (dataArray != null) {
            byte[] data = dataArray.getNewBytes();
            sendTask(new KDTask(KDEnumTask.update, data, null));
        }
    }

    public void sendCheckFWVersion() {
        byte[] data = new byte[]{(byte) 0xCD, (byte) 0xC9, 0, 0, 0, 0, 0, (byte) 0xED};
        sendTask(new KDTask(KDEnumTask.firmware, data, null));
    }


    public void sendCheckFW_lineVersion() {
        byte[] data = new byte[]{(byte) 0xCD, (byte) 0xFE, 0, 0, 0, 0, 0, (byte) 0xED};
        sendTask(new KDTask(KDEnumTask.wired, data, null));
    }


    public void resetDevice() {
        byte[] data = new byte[]{(byte) 0xCD, (byte) 0xFF, 0, 0, 0, 0, 0, 0};
        sendTask(new KDTask(KDEnumTask.reset, data, null));
    }

    /**
     * With the list empty, the poll call cancels the timer.
     */
    public void removeAllTask() {
        tasks.clear();
        pollQueuedTask(false);
    }

    public void getCurrenGroupID() {
        byte[] data = new byte[]{(byte) 0x17, (byte) 0x01, 5, 5, 0, 0, 0, 8};
        sendTask(new KDTask(KDEnumTask.getGroup, data, null));
    }

    public void getKeyNames() {
        byte[] data = new byte[]{(byte) 0x17, (byte) 0x02, 5, 5, 0, 0, 0, 0};
        sendTask(new KDTask(KDEnumTask.getGroupKeyName, data, null));
    }

    /**
     * Six header bytes, then the name as UTF-16 little-endian. Byte 5 holds the byte count, so
     * "AB" gives 4 and a 10-byte packet. groupID and the name are kept as params for the reply
     * handler.
     */
    public void setGroupName(int groupID, String groupName) {
        if (groupName == null || groupName.isEmpty())
            return;
        byte[] data = new byte[groupName.length() * 2 + 6];
        data[0] = 0x17;
        data[1] = 0x01;
        data[2] = 5;
        data[3] = 3;
        data[4] = (byte) groupID;
        data[5] = (byte) (groupName.length() * 2);
        int index = 6;
        for (char c : groupName.toCharArray()) {
            data[index] = (byte) (c & 0x0FF);
            index += 1;
            data[index] = (byte) (c >>> 8 & 0x0FF);
            index += 1;
        }
        ArrayList<Object> list = new ArrayList<>();
        list.add(groupID);
        list.add(groupName);
        sendTask(new KDTask(KDEnumTask.setGroup, data, list));
    }

    /**
     * Eight header bytes, with byte 5 left zero, the hotkey ID in byte 6 and the name's byte count
     * in byte 7. The params are read back when the reply arrives.
     */
    public void setKeyName(int groupID, int hotkeyID, String keyName) {
        if (keyName == null || keyName.isEmpty())
            return;
        byte[] data = new byte[keyName.length() * 2 + 8];
        data[0] = 0x17;
        data[1] = 0x02;
        data[2] = 5;
        data[3] = 3;
        data[4] = (byte) groupID;
        data[6] = (byte) hotkeyID;
        data[7] = (byte) (keyName.length() * 2);
        int index = 8;
        for (char c : keyName.toCharArray()) {
            data[index] = (byte) (c & 0x0FF);
            c = (char) (c & 0x0FFFF);
            index += 1;
            data[index] = (byte) (c >>> 8);
            index += 1;
        }
        ArrayList<Object> list = new ArrayList<>();
        list.add(groupID);
        list.add(hotkeyID);
        list.add(keyName);
        sendTask(new KDTask(KDEnumTask.setGroupKeyName, data, list));
    }

    /**
     * Queued as getSpecifiedGroup; the group-info reply with data[3] equal to 4 removes it.
     */
    public void switchKeyGroup(int groupID) {
        byte[] data = {0x17, 0x01, 5, 4, (byte) groupID, 0, 0, 8};
        sendTask(new KDTask(KDEnumTask.getSpecifiedGroup, data, null));
    }

    public void getScreenOrientation() {
        byte[] data = new byte[]{(byte) 0xCD, (byte) 0xDE, 0, 0, 0, 0, 0, 0};
        sendTask(new KDTask(KDEnumTask.getOri, data, null));
    }

    public void rotateScreenOrientation() {
        byte[] data = new byte[]{(byte) 0xCD, (byte) 0xDD, 0, 0, 0, 0, 0, 0};
        sendTask(new KDTask(KDEnumTask.setOri, data, null));
    }

    /**
     * Levels outside 0 to 5 are ignored. Level 0 sends 0, level 1 sends 0x0F, and levels 2 to 5
     * send 30, 60, 90 and 120.
     */
    public void setSleepLevel(int sleepLevel) {
        if (sleepLevel < 0 || sleepLevel > 5)
            return;
        byte[] data = new byte[]{(byte) 0xCD, (byte) 0xDA, 0, 0, 0, 0, 0, 0};
        if (sleepLevel > 0)
            data[2] = (byte) (sleepLevel == 1 ? 0x0F : (sleepLevel - 1) * 30);
        sendTask(new KDTask(KDEnumTask.sleep, data, null));
    }

    public void getSleepLevel() {
        byte[] data = new byte[]{(byte) 0xCD, (byte) 0xDC, 0, 0, 0, 0, 0, 0};
        sendTask(new KDTask(KDEnumTask.getSleep, data, null));
    }

    /**
     * Queued as the exchange task, so it is only sent to a k70 and answered by the 0xF1 reply.
     */
    public void getRemoteStatus() {
        byte[] data = new byte[]{(byte) 0xCD, (byte) 0xF1, 0, 0, 0, 0, 0, 0};
        sendTask(new KDTask(KDEnumTask.exchange, data, null));
    }

    /**
     * Feeds the bytes through the same parser as real notifications, including the quiet window
     * and task removal.
     */
    public void receiveDebugKeysDatas(ByteArray array) {
        onReceivedPeripheralCharacteristicData(array.getBytes());
    }
}
