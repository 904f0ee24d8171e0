/*
 * Declares a store billing service's operations (purchase state, purchase flow, prices, product
 * loading) and the listener through which connection and product changes are reported.
 */
package com.aldenor.orpheodroidcontroller.managers.billing.client

import android.app.Activity

/** A store's in-app purchase service, as IAPManager uses it. */
interface IAPClient {
    fun isPurchased(productId: String): Boolean
    fun purchase(productId: String, activity: Activity)
    fun getPrice(productId: String): String?
    fun loadProductDetails(productIds: List<String>)
    fun setListener(listener: IAPClientListener)
}

interface IAPClientListener {
    fun onIAPConnectionChanged(isConnected: Boolean)
    fun onIAPProductsUpdated()
}
