package com.aldenor.orpheodroidcontroller.managers.billing.client

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase

/**
 * Subscriptions have no one-time offer, so they give null here.
 */
fun ProductDetails.formattedPrice(): String? {
    // Right now we will only deal with One time purchase and not subscription model.
    return this.oneTimePurchaseOfferDetails?.formattedPrice
}

fun BillingResult.isOk() : Boolean {
    return this.responseCode == BillingClient.BillingResponseCode.OK
}

/**
 * Pending purchases fail this check and are not treated as owned.
 */
fun Purchase.isPurchased() : Boolean {
    return purchaseState == Purchase.PurchaseState.PURCHASED
}
