/*
 * Holds two optional strings, monthly and sixMonth, each null unless given.
 */
package com.sellelor.webviewapp.ui.purchase

data class PremIds(
    val monthly: String? = null,
    val sixMonth: String? = null
)
