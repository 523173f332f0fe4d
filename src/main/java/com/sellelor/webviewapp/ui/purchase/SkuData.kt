/*
 * Immutable product listing record; price_amount_micros is an Int, and no field is nullable or
 * defaulted.
 */
package com.sellelor.webviewapp.ui.purchase

data class SkuData(
    val description: String,
    val price: String,
    val price_amount_micros: Int,
    val price_currency_code: String,
    val productId: String,
    val skuDetailsToken: String,
    val title: String,
    val type: String
)
