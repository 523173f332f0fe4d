/*
 * Named category with an image and a mutable ArrayList of ColWord entries, all Serializable.
 */
package com.sellelor.webviewapp.models

import java.util.ArrayList

data class ColorMainData(
    val name: String,
    val imageUrl: String,
    val words:ArrayList<ColWord>,
):java.io.Serializable
