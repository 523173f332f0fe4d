package com.sellelor.webviewapp

import android.app.Activity
import android.content.Intent
import android.webkit.WebView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.sellelor.webviewapp.ui.onboarding.MainActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * The app's start under Robolectric, its host here: creates the manifest's Application, starts the
 * launcher activity and, as Android would, each activity the shown one starts, printing each screen.
 * `-Dhost.language=<name>` picks that language on the language screen and presses "set"; on the onboarding
 * page it follows the page's close link (`skip/<plan>`, with the pre-selected 6-month plan).
 * Run it with the README's start command; the normal test run leaves it out.
 */
@RunWith(RobolectricTestRunner::class)
class HostDriver {

    @Test
    fun launch() {
        // The server must answer before the first screen asks for data. The providers must be in
        // place before any activity, as on a device.
        TestSupport.startServer()
        TestSupport.installProviders()
        val app = RuntimeEnvironment.getApplication()
        // The first screen comes from the manifest's launcher entry, not from a named class.
        var intent: Intent? = app.packageManager.getLaunchIntentForPackage(app.packageName)
        val language = System.getProperty("host.language")
        var shown: Activity? = null
        // Each pass builds the screen that the previous one started. The loop ends once a screen
        // starts nothing within 20 s, and the last screen built is the one reported.
        while (intent != null) {
            // The intent must name its component. An implicit intent fails here.
            val activity = Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<out Activity>, intent).setup().get()
            println("screen: ${activity.javaClass.simpleName}")
            shown = activity
            intent = TestSupport.nextStarted(20)
            // Only when the language screen starts nothing on its own is a language picked for it.
            if (intent == null && language != null && activity.javaClass.name.endsWith("language.LanguageActivity")) {
                pickLanguage(activity, language)
                intent = TestSupport.nextStarted(20)
            }
            if (intent == null && activity is MainActivity) {
                val page = activity.findViewById<WebView>(R.id.webView)
                // The plan follows `skip/` as URL-encoded JSON, as the page would send it.
                shadowOf(page).webViewClient.shouldOverrideUrlLoading(page, "http://app-bridge.example/skip/%7B%22iap%22%3A%226month%22%7D")
                intent = TestSupport.nextStarted(20)
            }
        }
        println("showing: ${shown?.javaClass?.simpleName}")
    }

    private fun pickLanguage(activity: Activity, language: String) {
        val list = activity.findViewById<RecyclerView>(R.id.rcViewLang)
        for (i in 0 until list.childCount) {
            val item = list.getChildAt(i)
            // Only the laid-out rows are checked, and the name must match the row's text exactly.
            // A name that matches nothing still presses "set".
            if (item.findViewById<TextView>(R.id.tvlang)?.text == language) item.performClick()
        }
        activity.findViewById<android.view.View>(R.id.btnSetLang).performClick()
        // One second of looper clock lets the work posted by the clicks run before the next wait.
        shadowOf(activity.mainLooper).idleFor(Duration.ofSeconds(1))
    }
}
