package com.aldenor.orpheodroidui.menu.trigger.api;

import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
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

    public static synchronized BleTriggeringManager getInstance() {
        if (instance == null) {
            instance = new BleTriggeringManager();
        }
        return instance;
    }

    /** Starts the scan unless it runs; nothing happens while Bluetooth is off. */
    public void startScan(Context context) {
        BluetoothLeScanner scanner = context.getSystemService(BluetoothManager.class).getAdapter().getBluetoothLeScanner();
        if (scanCallback != null || scanner == null) {
            return;
        }
        String siteId = context.getString(R.string.ble_triggering_rs_site_id);
        long timeout = context.getResources().getInteger(R.integer.ble_triggering_timeout_ble_recently_scanned);
        scanCallback = new ScanCallback() {
            @Override
            public void onScanResult(int callbackType, ScanResult result) {
                if (bleScan == null) {
                    bleScan = new BleScan(siteId, timeout);
                }
                bleScan.onResult(result);
            }
        };
        scanner.startScan(scanCallback);
    }

    /** Null until a scan result has arrived. */
    public BleScan getBleScan() {
        return bleScan;
    }

    public static class BleScan {

        private final String siteId;
        private final long timeout;
        private long siteSeenAt = -1;

        BleScan(String siteId, long timeout) {
            this.siteId = siteId;
            this.timeout = timeout;
        }

        void onResult(ScanResult result) {
            if (result.getScanRecord() != null && siteId.equals(result.getScanRecord().getDeviceName())) {
                siteSeenAt = SystemClock.elapsedRealtime();
            }
        }

        /** True while a beacon named after the site was seen within the timeout. */
        public boolean isInSite() {
            return siteSeenAt >= 0 && SystemClock.elapsedRealtime() - siteSeenAt <= timeout;
        }
    }
}
