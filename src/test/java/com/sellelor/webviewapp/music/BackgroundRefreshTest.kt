/*
 * Checks that the app's background refresh copies the colour data and two music feeds from the
 * stub server into ColorApp.appPref. It covers three ways in: opening the gallery screen, calling
 * ApiCallX directly, and starting BgColorService. Each test starts the server and zeroes
 * ColorApp.apiCallCount before it runs. The expected values are read straight from the JSON files
 * the server answers with, so the assertions follow those files. The downloads are asynchronous,
 * so every check polls through TestSupport.settle before it compares anything.
 */
package com.sellelor.webviewapp.music

import com.google.gson.JsonParser
import com.sellelor.webviewapp.TestSupport
import com.sellelor.webviewapp.app.ColorApp
import com.sellelor.webviewapp.models.ColMusic
import com.sellelor.webviewapp.service.ApiCallX
import com.sellelor.webviewapp.service.BgColorService
import com.sellelor.webviewapp.ui.gallery.ColorGalleryActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

@RunWith(RobolectricTestRunner::class)
class BackgroundRefreshTest {

    private val app = RuntimeEnvironment.getApplication()
    private val pref get() = ColorApp.appPref
    /**
     * The test JVM must set stub.server.data; it names the folder of JSON files the tests read as
     * the server's answers.
     */
    private val data = File(System.getProperty("stub.server.data"))

    @Before
    fun reset() {
        TestSupport.startServer()
        // Starting from zero lets the first test assert exactly one API call after a single screen
        // opens.
        ColorApp.apiCallCount = 0
    }

    private fun served(file: String) = JsonParser.parseString(File(data, file).readText())
    /**
     * Takes the url of the first entry of a feed array; Gson's JsonArray.get(0) throws
     * IndexOutOfBoundsException on an empty feed.
     */
    private fun feedUrl(file: String) = served(file).asJsonArray[0].asJsonObject["url"].asString
    private fun saved(key: String) = pref.getData(key)
    /**
     * An empty string from getData counts as not yet saved, so this is true only once all three
     * keys hold something.
     */
    private fun savedAll() = saved("colorFullData") != "" && saved("currentBgMusic") != "" && saved("currentColorPageMusic") != ""

    private fun assertSavedWhatTheServerServes() {
        // Fails if the three keys are not all saved before the settle bound runs out.
        assertTrue(TestSupport.settle(20) { savedAll() })
        // Both sides are parsed Gson trees, so formatting and key order do not affect the
        // comparison, only content does.
        assertEquals(served("colours-en.json"), JsonParser.parseString(pref.getFullDataJson()))
        assertEquals(feedUrl("music.json"), pref.currentMusicSource)
        assertEquals(feedUrl("music-focus.json"), pref.currentColorPageMusicSource)
    }

    @Test
    fun aForegroundScreenFetchesDataAndMusicFeedsThenOnlyWhatIsMissing() {
        Robolectric.buildActivity(ColorGalleryActivity::class.java).setup()
        assertSavedWhatTheServerServes()
        assertEquals(1, ColorApp.apiCallCount)

        // Seeds both music keys with a known track, then deletes only the colour data so that just
        // the data is missing.
        val old = ColMusic("a", "0", "old", "https://music-feed.example/music/old.wav")
        pref.saveCurrentMusicSource(old)
        pref.saveCurrentColorPageMusicSource(old)
        pref.deletePref("colorFullData")
        ApiCallX(app).initialize()
        assertTrue(TestSupport.settle(20) { saved("colorFullData") != "" })
        // The extra settle gives a late music download time to overwrite the seeded track if it
        // were going to.
        TestSupport.settle(1)
        assertEquals(old.url, pref.currentMusicSource)
        assertEquals(old.url, pref.currentColorPageMusicSource)
    }

    @Test
    fun bgColorServiceSyncsAndStopsItself() {
        // startCommand(0, 1) passes flags 0 and start id 1, as the system does for a first start.
        val controller = Robolectric.buildService(BgColorService::class.java).create().startCommand(0, 1)
        assertSavedWhatTheServerServes()
        // isStoppedBySelf is true only if the service called stopSelf after finishing its sync.
        assertTrue(shadowOf(controller.get()).isStoppedBySelf)
    }

    @Test
    fun emptyMusicFeedsKeepTheSavedTracks() {
        val feeds = listOf("music.json", "music-focus.json").map { File(data, it) }
        val texts = feeds.map { it.readText() }
        val old = ColMusic("a", "0", "old", "https://music-feed.example/music/old.wav")
        pref.saveCurrentMusicSource(old)
        pref.saveCurrentColorPageMusicSource(old)
        try {
            // Both feeds answer "[]" for the rest of this block; the finally clause writes the
            // original texts back so other tests see the real feeds.
            feeds.forEach { it.writeText("[]") }
            ApiCallX(app).downloadMusicResources()
            val controller = Robolectric.buildService(BgColorService::class.java).create().startCommand(0, 1)
            assertTrue(TestSupport.settle(20) { shadowOf(controller.get()).isStoppedBySelf })
            // Waits after the stop so any late write of an empty result would show up in the
            // asserts below.
            TestSupport.settle(2)
        } finally {
            feeds.zip(texts).forEach { (file, text) -> file.writeText(text) }
        }
        assertEquals(old.url, pref.currentMusicSource)
        assertEquals(old.url, pref.currentColorPageMusicSource)
    }
}
