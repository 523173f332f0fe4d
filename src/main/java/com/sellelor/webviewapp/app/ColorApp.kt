/*
 * Hilt application class that fills the companion's global state at startup: the package name, the
 * file provider authority, preferences, the app context and the Room database. It then resets the
 * isSettingsOpen preference and registers AppLifecycleTracker. Other code reads these statics
 * directly, and the lateinit ones throw if read before onCreate assigns them.
 */
package com.sellelor.webviewapp.app

import android.app.Application
import android.content.Context
import com.google.android.exoplayer2.ExoPlayer
import com.sellelor.webviewapp.repo.dbRoom.AppDatabase
import com.sellelor.webviewapp.utils.AppPref
import dagger.hilt.android.HiltAndroidApp

@HiltAndroidApp
class ColorApp : Hilt_ColorApp() {

    override fun onCreate() {
        super.onCreate()
        packageNameX = packageName
        // Authority string formed from the runtime package name plus ".fileprovider".
        FILE_PROVIDER = "$packageNameX.fileprovider"

        appPref = AppPref(applicationContext)
        appContext = applicationContext
        // The !! throws if getAppDataBase returns null, which aborts application startup.
        appDb = AppDatabase.getAppDataBase(applicationContext)!!

        // Written on every process start, so a stale true value from an earlier run is cleared.
        appPref.putBoolean("isSettingsOpen", false)
        // Registered after all fields are set, so the tracker's callbacks can use appPref and
        // player.
        registerActivityLifecycleCallbacks(AppLifecycleTracker())
    }

    companion object {
        private const val TAG = "ColorApp"
        lateinit var appPref: AppPref
        /**
         * Gate read by AppLifecycleTracker, which calls ApiCallX only while this is at most 2.
         */
        var apiCallCount = 0
        lateinit var appDb: AppDatabase
        lateinit var FILE_PROVIDER: String
        lateinit var appContext: Context
        lateinit var packageNameX: String
        /**
         * Single shared player, null until assigned elsewhere. Readers use ?. or catch the
         * exception thrown by !!.
         */
        var player: ExoPlayer? = null   //media player
        var contact_us_email = "contact@mail.example"
        /**
         * Ends with "id=", so a package name is appended to form a store link.
         */
        var app_share_url = "https://play.google.com/store/apps/details?id="

        const val PACKAGE_TODDLER_COLORING_BOOKS = "toddlers.apps.book.coloring"
        const val PACKAGE_JIGSAW_PUZZLE_KIDS = "jigsaw.games.puzzles"
        const val PACKAGE_CHRISTMAS_COLORING_BOOK = "christmas.coloring.book.color"
        const val PACKAGE_CHRISTMAS_JIGSAW_PUZZLE = "christmas.games.jigsaw.puzzles"
        const val PACKAGE_ANIMALS_COLORING_BOOKS = "animals.book.kids.coloring"
        const val PACKAGE_GIRLS_COLORING_BOOK = "girls.color.games.book.coloring"
        const val PACKAGE_KIDS_COLORING_BOOKS = "coloring.book.apps.kids"

    }
}
