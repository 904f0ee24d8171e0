/*
 * Stand-in for the store's billing client library, which no registry here serves: only the members
 * that the app calls, each parameter class being its own builder. It answers later, on the main
 * looper, as the billing service does, and it answers unpaid: its catalogue of products is empty,
 * nothing is owned, and a billing flow ends without a purchase. Only a test's own call adds to
 * `catalogue` or `owned`.
 */
package com.android.billingclient.api

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper

class BillingResult(val responseCode: Int)

class ProductDetails(val productId: String, val oneTimePurchaseOfferDetails: OneTimePurchaseOfferDetails?) {
    class OneTimePurchaseOfferDetails(val formattedPrice: String)
}

class Purchase(val products: List<String>, val purchaseToken: String, val purchaseState: Int) {
    var isAcknowledged = false
        internal set

    object PurchaseState { const val PURCHASED = 1 }
}

interface BillingClientStateListener {
    fun onBillingSetupFinished(billingResult: BillingResult)
    fun onBillingServiceDisconnected()
}

fun interface PurchasesUpdatedListener {
    fun onPurchasesUpdated(billingResult: BillingResult, purchases: MutableList<Purchase>?)
}

fun interface ProductDetailsResponseListener {
    fun onProductDetailsResponse(billingResult: BillingResult, products: MutableList<ProductDetails>)
}

fun interface PurchasesResponseListener {
    fun onQueryPurchasesResponse(billingResult: BillingResult, purchases: MutableList<Purchase>)
}

fun interface AcknowledgePurchaseResponseListener {
    fun onAcknowledgePurchaseResponse(billingResult: BillingResult)
}

class AcknowledgePurchaseParams(var purchaseToken: String = "") {
    fun setPurchaseToken(token: String) = apply { purchaseToken = token }
    fun build() = this
    companion object { fun newBuilder() = AcknowledgePurchaseParams() }
}

class BillingFlowParams {
    class ProductDetailsParams {
        fun setProductDetails(details: ProductDetails) = this
        fun build() = this
        companion object { fun newBuilder() = ProductDetailsParams() }
    }

    fun setProductDetailsParamsList(params: List<ProductDetailsParams>) = this
    fun build() = this
    companion object { fun newBuilder() = BillingFlowParams() }
}

class QueryProductDetailsParams(var productList: List<Product> = listOf()) {
    class Product(var productId: String = "") {
        fun setProductId(id: String) = apply { productId = id }
        fun setProductType(type: String) = this
        fun build() = this
        companion object { fun newBuilder() = Product() }
    }

    fun setProductList(list: List<Product>) = apply { productList = list }
    fun build() = this
    companion object { fun newBuilder() = QueryProductDetailsParams() }
}

class QueryPurchasesParams {
    fun setProductType(type: String) = this
    fun build() = this
    companion object { fun newBuilder() = QueryPurchasesParams() }
}

class BillingClient private constructor() {

    object BillingResponseCode {
        const val OK = 0
        const val USER_CANCELED = 1
    }

    object ProductType { const val INAPP = "inapp" }

    companion object {
        /** The service's products, id to formatted price. */
        val catalogue = mutableMapOf<String, String>()
        val owned = mutableListOf<Purchase>()

        fun newBuilder(context: Context) = BillingClient()
    }

    private var purchasesUpdatedListener: PurchasesUpdatedListener? = null
    private val mainHandler = Handler(Looper.getMainLooper())
    private val ok = BillingResult(BillingResponseCode.OK)

    fun setListener(listener: PurchasesUpdatedListener) = apply { purchasesUpdatedListener = listener }
    fun enablePendingPurchases() = this
    fun build() = this

    fun startConnection(listener: BillingClientStateListener) {
        // Setup always reports OK here without reaching Google Play, and
        // onBillingServiceDisconnected is never called.
        mainHandler.post { listener.onBillingSetupFinished(ok) }
    }

    fun queryProductDetailsAsync(params: QueryProductDetailsParams, listener: ProductDetailsResponseListener) {
        val products = params.productList.mapNotNull { product ->
            catalogue[product.productId]?.let { ProductDetails(product.productId, ProductDetails.OneTimePurchaseOfferDetails(it)) }
        }
        mainHandler.post { listener.onProductDetailsResponse(ok, products.toMutableList()) }
    }

    fun queryPurchasesAsync(params: QueryPurchasesParams, listener: PurchasesResponseListener) {
        val purchases = owned.toMutableList()
        mainHandler.post { listener.onQueryPurchasesResponse(ok, purchases) }
    }

    fun launchBillingFlow(activity: Activity, params: BillingFlowParams): BillingResult {
        // The real library opens the purchase screen. This stub ignores the activity and params
        // and always reports USER_CANCELED with null purchases.
        mainHandler.post { purchasesUpdatedListener?.onPurchasesUpdated(BillingResult(BillingResponseCode.USER_CANCELED), null) }
        return ok
    }

    fun acknowledgePurchase(params: AcknowledgePurchaseParams, listener: AcknowledgePurchaseResponseListener) {
        // Acknowledging here only marks the matching purchases in the test-filled owned list,
        // while the real library sends the token to Google Play.
        owned.filter { it.purchaseToken == params.purchaseToken }.forEach { it.isAcknowledged = true }
        mainHandler.post { listener.onAcknowledgePurchaseResponse(ok) }
    }
}
