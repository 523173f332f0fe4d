/*
 * Pair of message and subText strings, Serializable so it can be written to an object stream.
 */
package com.sellelor.webviewapp.models

data class DailyNot(
    val message:String,
    val subText:String
):java.io.Serializable
