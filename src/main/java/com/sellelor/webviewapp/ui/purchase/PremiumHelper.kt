/*
 * Wraps a Play Billing client and an activity to look up product details, launch purchase flows
 * and restore owned purchases, saving the results through PurchasePref. The query methods build
 * request params, call an asynchronous billing method and do their work in its callback. Product
 * queries fill the shared productList, then either save display items or launch a flow from its
 * first entry. Purchase queries turn each purchase into a ColPurchaseItem, and the one-time ones
 * also set the full-purchase flag. When asked to restore, they show a toast and restart the
 * process with ProcessPhoenix. No method here connects the client, so it must already be ready
 * when a method is called.
 */
package com.sellelor.webviewapp.ui.purchase

import android.annotation.SuppressLint
import android.app.Activity
import android.util.Log
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClient.BillingResponseCode
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.QueryPurchaseHistoryParams
import com.android.billingclient.api.QueryPurchasesParams
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams
import com.google.common.collect.ImmutableList
import com.google.gson.Gson
import com.google.gson.JsonParser
import com.jakewharton.processphoenix.ProcessPhoenix
import com.sellelor.webviewapp.R
import com.sellelor.webviewapp.utils.ApiPref
import com.sellelor.webviewapp.utils.PurchasePref
import com.sellelor.webviewapp.utils.toast

/**
 * Keeps the Activity for its whole lifetime because it is needed for string lookups, the
 * preference helpers, toasts and launchBillingFlow.
 */
@SuppressLint("StaticFieldLeak")
class PremiumHelper(var context: Activity, var billingClient: BillingClient) {

    /**
     * Log tag used by launchPurchaseFlow, launchPurchaseFlow2 and getSubscriptions; the other
     * methods log under their own literal tags.
     */
    var TAG = "billing-test"

    /**
     * Reassigned to a new empty list at the start of each product query and filled in that query's
     * callback. Callbacks read the field when they run, so each sees the list from the most recent
     * call.
     */
    lateinit var productList: ArrayList<ProductDetails>

    /**
     * Rebuilt on every product query; it is kept only as the last request sent.
     */
    lateinit var queryProductDetailsParams: QueryProductDetailsParams

    companion object {
        /**
         * One-time product id queried by getOneTimePurchaseList and checkAndLaunchIap; changing it
         * affects both.
         */
        var CURRENT_IAP = "lifetime_coloring"
    }



    /**
     * Fetches details for the CURRENT_IAP one-time product and stores display items for it,
     * without launching any purchase.
     */
    fun getOneTimePurchaseList() {

        productList = arrayListOf()

        queryProductDetailsParams =
            QueryProductDetailsParams.newBuilder()
                .setProductList(
                    ImmutableList.of(
                        QueryProductDetailsParams.Product.newBuilder()
                            .setProductId(CURRENT_IAP).setProductType(BillingClient.ProductType.INAPP)
                            .build()
                    )
                )


                .build()

        // Runs asynchronously. Items are built from whatever list arrives, so an empty list saves
        // an empty item list.
        billingClient.queryProductDetailsAsync(queryProductDetailsParams) { billingResult, productDetailsList ->

            productList.addAll(productDetailsList)

            val purchaseItemList:ArrayList<ColPurchaseItem> = arrayListOf()

            for (prod in productList) {


                // Each returned product must have one-time offer details, since the two !!
                // operators throw on a null price or currency code.
                val purchaseItem = ColPurchaseItem(
                    id = prod.productId,
                    bundle_type = "full",
                    name = context.getString(R.string.iap_name_full_version),
                    price = prod.oneTimePurchaseOfferDetails?.formattedPrice!!,
                    currency = prod.oneTimePurchaseOfferDetails?.priceCurrencyCode!!
                )
                purchaseItemList.add(purchaseItem)
                Log.e("aslkdjsa", Gson().toJson(purchaseItem))
            }

            // Saved once after the loop, replacing any earlier stored product list.
            PurchasePref(context).setPurchaseProductsList(purchaseItemList)

            Log.e("asdjh", "billingResult-> " + Gson().toJson(billingResult))
            Log.e("asdjh", "productDetailsList-> " + Gson().toJson(productDetailsList))
        }
    }


    /**
     * Queries the CURRENT_IAP one-time product and, once details arrive, opens the purchase screen
     * for the first result.
     */
    fun checkAndLaunchIap() {

        productList = arrayListOf()

        queryProductDetailsParams =
            QueryProductDetailsParams.newBuilder()
                .setProductList(
                    ImmutableList.of(
                        QueryProductDetailsParams.Product.newBuilder()
                            .setProductId(CURRENT_IAP).setProductType(BillingClient.ProductType.INAPP)
                            .build()
                    )
                )


                .build()

        billingClient.queryProductDetailsAsync(queryProductDetailsParams) { billingResult, productDetailsList ->
            Log.e("billing6", "productDetailsList -> " + Gson().toJson(productDetailsList))

            productList.addAll(productDetailsList)

            val purchaseItemList:ArrayList<ColPurchaseItem> = arrayListOf()

            try {

                // With no product returned this throws IndexOutOfBoundsException, which the catch
                // below logs, so no flow is launched.
                val productDetail = productList[0]

                Log.e("billing6", "211 productDetail -> " + Gson().toJson(productDetail))

                val productDetailsParamsList = listOf(
                    BillingFlowParams.ProductDetailsParams.newBuilder()
                        .setProductDetails(productList[0])
                        .build()
                )

                Log.e("billing6", "216 - " + Gson().toJson(productList[0]))

                val billingFlowParams = BillingFlowParams.newBuilder()
                    .setProductDetailsParamsList(productDetailsParamsList)
                    .build()

                // Only opens the Play purchase UI; the purchase outcome reaches the
                // PurchasesUpdatedListener the client was built with, not this call.
                val billingResult =
                    billingClient.launchBillingFlow(context, billingFlowParams)

                Log.e("billing6", "235 launchBillingFlow called")


            } catch (e: Exception) {
                e.printStackTrace()
                Log.e("billing6", "error-> " + e.message)
            }
        }

        // Logged right after the request is sent, before the callback has run.
        Log.e("billing6", "checkAndLaunchIap")
    }


    /**
     * Same sequence as checkAndLaunchIap, but for a subscription product id passed by the caller.
     */
    fun checkAndLaunchSubs(productId: String) {

        productList = arrayListOf()

        queryProductDetailsParams =
            QueryProductDetailsParams.newBuilder()
                .setProductList(
                    ImmutableList.of(
                        QueryProductDetailsParams.Product.newBuilder()
                            .setProductId(productId).setProductType(BillingClient.ProductType.SUBS)
                            .build()
                    )
                )


                .build()

        billingClient.queryProductDetailsAsync(queryProductDetailsParams) { billingResult, productDetailsList ->
            Log.e("billing6", "productDetailsList -> " + Gson().toJson(productDetailsList))

            productList.addAll(productDetailsList)

            val purchaseItemList:ArrayList<ColPurchaseItem> = arrayListOf()

            try {

                val productDetail = productList[0]

                Log.e("billing6", "211 productDetail -> " + Gson().toJson(productDetail))

                // Subscriptions need an offer token, and the first offer is chosen. A null offer
                // list throws at !!, and a missing product throws one line earlier; both are
                // caught and logged.
                val selectedOfferToken = productDetail.subscriptionOfferDetails?.get(0)!!.offerToken

                Log.e("billing6", "216 - " + Gson().toJson(productList[0]))

                val productDetailsParamsList = listOf(
                    BillingFlowParams.ProductDetailsParams.newBuilder()
                        .setProductDetails(productDetail)
                        .setOfferToken(selectedOfferToken)
                        .build()
                )


                val billingFlowParams = BillingFlowParams.newBuilder()
                    .setProductDetailsParamsList(productDetailsParamsList)
                    .build()

                val billingResult =
                    billingClient.launchBillingFlow(context, billingFlowParams)



                Log.e("billing6", "235 launchBillingFlow called")


            } catch (e: Exception) {
                e.printStackTrace()
                Log.e("billing6", "error-> " + e.message)
            }
        }

        Log.e("billing6", "checkAndLaunchIap")
    }


    /**
     * Launches a flow for details the caller already holds; pass an offerToken for subscriptions
     * and leave it null for one-time products.
     */
    fun launchPurchaseFlow(productDetails: ProductDetails, offerToken: String? = null) {
        val productDetailsParamsBuilder = BillingFlowParams.ProductDetailsParams.newBuilder()
            .setProductDetails(productDetails)

        // The token is set only when given, so one-time products launch with the builder left
        // unchanged.
        if (offerToken != null) {
            productDetailsParamsBuilder.setOfferToken(offerToken)
        }

        val productDetailsParamsList = listOf(productDetailsParamsBuilder.build())

        val billingFlowParams = BillingFlowParams.newBuilder()
            .setProductDetailsParamsList(productDetailsParamsList)
            .build()

        val billingResult = billingClient.launchBillingFlow(context, billingFlowParams)
        // OK only means the purchase screen was shown, not that anything was bought.
        if (billingResult.responseCode == BillingResponseCode.OK) {
            Log.i(TAG, "Purchase flow launched successfully: $billingResult")
        } else {
            Log.e(TAG, "Failed to launch purchase flow: $billingResult")
        }
    }

    /**
     * Restores owned one-time purchases. The full-purchase flag is true exactly when the query
     * succeeds and returns at least one purchase, and false otherwise.
     */
    fun queryPurchases(restart: Boolean) {


        val params = QueryPurchasesParams.newBuilder()
            .setProductType(BillingClient.ProductType.INAPP)
            .build()

        // queryPurchasesAsync reports purchases the user currently owns, not past ones.
        billingClient.queryPurchasesAsync(params) { billingResult, purchasesList ->

            if (billingResult.responseCode == BillingResponseCode.OK && purchasesList.isNotEmpty()) {
                PurchasePref(context).fullPurchased = true

                val itemsList: ArrayList<ColPurchaseItem> = arrayListOf()

                purchasesList.forEach { purchase ->

                    var productId: String? = purchase.products.firstOrNull()
                    // Falls back to the productId field of the raw purchase JSON when the purchase
                    // lists no products.
                    if (productId == null) {
                        productId = getProductIdFromOriginalJson(purchase.originalJson)
                    }

                    val purchaseItem = ColPurchaseItem(
                        id = productId,
                        bundle_type = "full",
                        name = context.getString(R.string.iap_name_full_version),
                        price = "",
                        currency = ""
                    )
                    itemsList.add(purchaseItem)
                }

                // Replaces the stored purchased list with exactly the purchases just returned;
                // price and currency are left empty.
                PurchasePref(context).purchasedItemList = itemsList
                if (restart) {
                    toast(context, context.getString(R.string.purchase_restored))
                    // Restarts the app process so the rest of the app starts again with the new
                    // purchase state.
                    ProcessPhoenix.triggerRebirth(context)
                }
            } else {
                // Any non-OK response or empty result clears the flag, so a failed query also
                // marks the user as not purchased.
                PurchasePref(context).fullPurchased = false
                if (restart) toast(context, context.getString(R.string.no_purchase_found))
            }
        }
    }

    /**
     * Launches a flow from legacy SkuDetails; the result is only logged.
     */
    fun launchPurchaseFlow2(skuDetails: SkuDetails) {
        val billingFlowParams = BillingFlowParams.newBuilder().setSkuDetails(skuDetails).build()
        val billingResult = billingClient.launchBillingFlow(context, billingFlowParams)
        if (billingResult.responseCode == BillingResponseCode.OK) {
            Log.i(TAG, "launchPurchaseFlow result $billingResult")
        }
        Log.i(TAG, "launchPurchaseFlow result $billingResult")
    }


    /**
     * Restores from purchase history instead of currently owned purchases.
     */
    fun queryPurchases2(restart: Boolean) {

        billingClient.queryPurchaseHistoryAsync(
            QueryPurchaseHistoryParams.newBuilder().setProductType(BillingClient.ProductType.INAPP).build()
        ) { billingResult, purchaseHistoryRecords ->

            try {

                val itemsList: ArrayList<ColPurchaseItem> = arrayListOf()

                // A null history list throws at !!, and the outer catch then restarts the process.
                if (purchaseHistoryRecords!!.size > 0) {
                    for (purchaseEntry in purchaseHistoryRecords) {
                        // Set on every record, and the list is saved after each add. For two
                        // records the second save holds both items.
                        PurchasePref(context).fullPurchased = true
                        val productId = getProductIdFromOriginalJson(purchaseEntry.originalJson)


                        val purchaseItem = ColPurchaseItem(
                            id = productId,
                            bundle_type = "full",
                            name = context.getString(R.string.iap_name_full_version),
                            price = "",
                            currency = ""
                        )
                        itemsList.add(purchaseItem)

                        PurchasePref(context).purchasedItemList = itemsList

                        // When restoring, the toast and restart run inside the loop, once per
                        // record.
                        try {
                            if (restart) {
                                toast(context, context.getString(R.string.purchase_restored))
                                ProcessPhoenix.triggerRebirth(context)
                            }
                        }catch (e: Exception) {

                        }
                    }
                } else {
                    PurchasePref(context).fullPurchased = false
                    if (restart) {
                        toast(context, context.getString(R.string.no_purchase_found))
                    }
                }
            } catch (e: Exception) {
                // Any exception raised while processing the history restarts the process.
                ProcessPhoenix.triggerRebirth(context)
            }
        }
    }

    /**
     * Loads the monthly and six-month subscription details and stores them as SubscriptionItem
     * objects.
     */
    fun getSubscriptions() {

        val skuList = ArrayList<String>()
        // Both premium ids must be non-null, or !! throws before any query is sent.
        skuList.add(ApiPref(context).getPremiumIds().monthly!!)
        skuList.add(ApiPref(context).getPremiumIds().sixMonth!!)


        val params = SkuDetailsParams.newBuilder()
        params.setSkusList(skuList).setType(BillingClient.SkuType.SUBS)


        billingClient.querySkuDetailsAsync(
            params.build()
        ) { result, skuDetails ->
            if (skuDetails != null) {


                Log.i(TAG,  "skudetailssubs -> $skuDetails")
                val itemsList: ArrayList<SubscriptionItem> = arrayListOf()
                skuDetails.forEach {
                    // Each SkuDetails JSON is parsed and mapped onto SubscriptionItem by Gson
                    // field names.
                    val jsonObject = JsonParser.parseString(it.originalJson).asJsonObject
                    val item  =Gson().fromJson(jsonObject, SubscriptionItem::class.java)

                    itemsList.add(item)




                }
                // Saved only when the details list is non-null; otherwise the stored list stays as
                // it was.
                PurchasePref(context).subscriptionsList = itemsList
            } else {
                Log.i(TAG, "No sku found from query")
            }

        }
    }

    /**
     * Restores active subscriptions using the overload that takes the product type string, storing
     * them as "subs" items.
     */
    fun querySubSubscriptions(restart: Boolean) {

        billingClient.queryPurchasesAsync(BillingClient.ProductType.SUBS) { billingResult, purchases ->

            val itemsList: ArrayList<ColPurchaseItem> = arrayListOf()

            purchases.forEach {

                // This id is used only for the log line below; the stored id comes from the
                // Gson-mapped object.
                val productid = getProductIdFromOriginalJson(it.originalJson)

                // Gson fills PremiumPackage from the purchase JSON by field name; productId must
                // be present because of the !! below.
                val subItem = Gson().fromJson(it.originalJson, PremiumPackage::class.java)


                Log.e("dlskfjlf", productid)

                val ap = ColPurchaseItem(
                    id = subItem.productId!!,
                    bundle_type = "subs",
                    name = "${subItem.title}",
                    price = "${subItem.price}",
                    currency = "${subItem.price_currency_code}",
                )

                itemsList.add(ap)
                // Saved after every add, so the final save holds all subscriptions returned.
                PurchasePref(context).purchasedItemList = itemsList




                // When restoring, each purchase posts a toast and restart to the UI thread.
                if (restart) {
                    try {
                        context.runOnUiThread {
                            toast(context, context.getString(R.string.purchase_restored))
                            ProcessPhoenix.triggerRebirth(context)
                            Log.e("dlskfjlf", "lets restart")

                        }
                    } catch (e: Exception) {
                        Log.e("dlskfjlf", e.message.toString())
                    }
                }
            }


            // Shows the toast and restarts whenever any subscription was found, whether or not
            // restart was requested.
            if (purchases.isNotEmpty()) {
                try {
                    toast(context, context.getString(R.string.purchase_restored))
                    ProcessPhoenix.triggerRebirth(context)
                } catch (e: Exception) {

                }

            }
        }


    }


}
