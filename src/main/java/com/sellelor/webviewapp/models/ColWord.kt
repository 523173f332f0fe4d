/*
 * One word with its image URLs and color schemes; Serializable along with its ColorCode list.
 */
package com.sellelor.webviewapp.models

data class ColWord(
    val name: String,
    val imageUrl: String,
    val thumbUrl: String,
    val coloredUrl: String,
    val colorCodes: List<ColorCode>
): java.io.Serializable
