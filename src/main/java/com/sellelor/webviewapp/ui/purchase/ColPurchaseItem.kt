/*
 * A serializable record of one purchased product, holding its identifier, bundle type, display
 * name, price and currency.
 */
package com.sellelor.webviewapp.ui.purchase

import java.io.Serializable

data class ColPurchaseItem(
    val id: String,
    val bundle_type: String,
    val name: String,
    val price: String,
    val currency: String
) : Serializable
