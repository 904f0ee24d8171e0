/*
 * Wraps the Play Billing library and caches product details and owned product ids. The constructor
 * builds or reuses a shared BillingClient and starts connecting. On a successful setup it marks
 * itself connected, notifies the listener, which then requests product details, and queries owned
 * in-app purchases. Purchases from that query and from billing flows are filtered to the PURCHASED
 * state, acknowledged if needed, and recorded. Detail responses fill availableProducts.
 * isPurchased and getPrice read only these caches, so they return false or null until the
 * asynchronous responses arrive.
 */
package com.aldenor.orpheodroidcontroller.managers.billing.client

import android.app.Activity
import android.content.Context
import android.util.Log
import android.widget.Toast

import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.ProductDetailsResponseListener
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesResponseListener
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.QueryPurchasesParams
import com.aldenor.orpheodroidcontroller.managers.translation.TranslationManager

class GoogleIAPClientImpl(context: Context) :
    IAPClient,
    PurchasesUpdatedListener,
    BillingClientStateListener,
    ProductDetailsResponseListener,
    PurchasesResponseListener {

    companion object {
        private const val TAG = "GoogleIAPClientImpl"
        /**
         * Shared by all instances. Only the first instance builds it, so that instance's context
         * and PurchasesUpdatedListener stay attached, while later instances reuse the client.
         */
        private var billingClient: BillingClient? = null
    }

    /**
     * Gates every billing call. It is set only through setServiceConnected, which also notifies
     * the listener.
     */
    private var isServiceConnected = false
    /**
     * Only ever grows: ids are added from purchases and never removed.
     */
    private val purchasedProductIds = mutableSetOf<String>()
    /**
     * Keyed by productId. A later details response replaces an existing entry.
     */
    private val availableProducts = mutableMapOf<String, ProductDetails>()
    private var clientListener: IAPClientListener? = null

    init {
        initBillingClient(context)
        startClientConnection()
    }

    private fun setServiceConnected(value: Boolean) {
        isServiceConnected = value
        clientListener?.onIAPConnectionChanged(value)
    }

    /************************************************************
    // IAPClient
    ************************************************************/

    override fun isPurchased(productId: String): Boolean {
        return purchasedProductIds.contains(productId)
    }

    override fun purchase(productId: String, activity: Activity) {

        val productDetails = availableProducts[productId]

        // A flow needs both a live connection and loaded details for this id. Otherwise the user
        // sees a translated toast and a reconnect is attempted, which does nothing if already
        // connected.
        if (isServiceConnected && productDetails != null) {

            val productDetailsParamsList = listOf(
                BillingFlowParams.ProductDetailsParams.newBuilder()
                    .setProductDetails(productDetails)
                    .build()
            )

            val billingFlowParams =
                BillingFlowParams.newBuilder()
                    .setProductDetailsParamsList(productDetailsParamsList)
                    .build()

            // The outcome arrives in onPurchasesUpdated.
            billingClient?.launchBillingFlow(activity, billingFlowParams)
        } else {
            Toast.makeText(activity, TranslationManager.getInstance().getTranslationForDefaultLocale(activity, "tour_purchase_not_available"), Toast.LENGTH_SHORT).show()
            startClientConnection()
        }
    }

    override fun getPrice(productId: String): String? {
        return availableProducts[productId]?.formattedPrice()
    }

    override fun loadProductDetails(productIds: List<String>) {
        // A call made while disconnected is dropped. IAPManager requests the details again on the
        // next successful connection.
        if (!isServiceConnected) {
            return
        }

        val productDetailsQuery = makeProductDetailsQuery(productIds)
        billingClient?.queryProductDetailsAsync(productDetailsQuery, this)
    }

    override fun setListener(listener: IAPClientListener) {
        clientListener = listener
    }

    /************************************************************
     // PRIVATE
     ************************************************************/

    private fun initBillingClient(context: Context) {
        Log.d(TAG, "initBillingClient()")
        // The Elvis operator keeps an existing client, so setListener(this) runs only on the first
        // build.
        billingClient = billingClient ?: BillingClient.newBuilder(context)
            .setListener(this)
            .enablePendingPurchases()
            .build()
    }

    private fun startClientConnection() {
        // Prevents starting a second connection while one is already established.
        if (isServiceConnected) {
            return
        }

        Log.d(TAG, "startClientConnection()")
        billingClient?.startConnection(this)
    }

    private fun updatePurchaseStatus() {

        if (!isServiceConnected) {
            return
        }

        val queryPurchasesBuilder = QueryPurchasesParams.newBuilder()

        // Only one-time products are queried, so subscriptions are never seen.
        queryPurchasesBuilder.setProductType(BillingClient.ProductType.INAPP)
        billingClient?.queryPurchasesAsync(queryPurchasesBuilder.build(), this)
    }

    private fun makeProductDetailsQuery(productIds: List<String>): QueryProductDetailsParams {
        val products = productIds.map {
            QueryProductDetailsParams.Product.newBuilder()
                .setProductId(it)
                .setProductType(BillingClient.ProductType.INAPP)
                .build()
        }
        return QueryProductDetailsParams.newBuilder()
            .setProductList(products)
            .build()
    }

    private fun filterPurchasedProducts(products: List<Purchase>): List<Purchase> {
        return products.filter { it.isPurchased() }
    }

    private fun acknowledgePurchases(purchases: List<Purchase>) {
        for (purchasedProduct in purchases) {
            // Purchases that are already acknowledged need no further call.
            if (purchasedProduct.isAcknowledged) continue

            val acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder()
                .setPurchaseToken(purchasedProduct.purchaseToken)
                .build()

            // The acknowledgement result is ignored.
            billingClient?.acknowledgePurchase(acknowledgePurchaseParams) {}
        }
    }

    private fun addPurchasedProducts(products: List<Purchase>) {

        var productsUpdated = false

        for (product in products) {
            Log.d(TAG, "addPurchasedProducts: " + product.products.size + " products added")
            // addAll returns true only if at least one id is new. Example: with {a} stored, a
            // purchase of [a, b] returns true, while a repeat of [a] returns false. Repeated
            // queries therefore send no notification.
            if(purchasedProductIds.addAll(product.products)) {
                productsUpdated = true
            }
        }

        if(productsUpdated) {
            clientListener?.onIAPProductsUpdated()
        }
    }

    private fun addAvailableProducts(products: List<ProductDetails>) {

        val previousSize = availableProducts.size

        for (product in products) {
            availableProducts[product.productId] = product
            Log.d(TAG, "addAvailableProduct: ${product.productId}")
        }

        // Only growth in the number of keys notifies. Example: if 2 products are known and a
        // response brings the same 2 ids, the size stays 2 and no update is sent, even if their
        // prices changed.
        if (previousSize != availableProducts.size) {
            clientListener?.onIAPProductsUpdated()
        }
    }

    private fun onPurchasesLoaded(purchases: List<Purchase>) {

        // Non-purchased states such as pending are dropped before acknowledging and recording, so
        // only completed purchases unlock products.
        val validPurchases = filterPurchasedProducts(purchases)
        acknowledgePurchases(validPurchases)
        addPurchasedProducts(validPurchases)
    }

    /************************************************************
     // Google IAP Callbacks
     ************************************************************/

    override fun onBillingServiceDisconnected() {
        Log.d(TAG, "onBillingServiceDisconnected()")
        // The listener is told, but nothing reconnects here. The next purchase call tries again.
        setServiceConnected(false)
    }

    override fun onBillingSetupFinished(billingResult: BillingResult) {
        Log.d(TAG, "onBillingSetupFinished(${billingResult.responseCode})")
        // A failed setup leaves the flag false and skips the purchase query.
        if (billingResult.isOk()) {
            setServiceConnected(true)
            updatePurchaseStatus()
        }
    }

    override fun onProductDetailsResponse(

        billingResult: BillingResult,
        products: MutableList<ProductDetails>
    ) {
        Log.d(TAG, "onProductDetailsResponse(${billingResult.responseCode})")
        if (billingResult.isOk()) {
            addAvailableProducts(products)
        }
    }

    override fun onQueryPurchasesResponse(billingResult: BillingResult, purchases: MutableList<Purchase>) {
        Log.d(TAG, "onQueryPurchasesResponse(${billingResult.responseCode})")
        if (billingResult.isOk()) {
            onPurchasesLoaded(purchases)
        }
    }

    override fun onPurchasesUpdated(
        billingResult: BillingResult,
        purchases: MutableList<Purchase>?
    ) {
        Log.d(TAG, "onPurchasesUpdated(${billingResult.responseCode})")
        if (billingResult.isOk()) {
            // A null list becomes empty. Non-OK results, such as a cancelled flow, change nothing.
            onPurchasesLoaded(purchases ?: emptyList())
        }
    }
}
