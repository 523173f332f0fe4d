package com.sellelor.webviewapp

import android.content.ContentProvider
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.webkit.ValueCallback
import android.webkit.WebResourceRequest
import android.webkit.WebView
import androidx.core.content.FileProvider
import org.robolectric.Robolectric
import org.robolectric.util.ReflectionHelpers
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowWebView
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import stubs.server.StubApiServer
import java.util.concurrent.TimeUnit

/** Keeps every script the native side sends its pages, in order (ShadowWebView keeps only the last). */
@Implements(WebView::class)
class PageLog : ShadowWebView() {
    /**
     * This is shared by every test in the process and is never cleared here. A test that reads it
     * by position clears it first.
     */
    companion object { val sent = mutableListOf<String>() }

    @Implementation
    public override fun evaluateJavascript(script: String, callback: ValueCallback<String>?) {
        // The script is recorded before the call through, so the shadow still tracks the last
        // script too.
        sent += script
        super.evaluateJavascript(script, callback)
    }

    @Implementation
    public override fun loadUrl(url: String) {
        // Only `javascript:` URLs count as scripts. Page loads still show in `lastLoadedUrl`.
        if (url.startsWith("javascript:")) sent += url
        super.loadUrl(url)
    }
}

/** Shared by the tests: the stub API server, and running the main looper while the app's background work finishes. */
object TestSupport {

    fun startServer() = StubApiServer.start()

    /** What Android does for the process before its first activity and Robolectric leaves out: the manifest's content providers (Firebase's start among them). */
    fun installProviders() {
        val app = RuntimeEnvironment.getApplication()
        val info = app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_PROVIDERS)
        // Null when the manifest declares no providers.
        for (provider in info.providers.orEmpty()) {
            // Passing the ProviderInfo gives each provider its declared authority.
            Robolectric.buildContentProvider(Class.forName(provider.name) as Class<out ContentProvider>).create(provider)
        }
    }

    /** A link the page follows, handed to the screen's WebViewClient as Android (API 24+) hands it. */
    fun tapLink(web: WebView, url: String): Boolean =
        shadowOf(web).webViewClient.shouldOverrideUrlLoading(web, object : WebResourceRequest {
            // A top-level, user-tapped GET without headers, so handlers that check the gesture or
            // the frame still take the link.
            override fun getUrl() = Uri.parse(url)
            override fun isForMainFrame() = true
            override fun isRedirect() = false
            override fun hasGesture() = true
            override fun getMethod() = "GET"
            override fun getRequestHeaders() = emptyMap<String, String>()
        })

    /** FileProvider caches the first test's folders statically, while each Robolectric test has folders of its own. */
    fun freshFileProvider() = ReflectionHelpers.getStaticField<HashMap<*, *>>(FileProvider::class.java, "sCache").clear()

    /** Runs the main looper, 200 ms of clock a step, until [done] holds or [seconds] of real time pass. */
    fun settle(seconds: Int = 10, done: () -> Boolean = { false }): Boolean {
        // The deadline is wall time, not looper time. In 10 s the clock can move far more than 10
        // s in 200 ms steps.
        val end = System.currentTimeMillis() + seconds * 1000L
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS)
            if (done()) return true
            // The sleep gives background threads, such as network and decoding, time to post their
            // results.
            Thread.sleep(20)
        }
        // A last check catches a condition met during the final sleep. The default condition just
        // idles for the whole period and returns false.
        return done()
    }

    /** Settles until the app starts an activity; returns its intent, or null. */
    fun nextStarted(seconds: Int = 10): Intent? {
        val app = shadowOf(RuntimeEnvironment.getApplication())
        var next: Intent? = null
        // `nextStartedActivity` removes the intent it returns, so each intent is seen once.
        settle(seconds) { next = app.nextStartedActivity; next != null }
        return next
    }
}
