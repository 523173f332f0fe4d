/*
 * Mutable, Java-serializable record pairing a language code and name with selection state.
 */
package com.sellelor.webviewapp.ui.language

import java.io.Serializable

/**
 * isSelected is nullable and defaults to false when omitted.
 */
data class DataLang(
    var code: String,
    var name: String,
    var isSelected: Boolean? = false
) : Serializable
