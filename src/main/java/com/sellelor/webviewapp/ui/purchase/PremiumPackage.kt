/*
 * Mutable, serializable record of one purchasable package's store listing fields.
 */
package com.sellelor.webviewapp.ui.purchase

import java.io.Serializable

/**
 * Only tId defaults to null; the other fields default to empty strings, so a no-argument instance
 * can be built.
 */
data class PremiumPackage(
    var tId: Int? = null,
    var price_amount_micros: String? = "",
    var description: String? = "",
    var price: String? = "",
    var price_currency_code: String? = "",
    var productId: String? = "",
    var skuDetailsToken: String? = "",
    var subscriptionPeriod: String? = "",
    var title: String? = "",
    var type: String? = "",
    var iapName : String? = ""
):Serializable
