/*
 * Forwards each console message from the web page to the error log as source, line number and
 * text, then returns the default handling's result.
 */
package com.sellelor.webviewapp.ui

import android.util.Log
import android.webkit.ConsoleMessage
import android.webkit.WebChromeClient

class CategoriesWebChromeClient : WebChromeClient() {
    override fun onConsoleMessage(consoleMessage: ConsoleMessage?): Boolean {
        Log.e("lshdlksdj",consoleMessage!!.sourceId()+" - "+consoleMessage.lineNumber()+" "+consoleMessage.message())
        return super.onConsoleMessage(consoleMessage)
    }
}
