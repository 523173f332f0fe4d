/*
 * Holds a music track's artist, name, URL and premium flag, all as strings.
 */
package com.sellelor.webviewapp.models

data class ColMusic(
    val artist:String,
    val isPremium:String,
    val name:String,
    val url:String
)
