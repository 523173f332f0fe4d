/*
 * Robolectric tests of LanguageFragment inside LanguageActivity, covering the language list, the
 * stored choice and the offline and failed-request dialogs. The first test loads languages from
 * the stub server. The other two start with the network reported as missing. The last one swaps
 * the fragment's mBaseValues for Answer, so each retry gets a chosen reply without a server. The
 * stored language and the languageChosen flag are read from the prefs.xml preferences, and the
 * next screen from the application shadow's started-activity queue.
 */
package com.sellelor.webviewapp.ui.onboarding.language

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.net.ConnectivityManager
import android.widget.RadioButton
import android.widget.RadioGroup
import com.loopj.android.http.AsyncHttpClient
import com.loopj.android.http.RequestHandle
import com.loopj.android.http.ResponseHandlerInterface
import com.sellelor.webviewapp.R
import com.sellelor.webviewapp.TestSupport
import com.sellelor.webviewapp.ui.onboarding.BaseValues
import com.sellelor.webviewapp.ui.onboarding.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

@RunWith(RobolectricTestRunner::class)
class LanguageFragmentTest {

    private val context = RuntimeEnvironment.getApplication()
    /**
     * A getter, so each use asks the context for the preferences file the assertions read.
     */
    private val prefs get() = context.getSharedPreferences("prefs.xml", Context.MODE_PRIVATE)

    /** The language request answered with [body], or failed when it is null, through loopj's own handler. */
    private class Answer(context: Context, val body: String?) : BaseValues(context) {
        // Replaces only the client. get answers through the handler before it returns: with a 200
        // and the body's bytes, or with a 500, an empty body and an exception.
        override fun get_asyncObj() = object : AsyncHttpClient() {
            override fun get(url: String, handler: ResponseHandlerInterface): RequestHandle? {
                if (body != null) handler.sendSuccessMessage(200, emptyArray(), body.toByteArray())
                else handler.sendFailureMessage(500, emptyArray(), ByteArray(0), Exception("failed"))
                // No request is made, so there is no handle to return.
                return null
            }
        }
    }

    /**
     * setup() runs the activity to resumed; the cast fails the test if the fragment in langLayout
     * is not a LanguageFragment.
     */
    private fun start() = Robolectric.buildActivity(LanguageActivity::class.java).setup().get()
        .let { it.supportFragmentManager.findFragmentById(R.id.langLayout) as LanguageFragment }

    @Test
    fun severalLanguagesShowAsRadiosAndDoneStoresTheChoice() {
        TestSupport.startServer()
        // commit writes synchronously, so "es" is stored before the activity starts.
        prefs.edit().putString("lang", "es").commit()
        val fragment = start()
        val group = fragment.requireView().findViewById<RadioGroup>(R.id.radioGroup1)
        // Waits until the three languages arrive as radio buttons.
        assertTrue(TestSupport.settle(20) { group.childCount == 3 })
        val radios = (0 until group.childCount).map { group.getChildAt(it) as RadioButton }
        assertEquals(listOf("English", "Español", "Français"), radios.map { it.text.toString() })
        // The stored language is preselected, and the checked radio's tag is its code.
        assertEquals("es", group.findViewById<RadioButton>(group.checkedRadioButtonId).tag)

        group.check(radios[2].id)
        // card_view acts as Done, so the checked code, fr, replaces es in the preferences.
        fragment.requireView().findViewById<android.view.View>(R.id.card_view).performClick()
        assertEquals("fr", prefs.getString("lang", null))
        val next = shadowOf(context).nextStartedActivity
        assertEquals(MainActivity::class.java.name, next.component!!.className)
        assertTrue(prefs.getBoolean("languageChosen", false))
    }

    @Test
    fun retryWhileStillOfflineAsksAgain() {
        // This test starts no server and never restores the network.
        shadowOf(context.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        start()
        val offline = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog
        offline.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        TestSupport.settle(1)
        val again = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog
        // A retry that is still offline is expected to show a new dialog, not reopen the old one.
        assertNotSame(offline, again)
        assertTrue(again.isShowing)
    }

    @Test
    fun offlineOrFailedShowsNoConnectionAndOneLanguageIsApplied() {
        val connectivity = shadowOf(context.getSystemService(ConnectivityManager::class.java))
        // Kept so the network can be restored before the first retry.
        val network = context.getSystemService(ConnectivityManager::class.java).activeNetworkInfo
        connectivity.setActiveNetworkInfo(null)
        val fragment = start()
        val offline = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog
        assertTrue(offline.isShowing)
        assertEquals(context.getString(R.string.no_connection), shadowOf(offline).title)

        connectivity.setActiveNetworkInfo(network)
        // A failing answer: the retry is expected to end in a new dialog.
        fragment.mBaseValues = Answer(context, null)
        offline.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        TestSupport.settle(1)
        val failed = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog
        assertNotSame(offline, failed)
        assertTrue(failed.isShowing)

        // With only one language, the retry is expected to store fr and open MainActivity without
        // a Done click.
        fragment.mBaseValues = Answer(context, """{"languages":[{"code":"fr","name":"Français"}]}""")
        failed.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        TestSupport.settle(1)
        assertEquals("fr", prefs.getString("lang", null))
        assertEquals(MainActivity::class.java.name, shadowOf(context).nextStartedActivity.component!!.className)
    }
}
