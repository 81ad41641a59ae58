// Test stand-in, not app code: one Keydial (K20 "Keydial mini", K40 "Keydial Remote", K70 "keydial box")
// played on Robolectric's Bluetooth shadows for the real RxAndroidBle client. It is bonded and
// system-connected, offers service ffe0 (ffe1, ffe2 write+notify) and the OTA service, and answers each
// frame written on ffe2 with the notification the protocol gives, computed from its own state (key
// tables, group and key names, battery, orientation, mode, sleep level), about 20 ms later on its own
// thread. It records every frame written, and apart from them the OTA packets, so a test or a run can show them.
package com.lordalix.huionkeydial.standin;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;

import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class KeydialDevice {
    public enum Kind { K20, K40, K70 }

    public static final String MAC = "C4:DE:E2:20:40:70";
    /** Passes every version gate of the K20 paths; "LORDALIX_T21h_230" gets the dial update, "..._220" the forced OTA. */
    public static final String GOOD_FIRMWARE = "LORDALIX_T21h_24x";
    static final UUID FFE0 = uuid("ffe0"), FFE1 = uuid("ffe1"), FFE2 = uuid("ffe2"), CCCD = uuid("2902");
    static final UUID OTA_SERVICE = UUID.fromString("00010203-0405-0607-0809-0a0b0c0d1912");
    static final UUID OTA_CHAR = UUID.fromString("00010203-0405-0607-0809-0a0b0c0d2b12");

    public final Kind kind;
    public final BluetoothDevice device;
    /** What the device reports: firmware versions (17 ASCII bytes), battery, state; a test may change them. */
    public volatile String firmware, wired = GOOD_FIRMWARE;
    public volatile int battery = 80, orientation = 1, sleep = 0x0F, group = 1;
    public volatile boolean charging, remote;
    private volatile boolean silent, refusing, linked = true;
    private final Map<Integer, byte[]> tables = Collections.synchronizedMap(new HashMap<>());
    private final Map<String, String> names = Collections.synchronizedMap(new HashMap<>());
    private final List<String> written = Collections.synchronizedList(new ArrayList<>());
    private final List<String> ota = Collections.synchronizedList(new ArrayList<>());
    private final List<Link> links = new CopyOnWriteArrayList<>();
    private final ScheduledExecutorService thread = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "keydial-device");
        t.setDaemon(true);
        return t;
    });

    /** Puts the device into Robolectric's Bluetooth (adapter on); name and firmware may be null for the defaults. */
    public static KeydialDevice install(Kind kind, String name, String firmware) {
        BluetoothManager manager = RuntimeEnvironment.getApplication().getSystemService(BluetoothManager.class);
        BluetoothAdapter adapter = manager.getAdapter();
        shadowOf(adapter).setState(BluetoothAdapter.STATE_ON);
        KeydialDevice d = new KeydialDevice(kind, adapter.getRemoteDevice(MAC),
                firmware != null ? firmware : GOOD_FIRMWARE);
        shadowOf(d.device).setName(name != null ? name
                : kind == Kind.K20 ? "Keydial mini" : kind == Kind.K40 ? "Keydial Remote" : "keydial box");
        shadowOf(d.device).setBondState(BluetoothDevice.BOND_BONDED);
        shadowOf(d.device).setCreatedBond(true); // so removeBond() takes the bond away
        shadowOf(d.device).setConnected(true);
        shadowOf(d.device).setGattConnectionInterceptor(d::onNewGatt);
        shadowOf(adapter).setBondedDevices(Collections.singleton(d.device));
        shadowOf(manager).addDevice(BluetoothProfile.GATT, BluetoothProfile.STATE_CONNECTED, d.device);
        return d;
    }

    private KeydialDevice(Kind kind, BluetoothDevice device, String firmware) {
        this.kind = kind;
        this.device = device;
        this.firmware = firmware;
    }

    /** Frames written on ffe2, upper-case hex, oldest first. */
    public List<String> written() {
        synchronized (written) { return new ArrayList<>(written); }
    }

    /** Packets written on the OTA characteristic, upper-case hex. */
    public List<String> ota() {
        synchronized (ota) { return new ArrayList<>(ota); }
    }

    /** The key records of a table (group 0-based, as in the frame), hex, without header and checksum. */
    public String table(int g) {
        return hex(records(g));
    }

    public void setTable(int g, String recordsHex) {
        tables.put(g, bytes(recordsHex));
    }

    /** Group names and key names, groups and keys 1-based as in the frames. */
    public String groupName(int g) {
        return names.getOrDefault(g + "", "Group " + g);
    }

    public String keyName(int g, int k) {
        return names.getOrDefault(g + "/" + k, "Key " + k);
    }

    /** While silent, frames are recorded and never answered. */
    public void setSilent(boolean silent) {
        this.silent = silent;
    }

    /** While refusing, each write (a frame or the notification switch) fails with GATT_FAILURE; frames are recorded. */
    public void setRefusing(boolean refusing) {
        this.refusing = refusing;
    }

    /** Sends a frame on its own, as the device does (hex). */
    public void notifyFrame(String hex) {
        send(bytes(hex), null, 20);
    }

    /** The device's own group key: group g (1-based) becomes current and is announced. */
    public void switchGroup(int g) {
        group = g;
        notifyFrame(String.format("AA550B0100%02X0000", g));
    }

    /** A new battery reading, announced as the device does. */
    public void battery(int level, boolean charging) {
        battery = level;
        this.charging = charging;
        send(new byte[]{6, (byte) 0xE0, (byte) (charging ? 1 : 0), 0, 0, 0}, null, 20);
        send(new byte[]{6, (byte) 0xD1, 0x63, (byte) level, 0, 0}, null, 40);
    }

    /** The device goes out of range: the links drop and the system no longer reports it connected. */
    public void dropLink() {
        linked = false;
        shadowOf(device).setConnected(false);
        for (Link l : links) {
            if (!shadowOf(l.gatt).isClosed()) shadowOf(l.gatt).notifyDisconnection(MAC);
        }
    }

    /** Shows the device to a running legacy LE scan (the one RxAndroidBle's scanBleDevices() starts). */
    public void advertise() {
        BluetoothAdapter adapter = RuntimeEnvironment.getApplication().getSystemService(BluetoothManager.class).getAdapter();
        for (BluetoothAdapter.LeScanCallback cb : shadowOf(adapter).getLeScanCallbacks()) {
            cb.onLeScan(device, -50, new byte[0]);
        }
    }

    private void onNewGatt(BluetoothGatt gatt) {
        BluetoothGattService s = new BluetoothGattService(FFE0, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattService o = new BluetoothGattService(OTA_SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic c1 = characteristic(s, FFE1, BluetoothGattCharacteristic.PROPERTY_READ);
        BluetoothGattCharacteristic c2 = characteristic(s, FFE2, BluetoothGattCharacteristic.PROPERTY_WRITE);
        BluetoothGattCharacteristic oc = characteristic(o, OTA_CHAR, BluetoothGattCharacteristic.PROPERTY_READ
                | BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE);
        shadowOf(gatt).addDiscoverableService(s);
        shadowOf(gatt).addDiscoverableService(o);
        for (BluetoothGattCharacteristic c : new BluetoothGattCharacteristic[]{c1, c2, oc}) {
            shadowOf(gatt).allowCharacteristicNotification(c);
        }
        Link link = new Link(gatt, shadowOf(gatt).getGattCallback());
        shadowOf(gatt).setGattCallback(link);
        links.add(link);
        // a link comes up only while the device is there, a little after the request, as a radio does
        if (linked) {
            thread.schedule(() -> shadowOf(gatt).notifyConnection(MAC), 20, TimeUnit.MILLISECONDS);
        }
    }

    private static BluetoothGattCharacteristic characteristic(BluetoothGattService s, UUID id, int props) {
        BluetoothGattCharacteristic c = new BluetoothGattCharacteristic(id,
                props | BluetoothGattCharacteristic.PROPERTY_NOTIFY,
                BluetoothGattCharacteristic.PERMISSION_READ | BluetoothGattCharacteristic.PERMISSION_WRITE);
        c.addDescriptor(new BluetoothGattDescriptor(CCCD,
                BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
        s.addCharacteristic(c);
        return c;
    }

    /** Answers one frame written on ffe2 (protocol.md's table). */
    private void onFrame(byte[] f, Link from) {
        written.add(hex(f));
        if (silent || f.length < 2) return;
        int c0 = f[0] & 0xFF, c1 = f[1] & 0xFF, c3 = f.length > 3 ? f[3] : -1;
        int g = f.length > 2 ? f[2] : 0;
        byte[] r = null;
        if (c0 == 0xCD) {
            switch (c1) {
                case 0xC9: r = version(0xC9, firmware); break;
                case 0xFE: r = version(0xFE, wired); break;
                case 0xFF: tables.clear(); r = six(0x16, 0xFF, 0); break;
                case 0xD1: r = six(6, 0xD1, 0x63, battery); break;
                case 0xE0: r = six(6, 0xE0, charging ? 1 : 0); break;
                case 0xDE: r = six(6, 0xDE, orientation); break;
                case 0xDD: orientation = orientation % 4 + 1; r = six(6, 0xDD, orientation); break;
                case 0xF1: r = six(6, 0xF1, remote ? 2 : 1); break;
                case 0xDC: r = six(6, 0xDC, sleep); break;
                case 0xDA: sleep = g & 0xFF; r = six(6, 0xDA, sleep); break;
            }
        } else if (c0 == 0x16 && c1 == 0x02) {
            byte[] rec = records(g);
            ByteArrayOutputStream out = frame(0x16, 0x02, g);
            out.write(rec, 0, rec.length);
            int sum = 0;
            for (byte b : rec) sum += b & 0xFF;
            out.write(sum % 256);
            r = out.toByteArray();
        } else if (c0 == 0x16 && c1 == 0x01 && f.length > 4) {
            tables.put(g, Arrays.copyOfRange(f, 3, f.length - 1));
            r = six(0x16, 0x01, g);
        } else if (c0 == 0x17 && c1 == 0x01 && g == 5 && f.length > 5) {
            if (c3 == 3) { // set name of group f[4], which becomes current
                group = f[4];
                names.put(group + "", text(f, 6, f[5] & 0xFF));
                r = six(0x17, 0x01, 5, 3, group, 1);
            } else if (c3 == 4 || c3 == 5) {
                int n = c3 == 4 ? f[4] : group;
                r = named(frame(0x17, 0x01, 5, c3, n), groupName(n));
            }
        } else if (c0 == 0x17 && c1 == 0x02 && g == 5 && f.length > 7) {
            if (c3 == 3) {
                names.put(f[4] + "/" + f[6], text(f, 8, f[7] & 0xFF));
                r = six(0x17, 0x02, 5, 3, f[4], 1);
            } else if (c3 == 4) {
                r = named(frame(0x17, 0x02, 5, 4, f[4], 0, f[6]), keyName(f[4], f[6]));
            } else if (c3 == 5) {
                for (int k = 1; k <= 8; k++) {
                    send(named(frame(0x17, 0x02, 5, 5, group, 0, k), keyName(group, k)), from, 20 + 5 * k);
                }
            }
        }
        if (r != null) send(r, from, 20);
    }

    /** The stored table of group g, or the device's factory one: letter keys A, B, C... shifted by the group. */
    private byte[] records(int g) {
        return tables.computeIfAbsent(g, k -> {
            int n = kind == Kind.K40 ? 12 : kind == Kind.K70
                    || firmware.compareToIgnoreCase("LORDALIX_T21h_230512") >= 0 ? 21 : 18;
            byte[] rec = new byte[n * 6];
            for (int i = 0; i < n; i++) {
                rec[i * 6] = 1;
                rec[i * 6 + 2] = (byte) (4 + (i + g) % 26);
            }
            return rec;
        });
    }

    private byte[] version(int kind, String v) {
        byte[] r = new byte[19];
        r[0] = 0x13;
        r[1] = (byte) kind;
        byte[] a = v.getBytes(StandardCharsets.ISO_8859_1);
        System.arraycopy(a, 0, r, 2, Math.min(17, a.length));
        return r;
    }

    private void send(byte[] frame, Link only, int ms) {
        thread.schedule(() -> {
            for (Link l : links) {
                if ((only == null ? l.notifying : l == only) && !shadowOf(l.gatt).isClosed()) {
                    // a characteristic of its own per frame, so the app's next write cannot change the value
                    BluetoothGattCharacteristic c = new BluetoothGattCharacteristic(FFE2, 0, 0);
                    c.setValue(frame);
                    l.app.onCharacteristicChanged(l.gatt, c);
                }
            }
        }, ms, TimeUnit.MILLISECONDS);
    }

    private static ByteArrayOutputStream frame(int... b) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int x : b) out.write(x);
        return out;
    }

    private static byte[] six(int... b) {
        return Arrays.copyOf(frame(b).toByteArray(), 6);
    }

    /** Header + byte count + name in UTF-16LE. */
    private static byte[] named(ByteArrayOutputStream head, String name) {
        byte[] t = name.getBytes(StandardCharsets.UTF_16LE);
        head.write(t.length);
        head.write(t, 0, t.length);
        return head.toByteArray();
    }

    private static String text(byte[] f, int from, int len) {
        return new String(f, from, Math.max(0, Math.min(len, f.length - from)), StandardCharsets.UTF_16LE);
    }

    static String hex(byte[] b) {
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02X", x & 0xFF));
        return sb.toString();
    }

    static byte[] bytes(String hex) {
        byte[] b = new byte[hex.length() / 2];
        for (int i = 0; i < b.length; i++) b[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        return b;
    }

    private static UUID uuid(String short16) {
        return UUID.fromString("0000" + short16 + "-0000-1000-8000-00805f9b34fb");
    }

    /** The app's callback behind the shadow, with the device's ear on writes. */
    private class Link extends BluetoothGattCallback {
        final BluetoothGatt gatt;
        final BluetoothGattCallback app;
        volatile boolean notifying;

        Link(BluetoothGatt gatt, BluetoothGattCallback app) {
            this.gatt = gatt;
            this.app = app;
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
            byte[] value = c.getValue().clone();
            app.onCharacteristicWrite(g, c, refusing ? BluetoothGatt.GATT_FAILURE : status);
            if (refusing) {
                if (FFE2.equals(c.getUuid())) written.add(hex(value));
                return;
            }
            if (FFE2.equals(c.getUuid())) onFrame(value, this);
            if (OTA_CHAR.equals(c.getUuid())) ota.add(hex(value));
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor d, int status) {
            if (FFE2.equals(d.getCharacteristic().getUuid())) notifying = d.getValue() != null && d.getValue()[0] != 0;
            app.onDescriptorWrite(g, d, refusing ? BluetoothGatt.GATT_FAILURE : status);
        }

        @Override public void onConnectionStateChange(BluetoothGatt g, int s, int n) { app.onConnectionStateChange(g, s, n); }
        @Override public void onServicesDiscovered(BluetoothGatt g, int s) { app.onServicesDiscovered(g, s); }
        @Override public void onMtuChanged(BluetoothGatt g, int mtu, int s) { app.onMtuChanged(g, mtu, s); }
        @Override public void onCharacteristicRead(BluetoothGatt g, BluetoothGattCharacteristic c, int s) { app.onCharacteristicRead(g, c, s); }
        @Override public void onCharacteristicRead(BluetoothGatt g, BluetoothGattCharacteristic c, byte[] v, int s) { app.onCharacteristicRead(g, c, v, s); }
        @Override public void onDescriptorRead(BluetoothGatt g, BluetoothGattDescriptor d, int s) { app.onDescriptorRead(g, d, s); }
        @Override public void onReadRemoteRssi(BluetoothGatt g, int rssi, int s) { app.onReadRemoteRssi(g, rssi, s); }
        @Override public void onReliableWriteCompleted(BluetoothGatt g, int s) { app.onReliableWriteCompleted(g, s); }
        @Override public void onPhyUpdate(BluetoothGatt g, int tx, int rx, int s) { app.onPhyUpdate(g, tx, rx, s); }
        @Override public void onPhyRead(BluetoothGatt g, int tx, int rx, int s) { app.onPhyRead(g, tx, rx, s); }
    }
}
