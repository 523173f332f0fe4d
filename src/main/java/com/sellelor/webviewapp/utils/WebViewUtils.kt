/*
 * Enables JavaScript, DOM storage and file access on a WebView; MainActivity calls it before
 * loading.
 */
package com.sellelor.webviewapp.utils

import android.annotation.SuppressLint
import android.webkit.WebView

@SuppressLint("SetJavaScriptEnabled")
fun WebView.setWebSettings() {
    settings.javaScriptEnabled = true
    settings.domStorageEnabled = true
    settings.allowFileAccess = true
}
