package com.sellelor.webviewapp

import android.app.Activity
import android.content.Intent
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import stubs.server.StubApiServer
import java.time.Duration

/**
 * The app's start under Robolectric, its host here: creates the manifest's Application, starts the
 * launcher activity and, as Android would, each activity the shown one starts, printing each screen.
 * `-Dhost.language=<name>` picks that language on the language screen and presses "set".
 * Run it with the README's start command; the normal test run leaves it out.
 */
@RunWith(RobolectricTestRunner::class)
class HostDriver {

    @Test
    fun launch() {
        StubApiServer.start()
        val app = RuntimeEnvironment.getApplication()
        var intent: Intent? = app.packageManager.getLaunchIntentForPackage(app.packageName)
        val language = System.getProperty("host.language")
        var shown: Activity? = null
        while (intent != null) {
            val activity = Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<out Activity>, intent).setup().get()
            println("screen: ${activity.javaClass.simpleName}")
            shown = activity
            intent = settle()
            if (intent == null && language != null && activity.javaClass.name.endsWith("language.LanguageActivity")) {
                pickLanguage(activity, language)
                intent = settle()
            }
        }
        println("showing: ${shown?.javaClass?.simpleName}")
    }

    /** Runs the main looper (and waits for the app's background work) until an activity is started, or all is quiet. */
    private fun settle(): Intent? {
        val app = RuntimeEnvironment.getApplication()
        repeat(100) {
            ShadowLooper.idleMainLooper(200, java.util.concurrent.TimeUnit.MILLISECONDS)
            shadowOf(app).nextStartedActivity?.let { return it }
            Thread.sleep(50)
        }
        return null
    }

    private fun pickLanguage(activity: Activity, language: String) {
        val list = activity.findViewById<RecyclerView>(R.id.rcViewLang)
        for (i in 0 until list.childCount) {
            val item = list.getChildAt(i)
            if (item.findViewById<TextView>(R.id.tvlang)?.text == language) item.performClick()
        }
        activity.findViewById<android.view.View>(R.id.btnSetLang).performClick()
        shadowOf(activity.mainLooper).idleFor(Duration.ofSeconds(1))
    }
}
