/*
 * Singleton that sits between the app and an in-app purchase client. init creates the local
 * broadcast manager and a Google billing client, then registers itself as the client's listener.
 * When the client reports a connection, it gathers product ids from the current application's tour
 * refs and asks the client to load their details. When the client reports changed products or
 * purchases, it sends the local broadcast ACTION_UPDATE. init must run before any other call,
 * because reading the unset lateinit fields throws UninitializedPropertyAccessException.
 */
package com.aldenor.orpheodroidcontroller.managers.billing

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.util.Log

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.aldenor.orpheodroidcontroller.managers.billing.client.GoogleIAPClientImpl
import com.aldenor.orpheodroidcontroller.managers.billing.client.IAPClient
import com.aldenor.orpheodroidcontroller.managers.billing.client.IAPClientListener
import com.aldenor.orpheodroidcontroller.managers.tourml.TourMLManager
import com.aldenor.orpheodroidcontroller.managers.translation.TranslationManager

/**
 * The object keeps references built from the Context passed to init, and this annotation stops
 * lint from flagging them.
 */
@SuppressLint("StaticFieldLeak")
object IAPManager : IAPClientListener {

    private const val TAG = "IAPManager"
    /**
     * Receivers register for this action with LocalBroadcastManager to learn that prices or
     * purchase states may have changed.
     */
    val ACTION_UPDATE = "IAPManager_UPDATE"

    private lateinit var iapClient: IAPClient
    private lateinit var broadcastManager: LocalBroadcastManager

    fun init(context: Context) {
        Log.d(TAG, "init()")
        broadcastManager = LocalBroadcastManager.getInstance(context)
        iapClient = GoogleIAPClientImpl(context)
        iapClient.setListener(this)
    }

    /************************************************************
     // APIs
     ************************************************************/

    fun isPurchased(productId: String) : Boolean {
        Log.d(TAG, "isPurchased($productId)")
        // On site, every product counts as purchased without asking the client. Otherwise the
        // answer comes from the client's cache, which stays false until the purchase query has
        // returned.
        return if(TourMLManager.isOnSite()) true else iapClient.isPurchased(productId)
    }

    fun purchase(activity: Activity, productId: String) {
        Log.d(TAG, "purchase($productId)")
        // The result arrives later through the client's callbacks and ends in an ACTION_UPDATE
        // broadcast.
        iapClient.purchase(productId, activity)
    }

    fun getPrice(productId: String) : String? {
        Log.d(TAG, "getPrice($productId)")
        // This is null until product details have loaded, or when the product has no one-time
        // offer.
        return iapClient.getPrice(productId)
    }

    fun buildPurchaseLabel(context : Context, productId: String): String {
        val strPurchaseNeeded = TranslationManager.getInstance().getTranslationForDefaultLocale(context, "tour_state_purchase_needed")
        val strPrice = getPrice(productId)
        // Example: with the translation "Purchase needed" and the price "3,99 €", the label is
        // "Purchase needed - 3,99 €". With no price it is just "Purchase needed".
        return if(strPrice!=null) "$strPurchaseNeeded - $strPrice" else strPurchaseNeeded
    }

    /************************************************************
     // PRIVATE
     ************************************************************/

    private fun loadProductDetails() {
        Log.d(TAG, "loadProductDetails()")
        val productIds = findApplicationProductIds()
        iapClient.loadProductDetails(productIds)
    }

    private fun findApplicationProductIds() : List<String>{
        val application = TourMLManager.getInstance().currentApplication
        // With no current application the list is empty, so the client's details query carries no
        // products.
        val tourRefs =  application?.tourRefList ?: return emptyList()
        val productIds = mutableListOf<String>()
        for(tourRef in tourRefs) {
            val productId = TourMLManager.getInstance().getProperty(tourRef, "tour_in_app_purchase_sku", null)
            // Tours without the SKU property, or with a blank one, are skipped. Duplicate SKUs are
            // kept.
            if(!productId.isNullOrBlank()) {
                productIds.add(productId)
            }
        }
        return productIds
    }

    /************************************************************
     // IAP Client Listener
     ************************************************************/

    override fun onIAPConnectionChanged(isConnected: Boolean) {
        Log.d(TAG, "onIAPConnectionChanged()")
        // Only a new connection triggers a details load. A disconnect is ignored here.
        if(isConnected) {
            loadProductDetails()
        }
    }

    override fun onIAPProductsUpdated() {
        Log.d(TAG, "onIAPProductsUpdated()")
        broadcastManager.sendBroadcast(Intent(ACTION_UPDATE))
    }

}
