package com.sellelor.webviewapp

import android.content.ContentProvider
import android.content.Intent
import android.content.pm.PackageManager
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import stubs.server.StubApiServer
import java.util.concurrent.TimeUnit

/** Shared by the tests: the stub API server, and running the main looper while the app's background work finishes. */
object TestSupport {

    fun startServer() = StubApiServer.start()

    /** What Android does for the process before its first activity and Robolectric leaves out: the manifest's content providers (Firebase's start among them). */
    fun installProviders() {
        val app = RuntimeEnvironment.getApplication()
        val info = app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_PROVIDERS)
        for (provider in info.providers.orEmpty()) {
            Robolectric.buildContentProvider(Class.forName(provider.name) as Class<out ContentProvider>).create(provider)
        }
    }

    /** Runs the main looper, 200 ms of clock a step, until [done] holds or [seconds] of real time pass. */
    fun settle(seconds: Int = 10, done: () -> Boolean = { false }): Boolean {
        val end = System.currentTimeMillis() + seconds * 1000L
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS)
            if (done()) return true
            Thread.sleep(20)
        }
        return done()
    }

    /** Settles until the app starts an activity; returns its intent, or null. */
    fun nextStarted(seconds: Int = 10): Intent? {
        val app = shadowOf(RuntimeEnvironment.getApplication())
        var next: Intent? = null
        settle(seconds) { next = app.nextStartedActivity; next != null }
        return next
    }
}
