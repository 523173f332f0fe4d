/*
 * Builds a Google Play Billing client for the given context with pending purchases enabled,
 * registering one object as the listener for purchase updates.
 */
package com.sellelor.webviewapp.ui.onboarding

import android.content.Context

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener

class IapHelper(context: Context) {
    /**
     * setListener registers this object only as a PurchasesUpdatedListener. The setup and
     * disconnect callbacks run only if the object is also passed to startConnection.
     */
    private var billingClient = BillingClient.newBuilder(context).setListener(object :
        PurchasesUpdatedListener, BillingClientStateListener {
        override fun onPurchasesUpdated(
            billingResult: BillingResult,
            purchases: MutableList<Purchase>?
        ) {
        }

        override fun onBillingSetupFinished(billingResult: BillingResult) {
        }

        override fun onBillingServiceDisconnected() {
        }
    })
        .enablePendingPurchases()
        .build()

}
