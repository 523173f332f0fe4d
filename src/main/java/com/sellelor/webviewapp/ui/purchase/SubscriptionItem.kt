/*
 * Immutable subscription listing record with trial and period fields; price_amount_micros is a
 * Long and every field is required.
 */
package com.sellelor.webviewapp.ui.purchase

data class SubscriptionItem(
    val description: String,
    val freeTrialPeriod: String,
    val name: String,
    val price: String,
    val price_amount_micros: Long,
    val price_currency_code: String,
    val productId: String,
    val skuDetailsToken: String,
    val subscriptionPeriod: String,
    val title: String,
    val type: String
)
