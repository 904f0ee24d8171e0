/*
 * Robolectric tests of the on-site switch, which Bluetooth LE scanning drives. Each test turns the
 * shadow adapter on and launches the app. A scan is then faked by handing one built ScanResult to
 * every callback registered with the shadow scanner. A beacon named RIGAUD-SITE is expected to
 * show the on-site home box and the museum plan. Any other name leaves the app off site, and so
 * does a site beacon heard 61 seconds earlier. BleTriggeringManager keeps its scan in a static
 * instance, so that instance is cleared after each test.
 */
package com.aldenor.rigaud;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.os.Looper;
import android.view.View;

import com.aldenor.orpheodroidui.menu.trigger.api.BleTriggeringManager;
import com.aldenor.orpheodroidui.stop.StopActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.util.ReflectionHelpers;

import java.nio.charset.StandardCharsets;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class BleTest {

    private static BluetoothAdapter adapter() {
        return RuntimeEnvironment.getApplication().getSystemService(BluetoothManager.class).getAdapter();
    }

    @Before
    public void launchWithBluetoothOn() throws Exception {
        shadowOf(adapter()).setEnabled(true);
        App.launch(0);
    }

    /** A beacon advertising that name is scanned. */
    private static void beacon(String name) {
        BluetoothAdapter adapter = adapter();
        // one advertising structure: its length, type 0x09 (complete local name), the name
        byte[] record = ((char) (name.length() + 1) + "\t" + name).getBytes(StandardCharsets.ISO_8859_1);
        // The public constructor takes device, parsed record, RSSI and timestamp in nanoseconds,
        // here -60 and 0.
        ScanResult result = new ScanResult(adapter.getRemoteDevice("00:11:22:33:44:55"), ScanRecord.parseFromBytes(record), -60, 0);
        for (ScanCallback callback : shadowOf(adapter.getBluetoothLeScanner()).getScanCallbacks()) {
            callback.onScanResult(1, result);
        }
    }

    private static HomeActivity newHome() {
        return Robolectric.buildActivity(HomeActivity.class).setup().get();
    }

    @After
    public void forgetTheScan() {
        // Clearing the singleton keeps one test's scan results out of the next. Without it, the
        // null check at the start of otherOrOldBeaconLeavesHomeOffSite would depend on test order.
        ReflectionHelpers.setStaticField(BleTriggeringManager.class, "instance", null);
    }

    @Test
    public void siteBeaconSwitchesHomeAndMenuToOnSite() throws Exception {
        beacon("RIGAUD-SITE");
        // The home screen is built after the beacon, so it reads the on-site state while it is
        // created.
        HomeActivity home = newHome();
        assertEquals(View.VISIBLE, home.findViewById(R.id.home_line2_musee_in).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.home_line2_musee_out).getVisibility());
        home.findViewById(R.id.home_line2_musee_in).performClick();
        StopActivity plan = (StopActivity) App.next(home);
        assertEquals("Plan du musée", plan.getSupportActionBar().getTitle());
        RoboMenu menu = new RoboMenu(plan);
        plan.onCreateOptionsMenu(menu);
        assertEquals(4, menu.size());
        assertEquals("Langues", menu.getItem(1).getTitle());
    }

    @Test
    public void otherOrOldBeaconLeavesHomeOffSite() throws Exception {
        // Right after launch, no scan result has arrived yet, so no scan object exists.
        assertNull(BleTriggeringManager.getInstance().getBleScan());
        beacon("OTHER");
        assertFalse(BleTriggeringManager.getInstance().getBleScan().isInSite());
        beacon("RIGAUD-SITE");
        // 61 seconds of main-looper time pass after the site beacon, one more than a minute, and
        // by then the on-site state is expected to have lapsed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertFalse(BleTriggeringManager.getInstance().getBleScan().isInSite());
        assertEquals(View.GONE, newHome().findViewById(R.id.home_line2_musee_in).getVisibility());
    }
}
