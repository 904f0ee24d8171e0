/*
 * Robolectric test of in-app purchase through IAPManager against the billing stub. With the store
 * empty, the SKU cannot be bought, its label has no price, and it is not purchased. Once the
 * stub's catalogue prices the SKU and owns a purchase of it, IAPManager.init is expected to show
 * the price, acknowledge the purchase, broadcast updates and unlock the paid home box. The stub's
 * catalogue and owned list are static and outlive a test, so both are emptied after each one.
 */
package com.aldenor.rigaud;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.aldenor.orpheodroidcontroller.managers.billing.IAPManager;
import com.aldenor.orpheodroidui.stop.StopActivity;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PurchaseTest {

    private static final String SKU = "tour_collections";

    @After
    public void emptyTheStore() {
        BillingClient.Companion.getCatalogue().clear();
        BillingClient.Companion.getOwned().clear();
    }

    @Test
    public void productOfTheStoreHasItsPriceAndOnceOwnedIsPurchased() throws Exception {
        HomeActivity home = App.launch(0);
        IAPManager.INSTANCE.purchase(home, SKU);
        assertEquals("Achat indisponible pour le moment", ShadowToast.getTextOfLatestToast());
        assertEquals("Achat nécessaire", IAPManager.INSTANCE.buildPurchaseLabel(home, SKU));
        assertFalse(IAPManager.INSTANCE.isPurchased(SKU));

        // A one-element array lets the anonymous receiver count broadcasts, because inner classes
        // can capture only effectively final locals.
        int[] updates = {0};
        LocalBroadcastManager.getInstance(home).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                updates[0]++;
            }
        }, new IntentFilter(IAPManager.INSTANCE.getACTION_UPDATE()));
        BillingClient.Companion.getCatalogue().put(SKU, "2,99 €");
        Purchase purchase = new Purchase(List.of(SKU), "token", Purchase.PurchaseState.PURCHASED);
        BillingClient.Companion.getOwned().add(purchase);
        IAPManager.INSTANCE.init(home);
        // The stub posts every reply to the main looper, so the looper is idled before any result
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Achat nécessaire - 2,99 €", IAPManager.INSTANCE.buildPurchaseLabel(home, SKU));
        assertTrue(IAPManager.INSTANCE.isPurchased(SKU) && purchase.isAcknowledged());
        assertEquals(2, updates[0]);
        // The toast record is reset, so a null latest toast shows that buying an owned SKU shows
        // no message.
        ShadowToast.reset();
        IAPManager.INSTANCE.purchase(home, SKU);
        assertNull(ShadowToast.getTextOfLatestToast());
        home.findViewById(R.id.home_line1_col1).performClick();
        assertEquals("Collections permanentes", ((StopActivity) App.next(home)).getSupportActionBar().getTitle());
    }
}
