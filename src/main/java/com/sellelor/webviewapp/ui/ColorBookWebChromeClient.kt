/*
 * Sends each JavaScript console message from the page to the Android error log with its source and
 * line, then returns the default handler's result.
 */
package com.sellelor.webviewapp.ui

import android.util.Log
import android.webkit.ConsoleMessage
import android.webkit.WebChromeClient

class ColorBookWebChromeClient : WebChromeClient() {
    override fun onConsoleMessage(consoleMessage: ConsoleMessage?): Boolean {
        Log.e("urlDeeplinkStatus12", "${consoleMessage!!.sourceId()} - ${consoleMessage.lineNumber()} ${consoleMessage.message()}")
        return super.onConsoleMessage(consoleMessage)
    }
}
