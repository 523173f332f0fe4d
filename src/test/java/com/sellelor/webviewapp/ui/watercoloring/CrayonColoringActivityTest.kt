/*
 * Robolectric tests of CrayonColoringActivity, where a word's coloured image is revealed by
 * scratching a card. start() saves a category of three words to ColorApp.appPref and launches the
 * screen for one of them, and loaded() waits for the scratch card to show and be laid out. The
 * tests drive the screen with touch strokes, clicks, the back button and the network state held by
 * the ConnectivityManager shadow. They check the progress text, the saved gallery files and
 * thumbnail, the share and next-word intents, dialogs and toasts. The last two tests give image
 * URLs that are expected to fail, and the screen must then close with a toast.
 */
package com.sellelor.webviewapp.ui.watercoloring

import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import android.net.ConnectivityManager
import android.net.Uri
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.Button
import android.widget.TextView
import com.google.gson.Gson
import com.sellelor.webviewapp.R
import com.sellelor.webviewapp.TestSupport
import com.sellelor.webviewapp.app.ColorApp
import com.sellelor.webviewapp.models.ColWord
import com.sellelor.webviewapp.models.ColorMainData
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File

@RunWith(RobolectricTestRunner::class)
class CrayonColoringActivityTest {

    /**
     * Base URL for every test word's images.
     */
    private val images = "https://colors.example/images/christmas"
    /**
     * Three words, so the next test can wrap from index 2 back to 0.
     */
    private val words = arrayListOf(word("santa"), word("tree"), word("gift"))
    private val connectivity = RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    /**
     * Captured when the test class is built, before any test clears it, so the offline test can
     * restore it.
     */
    private val network = connectivity.activeNetworkInfo

    private fun word(name: String, thumbExt: String = ".png") =
        ColWord(name, "$images/$name.png", "$images/${name}_thumb$thumbExt", "$images/${name}_colored.png", emptyList())

    /** Starts the screen as CategoriesActivity does, with [w] picked from the saved category. */
    private fun start(w: ColWord): CrayonColoringActivity {
        TestSupport.startServer()
        ColorApp.appPref.saveColorMainData(ColorMainData("Christmas", "$images.png", words))
        val intent = Intent(RuntimeEnvironment.getApplication(), CrayonColoringActivity::class.java)
            .putExtra("category", w.name).putExtra("categoryId", "1")
            .putExtra("dataArguments", Gson().toJson(w)).putExtra("imgIndex", "0")
        return Robolectric.buildActivity(CrayonColoringActivity::class.java, intent).setup().get()
    }

    private fun loaded(activity: CrayonColoringActivity, seconds: Int = 20) = TestSupport.settle(seconds) {
        // A width above zero means the card has been laid out, not only made visible.
        activity.binding.scratchCard.visibility == View.VISIBLE && activity.binding.scratchCard.width > 0
    }

    /** A finger stroke across the scratch card at [y] (a share of its height), sent to the window. */
    private fun stroke(activity: CrayonColoringActivity, y: Float) {
        val card = activity.binding.scratchCard
        // The card's place in the window, since events go to the decor view in window coordinates.
        val at = IntArray(2).also { card.getLocationInWindow(it) }
        val time = SystemClock.uptimeMillis()
        // Twelve events: down at i 0, moves at 1 to 10 and up at 11, each 16 ms apart.
        for (i in 0..11) {
            val action = when (i) { 0 -> MotionEvent.ACTION_DOWN; 11 -> MotionEvent.ACTION_UP; else -> MotionEvent.ACTION_MOVE }
            // x steps by a tenth of the width and stays at the right edge for the up, e.g. a 400
            // px card gives 0, 40, … 400, then 400 again.
            val x = card.width * minOf(i, 10) / 10f
            val event = MotionEvent.obtain(time, time + i * 16, action, at[0] + x, at[1] + card.height * y, 0)
            activity.window.decorView.dispatchTouchEvent(event)
            event.recycle()
        }
    }

    /**
     * decodeFile gives null for a file it cannot decode, which then fails here.
     */
    private fun decodedSize(file: File) = BitmapFactory.decodeFile(file.path).let { it.width to it.height }

    @Test
    fun scratchingRevealsTheImageCompletesSavesAndShares() {
        TestSupport.freshFileProvider()
        val activity = start(words[0])
        val b = activity.binding
        assertTrue(loaded(activity))
        val colored = (b.imgColor.drawable as BitmapDrawable).bitmap
        // The card's width and the image's height are toPercZoom of the coloured bitmap's size.
        assertEquals(activity.toPercZoom(colored.width), b.scratchCard.width)
        assertEquals(activity.toPercZoom(colored.height), b.imgColor.height)

        stroke(activity, 0.25f)
        // Progress reads like "37%"; after one stroke it must lie strictly between 0 and 100.
        val percent = b.tvPaintProgress.text.toString().removeSuffix("%").toInt()
        assertTrue("$percent", percent in 1..99)
        stroke(activity, 0.75f)
        // The second stroke completes the card: the text becomes Done, the confetti runs and the
        // percentage is hidden.
        assertEquals("Done", b.tvPaintProgress.text.toString())
        assertTrue(b.konfettiView.visibility == View.VISIBLE && b.konfettiView.isActive())
        assertEquals(View.GONE, b.layoutPercentage.visibility)

        assertTrue(TestSupport.settle(10) { b.clickGoNext.visibility == View.VISIBLE })
        assertEquals(View.VISIBLE, b.clickShare.visibility)
        val screen = b.root.width to b.root.height
        val gallery = activity.getExternalFilesDir("gallery")!!
        // single() requires exactly one file in the gallery folder. It has the root view's size,
        // and its thumbnail, under thumb with the same name, is 180 by 150.
        val saved = gallery.listFiles { f -> f.isFile }!!.single()
        assertEquals(screen, decodedSize(saved))
        assertEquals(180 to 150, decodedSize(File(gallery, "thumb/${saved.name}")))

        b.clickShare.performClick()
        val chooser = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        // The chooser wraps the send intent. Its stream is a URI from the app's file provider that
        // names a file in cacheDir/images.
        val stream = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!
        assertEquals(ColorApp.FILE_PROVIDER, stream.authority)
        assertEquals(screen, decodedSize(File(activity.cacheDir, "images/${stream.lastPathSegment}")))
    }

    @Test
    fun nextOpensTheFollowingWordAndWrapsToTheFirst() {
        // Pairs of start and expected next index; 2 to 0 checks the wrap from the last word.
        for ((from, to) in listOf(0 to 1, 2 to 0)) {
            val activity = start(words[from])
            activity.binding.clickGoNext.performClick()
            val next = shadowOf(activity).nextStartedActivity
            assertEquals(CrayonColoringActivity::class.java.name, next.component!!.className)
            assertEquals(words[to].name, next.getStringExtra("category"))
            // The decoded word must equal the one in the list, so every field has to survive the
            // JSON round trip.
            assertEquals(words[to], Gson().fromJson(next.getStringExtra("dataArguments"), ColWord::class.java))
            // Moving on finishes the current screen.
            assertTrue(activity.isFinishing)
        }
    }

    @Test
    fun backAsksToDiscard() {
        val activity = start(words[1])
        // Clicking the percentage layout is expected to ask before leaving, as back does.
        activity.binding.layoutPercentage.performClick()
        val dialog = ShadowDialog.getLatestDialog()
        assertEquals(activity.getString(R.string.do_you_want_to_exit_color), dialog.findViewById<TextView>(R.id.alertText).text)
        dialog.findViewById<Button>(R.id.btnCancel).performClick()
        assertFalse(dialog.isShowing || activity.isFinishing)

        activity.onBackPressed()
        ShadowDialog.getLatestDialog().findViewById<Button>(R.id.btnExit).performClick()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun offlineShowsNoInternetAndRetryLoadsOnceOnline() {
        // Cleared before start(), so the screen begins offline.
        shadowOf(connectivity).setActiveNetworkInfo(null)
        val activity = start(words[0])
        val dialog = ShadowDialog.getLatestDialog()
        val retry = dialog.findViewById<Button>(R.id.btnRetry)
        // This first retry happens while still offline, so the dialog stays and nothing loads
        // within 2.
        retry.performClick()
        assertTrue(dialog.isShowing)
        // start() has already started the stub server, so the reported network state is what holds
        // the load back.
        assertFalse(loaded(activity, seconds = 2))

        shadowOf(connectivity).setActiveNetworkInfo(network)
        // Once online, the same retry button closes the dialog and loads.
        retry.performClick()
        assertFalse(dialog.isShowing)
        assertTrue(loaded(activity))
    }

    @Test
    fun anImageThatCannotBeLoadedTurnsWatercolourOffAndCloses() {
        TestSupport.startServer()
        // Watercolour mode is switched on first, so the test can see it switched back off.
        ColorApp.appPref.saveSettings(ColorApp.appPref.getSettings().apply { watercolorMode = "1" })
        // A thumbnail URL without an extension is the image expected to fail here.
        val activity = start(word("santa", thumbExt = ""))
        assertTrue(TestSupport.settle(20) { ShadowToast.getTextOfLatestToast() != null })
        // This text is lower case, unlike the coloured-image failure, and both texts are matched
        // exactly.
        assertEquals("something went wrong", ShadowToast.getTextOfLatestToast())
        assertTrue(activity.isFinishing)
        assertEquals("0", ColorApp.appPref.getSettings().watercolorMode)
    }

    @Test
    fun aColouredImageThatCannotBeLoadedClosesWithAMessage() {
        // Only the coloured URL is changed; copy keeps the other fields.
        val activity = start(word("santa").copy(coloredUrl = "$images/santa_missing.png"))
        assertTrue(TestSupport.settle(20) { activity.isFinishing })
        assertEquals("Something went wrong", ShadowToast.getTextOfLatestToast())
    }
}
