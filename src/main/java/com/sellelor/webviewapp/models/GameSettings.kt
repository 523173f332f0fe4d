/*
 * Music and alert settings are held as strings; watercolorMode is nullable and defaults to "0"
 * when omitted.
 */
package com.sellelor.webviewapp.models

data class GameSettings(
    var music:String,
    var alert:String,
    var watercolorMode:String? = "0"
):java.io.Serializable
