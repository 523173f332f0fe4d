/*
 * Checks the Google Play purchases the user already owns and stores the result as the app's
 * premium state. onCreate connects a BillingClient, and only a setup result of OK starts the
 * chain. querySubSubscriptions runs first, and only when no subscription is in PURCHASED state
 * does it hand over to queryLifeTimePurchase for one-time (INAPP) products. Each owned purchase is
 * turned into a ColPurchaseItem and saved with a premium flag through PurchasePref. The "restore"
 * intent extra then decides whether the screen simply finishes or clears the task and opens
 * FirstHome.
 */
package com.sellelor.webviewapp.ui.purchase

import android.content.Intent
import android.os.Bundle
import android.util.Log
import androidx.appcompat.app.AppCompatActivity
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.google.gson.Gson
import com.google.gson.JsonParser
import com.sellelor.webviewapp.R
import com.sellelor.webviewapp.app.ColorApp
import com.sellelor.webviewapp.databinding.ActivityColorPurchaseBinding
import com.sellelor.webviewapp.ui.FirstHome
import com.sellelor.webviewapp.utils.PurchasePref
import com.sellelor.webviewapp.utils.toast

class ColorPurchaseActivity : AppCompatActivity() {
    /**
     * Assigned in onCreate before setContentView, so it must not be touched earlier.
     */
    lateinit var binding: ActivityColorPurchaseBinding
    /**
     * Built in onCreate; both query methods assume it has finished connecting.
     */
    lateinit var billingClient: BillingClient
    /**
     * True when the screen is opened with the "restore" extra; the query results then finish back
     * to the caller instead of opening FirstHome.
     */
    var isRestorePurchaseCalled = false
    val TAG = "billpurchase1s"
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityColorPurchaseBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // A missing extra reads as false, which gives the normal launch flow.
        isRestorePurchaseCalled = intent.getBooleanExtra("restore", false)

        Log.e(TAG, "ColorPurchaseActivity started")

        // With pending purchases enabled, pending ones may appear in query results, but both
        // queries keep only PURCHASED ones.
        billingClient = BillingClient.newBuilder(applicationContext)
            .setListener(purchasesUpdatedListener)
            .enablePendingPurchases()
            .build()

        // The purchase checks start only from this callback, so no query runs before the client is
        // connected.
        billingClient.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(billingResult: BillingResult) {
                // With any other response code no query runs and the screen stays open.
                if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                    Log.e(TAG, "billing is ready")
                    querySubSubscriptions()
                }
            }

            // Only logs; nothing reconnects or restarts the queries here.
            override fun onBillingServiceDisconnected() {
                Log.e(TAG, "billing is NOT READY")
            }
        })
    }


    /**
     * In-memory copy of the flag that is also written to PurchasePref.fullPurchased.
     */
    var isUserPremium: Boolean = false

    private val purchasesUpdatedListener =
        PurchasesUpdatedListener { billingResult, purchases -> }

    /**
     * First step of the check; its empty branch falls through to queryLifeTimePurchase, so callers
     * only start here.
     */
    fun querySubSubscriptions() {
        Log.e(TAG, "querySubSubscriptions is called")
        billingClient.queryPurchasesAsync(BillingClient.ProductType.SUBS) { billingResult, list ->
            var purchaseItemList = mutableListOf<ColPurchaseItem>()
            // Drops PENDING and UNSPECIFIED_STATE entries; for example, a list with only one
            // pending subscription counts as empty and leads to the INAPP check.
            val purchasedList =
                list.filter { it.purchaseState == Purchase.PurchaseState.PURCHASED }
            if (purchasedList.isNotEmpty()) {

                Log.e(TAG, "subs list is not empty -> " + Gson().toJson(list))

                for (purchase in purchasedList) {

                    // The returned id is not used here; the id comes from the parsed
                    // PremiumPackage instead.
                    getProductIdFromOriginalJson(purchase.originalJson)

                    // The productId!! below throws if the purchase JSON has no productId; the
                    // other fields go through toString, so a null becomes the text "null".
                    var premiumPackage: PremiumPackage =
                        Gson().fromJson(purchase.originalJson, PremiumPackage::class.java)
                    purchaseItemList.add(
                        ColPurchaseItem(
                            premiumPackage.productId!!, BillingClient.ProductType.SUBS,
                            premiumPackage.title.toString(),
                            premiumPackage.price.toString(),
                            premiumPackage.price_currency_code.toString()
                        )
                    )

                    // The list is saved again on every pass, so after the last purchase it holds
                    // all of them.
                    PurchasePref(applicationContext).purchasedItemList = purchaseItemList
                    isUserPremium = true
                    PurchasePref(applicationContext).fullPurchased = isUserPremium

                    try {

                        runOnUiThread {
                            // The restore toast appears here only while onboarding is unfinished.
                            if (!ColorApp.appPref.isOnBoardingFinished)
                                toast(
                                    this@ColorPurchaseActivity,
                                    getString(R.string.purchase_restored)
                                )


                            // Marks onboarding as done whenever an owned subscription is found.
                            ColorApp.appPref.onBoardingStatus = 1
                            if (isRestorePurchaseCalled)
                                finish()
                            else {
                                val intent =
                                    Intent(applicationContext, FirstHome::class.java)
                                // NEW_TASK together with CLEAR_TASK removes this screen and the
                                // existing back stack, so FirstHome becomes the only activity.
                                intent.flags =
                                    Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                                startActivity(intent)
                                finish()
                            }

                        }

                    } catch (e: Exception) {
                        // Only logs; the stored premium state stays as written above.
                        Log.e("dlskfjlf", e.message.toString())
                    }
                }
            } else {
                // No purchased subscription, so the one-time purchases decide the outcome.
                isUserPremium = false
                Log.e(TAG, "subs list is EMPTY")
                queryLifeTimePurchase()
            }
        }
    }


    /**
     * Second step, reached only from querySubSubscriptions, that gives the final answer for users
     * without a subscription.
     */
    fun queryLifeTimePurchase() {

        Log.e(TAG, "CALLING queryLifeTimePurchase ")
        billingClient.queryPurchasesAsync(BillingClient.ProductType.INAPP) { billingResult, list ->
            var purchaseItemList = mutableListOf<ColPurchaseItem>()
            val purchasedList =
                list.filter { it.purchaseState == Purchase.PurchaseState.PURCHASED }
            if (purchasedList.isNotEmpty()) {

                // Each purchased item's raw JSON is also parsed as a SubscriptionItem and saved as
                // a whole list in lifeTimePackage.
                var lifeTimePackages: MutableList<SubscriptionItem> = mutableListOf()

                purchasedList.forEach {
                    var jsonObject = JsonParser.parseString(it.originalJson).asJsonObject

                    var lifeTimePackage: SubscriptionItem =
                        Gson().fromJson(jsonObject, SubscriptionItem::class.java)
                    lifeTimePackages.add(lifeTimePackage)
                }

                PurchasePref(applicationContext).lifeTimePackage = lifeTimePackages


                for (purchase in purchasedList) {

                    // Set on every pass and written again after the loop with the same true value.
                    PurchasePref(applicationContext).fullPurchased = true

                    var productId =
                        getProductIdFromOriginalJson(purchase.originalJson)

                    var premiumPackage: PremiumPackage =
                        Gson().fromJson(purchase.originalJson, PremiumPackage::class.java)

                    Log.e("dlskfjlf", productId.toString())

                    // Matching PremiumHelper.CURRENT_IAP gives a "full" item with the localized
                    // name and empty price and currency, and any other product gives an "iap"
                    // item. For example, two purchases where one matches give the list ["full",
                    // "iap"].
                    var colPurchaseItem = if (premiumPackage.productId == PremiumHelper.CURRENT_IAP) {
                        ColPurchaseItem(productId, "full",
                            getString(R.string.iap_name_full_version),
                            "",""
                        )
                    } else {
                        ColPurchaseItem(premiumPackage.productId!!, "iap",
                            premiumPackage.title.toString(),
                            premiumPackage.price.toString(),
                            premiumPackage.price_currency_code.toString()
                        )
                    }
                    purchaseItemList.add(colPurchaseItem)

                }

                isUserPremium = true
                PurchasePref(applicationContext).purchasedItemList = purchaseItemList
                PurchasePref(applicationContext).fullPurchased = isUserPremium
                // Unlike the subscription path, this toast is shown whatever the onboarding state.
                runOnUiThread {
                    toast(this@ColorPurchaseActivity, getString(R.string.purchase_restored))
                    Log.e(TAG, "LIFE TIME EXISTS -> ")
                    ColorApp.appPref.onBoardingStatus = 1
                    if (isRestorePurchaseCalled)
                        finish()
                    else {
                        val intent =
                            Intent(applicationContext, FirstHome::class.java)
                        intent.flags =
                            Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                        startActivity(intent)
                        finish()
                    }
                }
            } else {
                // Nothing owned: the flag is set to false and the empty list replaces any earlier
                // saved items.
                isUserPremium = false
                PurchasePref(applicationContext).fullPurchased = isUserPremium
                PurchasePref(applicationContext).purchasedItemList = purchaseItemList
                Log.e(TAG, "LIFE TIME DONE NOT EXISTS  -> GOING TO ONBOARDING / HOME")
                runOnUiThread {
                    // A restore reports no_purchase_found and returns; a normal launch opens
                    // FirstHome without changing onBoardingStatus.
                    if (isRestorePurchaseCalled) {
                        toast(this@ColorPurchaseActivity, getString(R.string.no_purchase_found))
                        finish()
                    } else {
                        val intent =
                            Intent(applicationContext, FirstHome::class.java)
                        intent.flags =
                            Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                        startActivity(intent)
                        finish()
                    }
                }
            }

        }
    }

}
