/*
 * Checks music playback across three paths: app.playMusic picking a track from settings and
 * onboarding, screens switching and stopping tracks, and BackgroundSoundService owning its own
 * player. Before each test the shared ColorApp.player is released and cleared, and musicProxy is
 * reset. Expected URIs come from cached(), which polls HttpProxyCacheServer until the proxy URL
 * becomes a file: URL. That means each player is compared against the cached copy of its source,
 * not the remote address.
 */
package com.sellelor.webviewapp.music

import android.app.Service
import android.content.Intent
import com.danikula.videocache.HttpProxyCacheServer
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.analytics.AnalyticsListener
import com.sellelor.webviewapp.TestSupport
import com.sellelor.webviewapp.app.ColorApp
import com.sellelor.webviewapp.models.GameSettings
import com.sellelor.webviewapp.service.BackgroundSoundService
import com.sellelor.webviewapp.ui.HomeIndex
import com.sellelor.webviewapp.ui.gallery.ColorGalleryActivity
import com.sellelor.webviewapp.ui.watercoloring.CrayonColoringActivity
import com.sellelor.webviewapp.utils.musicProxy
import com.sellelor.webviewapp.utils.playMusic
import com.sellelor.webviewapp.utils.resumeMusic
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class MusicTest {

    private val app = RuntimeEnvironment.getApplication()
    private val pref get() = ColorApp.appPref

    @Before
    fun reset() {
        TestSupport.startServer()
        // Releasing frees the previous test's player; clearing the field makes playMusic build a
        // fresh one.
        ColorApp.player?.release()
        ColorApp.player = null
        musicProxy = null // each test has a cache folder of its own
        ColorApp.apiCallCount = 3 // no background refresh in these tests
    }

    private fun settings(music: String, onBoarded: Boolean) {
        // Only the music setting varies between tests; the second GameSettings value stays "on".
        pref.saveSettings(GameSettings(music, "on"))
        // Status 1 means onboarded and 0 means not; playMusic checks it as well as the music
        // setting.
        pref.onBoardingStatus = if (onBoarded) 1 else 0
    }

    /** The source's cached copy, as the video-cache replacement hands it out once it has it. */
    private fun cached(source: String): String {
        // A fresh proxy is built on each call, sharing whatever cache folder the current test
        // uses.
        val proxy = HttpProxyCacheServer.Builder(app).build()
        var url = ""
        // Returns the last URL seen even if it never turned into a file: URL, so a caching failure
        // shows up as a mismatch in the caller's assert.
        TestSupport.settle(20) { url = proxy.getProxyUrl(source); url.startsWith("file:") }
        return url
    }

    /**
     * Null-safe all the way down: with no player or no media item it yields null, and the assert
     * fails instead of throwing.
     */
    private fun ExoPlayer?.uri() = this?.currentMediaItem?.localConfiguration?.uri?.toString()

    @Test
    fun musicSettingAndOnboardingDecideThePlayerAndItsTrack() {
        // With music off, or with music on but not onboarded, playMusic must leave the player
        // null.
        settings("off", true)
        app.playMusic(0)
        assertNull(ColorApp.player)
        settings("on", false)
        app.playMusic(0)
        assertNull(ColorApp.player)

        settings("on", true)
        // The cached copies are resolved before playMusic runs, so the player picks the file URL
        // for both tracks.
        val home = cached(pref.currentMusicSource)
        val colouring = cached(pref.currentColorPageMusicSource)
        // Type 0 plays the home track and type 1 plays the colouring-page track.
        app.playMusic(0)
        assertEquals(home, ColorApp.player.uri())
        assertEquals(Player.REPEAT_MODE_ALL, ColorApp.player!!.repeatMode)
        assertTrue(ColorApp.player!!.playWhenReady)
        app.playMusic(1)
        assertEquals(colouring, ColorApp.player.uri())
    }

    @Test
    fun screensPickTheTrackAndTheBackgroundStopsIt() {
        settings("on", true)
        val home = cached(pref.currentMusicSource)
        val colouring = cached(pref.currentColorPageMusicSource)
        val gallery = Robolectric.buildActivity(ColorGalleryActivity::class.java).setup()
        assertEquals(home, ColorApp.player.uri())

        val crayon = Robolectric.buildActivity(CrayonColoringActivity::class.java).setup()
        assertEquals(colouring, ColorApp.player.uri())
        // Pausing the colouring screen hands playback back to the home track.
        crayon.pause()
        assertEquals(home, ColorApp.player.uri())
        crayon.stop()

        gallery.pause().stop()
        // After the last screen stops, playWhenReady is false and the state is idle, so the track
        // is stopped, not just paused.
        assertFalse(ColorApp.player!!.playWhenReady)
        assertEquals(Player.STATE_IDLE, ColorApp.player!!.playbackState)
    }

    @Test
    fun resumeLeavesMutedMusicPaused() {
        settings("on", true)
        val home = Robolectric.buildActivity(HomeIndex::class.java).setup().get()
        // mute-audio turns the music setting off; resumeMusic must then leave playWhenReady false.
        home.executeAction("mute-audio")
        resumeMusic()
        assertFalse(ColorApp.player!!.playWhenReady)
    }

    @Test
    fun backgroundSoundServicePlaysItsTypeAndReleasesOnDestroy() {
        val sources = listOf(pref.currentMusicSource, pref.currentColorPageMusicSource)
        for (type in 0..1) {
            val expected = cached(sources[type])
            // The "type" extra selects the track the same way playMusic's argument does: 0 for
            // home, 1 for colouring.
            val controller = Robolectric.buildService(BackgroundSoundService::class.java, Intent().putExtra("type", type))
            val service = controller.create().startCommand(0, 1).get()
            assertEquals(expected, service.player.uri())
            assertTrue(service.player.playWhenReady)
            var released = false
            // The listener is attached before destroy so it sees onPlayerReleased; the settle
            // below waits for it.
            service.player.addAnalyticsListener(object : AnalyticsListener {
                override fun onPlayerReleased(eventTime: AnalyticsListener.EventTime) { released = true }
            })
            controller.destroy()
            TestSupport.settle(2) { released }
            assertTrue(released)
        }
    }

    @Test
    fun backgroundSoundServiceReleasesThePlayingAppPlayerAndSurvivesARestart() {
        settings("on", true)
        app.playMusic(0)
        val appPlayer = ColorApp.player!!
        // Waits until the app player is really playing, so the service start below has a live
        // player to take over.
        assertTrue(TestSupport.settle(10) { appPlayer.isPlaying })
        var released = false
        appPlayer.addAnalyticsListener(object : AnalyticsListener {
            override fun onPlayerReleased(eventTime: AnalyticsListener.EventTime) { released = true }
        })
        val service = Robolectric.buildService(BackgroundSoundService::class.java, Intent().putExtra("type", 0)).create().startCommand(0, 1).get()
        // Starting the service releases the app's player.
        assertTrue(TestSupport.settle(2) { released })
        // the system restarts the sticky service with no intent
        assertEquals(Service.START_STICKY, (service as Service).onStartCommand(null, 0, 2))
        // After the restart with no intent, the service's player is still set to play.
        assertTrue(service.player.playWhenReady)
    }
}
