/*
 * One shared scanner whose callback records, in a lazily created BleScan, the last time a device
 * whose advertised name equals the configured site id was heard. startScan reads that site id and
 * a freshness timeout from resources, then starts scanning once. isInSite compares the time since
 * that sighting with the timeout on the monotonic elapsedRealtime clock.
 */
package com.aldenor.orpheodroidui.menu.trigger.api;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.os.SystemClock;

import com.aldenor.orpheodroidui.R;

/** Scans for BLE beacons to tell whether the device is at the site. */
public class BleTriggeringManager {

    private static BleTriggeringManager instance;

    private ScanCallback scanCallback;
    private BleScan bleScan;
    private String siteId;
    private long timeout;

    public static synchronized BleTriggeringManager getInstance() {
        if (instance == null) {
            instance = new BleTriggeringManager();
        }
        return instance;
    }

    /** Starts the scan unless it runs; nothing happens while Bluetooth is off. */
    public void startScan(Context context) {
        BluetoothAdapter adapter = context.getApplicationContext().getSystemService(BluetoothManager.class).getAdapter();
        // A non-null callback means a scan was already started, so a second call returns at once.
        if (scanCallback != null || !adapter.isEnabled()) {
            return;
        }
        siteId = context.getString(R.string.ble_triggering_rs_site_id);
        // Compared with elapsedRealtime differences, so the value is in milliseconds; 30000 means
        // 30 s.
        timeout = context.getResources().getInteger(R.integer.ble_triggering_timeout_ble_recently_scanned);
        scanCallback = new ScanCallback() {
            @Override
            public void onScanResult(int callbackType, ScanResult result) {
                // bleScan stays null until the first result arrives, so getBleScan returns null
                // before any device is heard.
                if (bleScan == null) {
                    bleScan = new BleScan();
                }
                bleScan.onResult(result);
            }
        };
        adapter.getBluetoothLeScanner().startScan(scanCallback);
    }

    public BleScan getBleScan() {
        return bleScan;
    }

    public class BleScan {

        /**
         * -1 marks that the site was never seen.
         */
        private long siteSeenAt = -1;

        void onResult(ScanResult result) {
            // Results without a scan record, or whose name differs even slightly, leave the
            // timestamp untouched.
            if (result.getScanRecord() != null && siteId.equals(result.getScanRecord().getDeviceName())) {
                siteSeenAt = SystemClock.elapsedRealtime();
            }
        }

        /** True while a beacon named after the site was seen within the timeout. */
        public boolean isInSite() {
            // Example: seen at 100000 ms with a timeout of 30000, it is true up to and including
            // 130000 ms.
            return siteSeenAt >= 0 && SystemClock.elapsedRealtime() - siteSeenAt <= timeout;
        }
    }
}
