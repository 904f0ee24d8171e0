/*
 * Stand-in for the store's billing client library, which no registry here serves: only the members
 * that the app calls. It answers later, on the main looper, as the billing service does, and it
 * answers unpaid: its catalogue of products is empty, nothing is owned, and a billing flow ends
 * without a purchase. Only a test's own call adds to `catalogue` or `owned`.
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

class AcknowledgePurchaseParams(val purchaseToken: String) {
    class Builder(private var purchaseToken: String = "") {
        fun setPurchaseToken(token: String) = apply { purchaseToken = token }
        fun build() = AcknowledgePurchaseParams(purchaseToken)
    }
    companion object { fun newBuilder() = Builder() }
}

/** The stand-in ends every billing flow without a purchase, so it keeps nothing of the flow. */
class BillingFlowParams {
    class ProductDetailsParams {
        class Builder {
            fun setProductDetails(details: ProductDetails) = this
            fun build() = ProductDetailsParams()
        }
        companion object { fun newBuilder() = Builder() }
    }

    class Builder {
        fun setProductDetailsParamsList(params: List<ProductDetailsParams>) = this
        fun build() = BillingFlowParams()
    }
    companion object { fun newBuilder() = Builder() }
}

/** The stand-in sells one-time products only, so the product type is not kept. */
class QueryProductDetailsParams(val productList: List<Product>) {
    class Product(val productId: String) {
        class Builder(private var productId: String = "") {
            fun setProductId(id: String) = apply { productId = id }
            fun setProductType(type: String) = this
            fun build() = Product(productId)
        }
        companion object { fun newBuilder() = Builder() }
    }

    class Builder(private var products: List<Product> = listOf()) {
        fun setProductList(list: List<Product>) = apply { products = list }
        fun build() = QueryProductDetailsParams(products)
    }
    companion object { fun newBuilder() = Builder() }
}

class QueryPurchasesParams {
    class Builder {
        fun setProductType(type: String) = this
        fun build() = QueryPurchasesParams()
    }
    companion object { fun newBuilder() = Builder() }
}

class BillingClient private constructor(private val purchasesUpdatedListener: PurchasesUpdatedListener?) {

    object BillingResponseCode {
        const val OK = 0
        const val USER_CANCELED = 1
    }

    object ProductType { const val INAPP = "inapp" }

    class Builder(private var listener: PurchasesUpdatedListener? = null) {
        fun setListener(listener: PurchasesUpdatedListener) = apply { this.listener = listener }
        fun enablePendingPurchases() = this
        fun build() = BillingClient(listener)
    }

    companion object {
        /** The service's products, id to formatted price. */
        val catalogue = mutableMapOf<String, String>()
        val owned = mutableListOf<Purchase>()

        fun newBuilder(context: Context) = Builder()
    }

    private val mainHandler = Handler(Looper.getMainLooper())
    private val ok = BillingResult(BillingResponseCode.OK)

    fun startConnection(listener: BillingClientStateListener) {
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
        mainHandler.post { purchasesUpdatedListener?.onPurchasesUpdated(BillingResult(BillingResponseCode.USER_CANCELED), null) }
        return ok
    }

    fun acknowledgePurchase(params: AcknowledgePurchaseParams, listener: AcknowledgePurchaseResponseListener) {
        owned.filter { it.purchaseToken == params.purchaseToken }.forEach { it.isAcknowledged = true }
        mainHandler.post { listener.onAcknowledgePurchaseResponse(ok) }
    }
}
