/*
 * Parses a purchase's raw JSON with Gson and returns its productId string field.
 */
@file:JvmName("PremiumHelperKt")

package com.sellelor.webviewapp.ui.purchase

import com.google.gson.JsonParser

fun getProductIdFromOriginalJson(orginalJson: String): String {
    val jsonObject = JsonParser.parseString(orginalJson).asJsonObject

    val productId = jsonObject.get("productId").asString

    return productId
}
