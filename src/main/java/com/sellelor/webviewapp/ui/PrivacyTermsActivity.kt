/*
 * Shows one page in a WebView, chosen by the "type" extra: a bundled privacy or terms HTML asset,
 * or the URL in the "url" extra. It closes at once when the type is unknown or no URL was given.
 */
package com.sellelor.webviewapp.ui

import android.os.Bundle
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.appcompat.app.AppCompatActivity
import com.sellelor.webviewapp.R

class PrivacyTermsActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_privacy_and_terms)
        val webView = findViewById<WebView>(R.id.privacyandtermsWebview)
        // Setting a plain WebViewClient keeps link navigation inside this WebView instead of
        // handing it to another app.
        webView.webViewClient = WebViewClient()
        val url = when (intent.getStringExtra("type")) {
            "privacy" -> "file:///android_asset/privacy.html"
            "terms" -> "file:///android_asset/terms.html"
            "directUrl" -> intent.getStringExtra("url")
            else -> null
        }
        if (url == null) finish() else webView.loadUrl(url)
    }
}
