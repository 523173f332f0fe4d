/*
 * Named set of primary, secondary and tick color strings; Serializable so it can nest inside
 * ColWord.
 */
package com.sellelor.webviewapp.models

data class ColorCode(
    val name: String,
    val primaryColor: String,
    val secondaryColor: String,
    val tickColor: String
): java.io.Serializable
