/*
 * Counts started activities to tell foreground from background and drives the shared ExoPlayer
 * background music. On a qualifying start it also triggers ApiCallX. Each start increments
 * numStarted after its checks, and each stop decrements it. Reaching zero pauses the player and
 * stops the fill player. Resume and pause switch between music modes 0 and 1 for the coloring
 * screens, and the activityVisible flag mirrors these callbacks.
 */
package com.sellelor.webviewapp.app

import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.util.Log
import com.sellelor.webviewapp.service.ApiCallX
import com.sellelor.webviewapp.ui.FirstHome
import com.sellelor.webviewapp.ui.WebViewActivity
import com.sellelor.webviewapp.ui.purchase.ColorPurchaseActivity
import com.sellelor.webviewapp.utils.playMusic
import com.sellelor.webviewapp.utils.stopFillPlayer

class AppLifecycleTracker : Application.ActivityLifecycleCallbacks {
    /**
     * Number of activities started but not yet stopped. Every start counts, including excluded
     * activities.
     */
    private var numStarted = 0

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
    }

    override fun onActivityStarted(activity: Activity) {
        Log.e("lkjhklfdf", "onActivityStarted ${activity.localClassName}")
        Log.e("dfwdfewf", "onActivityStarted ${activity.localClassName}")
        activityVisible = true

        Log.e("dfwdfewf", "1-> ${WebViewActivity::class.simpleName}")
        Log.e("dfwdfewf", "2-> ${FirstHome::class.simpleName}")
        Log.e("dfwdfewf", "3-> ${ColorPurchaseActivity::class.simpleName}")

        // calls the api and starts the music when the app comes to the foreground
        if (!(activity.localClassName.contains("LanguageActivity")
                    || activity.localClassName.contains("${WebViewActivity::class.simpleName}")
                    || activity.localClassName.contains("${FirstHome::class.simpleName}")
                    || activity.localClassName.contains("${ColorPurchaseActivity::class.simpleName}"))
        ) {
            Log.e("lddkjhklfdf", "onActivityStarted ${activity.localClassName}")
            // The check runs before the increment. 0 means the first activity after being in the
            // background. 1 also matches in-app navigation: going from A to B, B starts before A
            // stops, so the count is still 1.
            if (numStarted == 0 || numStarted == 1) {
                // app went to foreground
                Log.e("lkjhklfdf", "its in foreground")
                // Any exception from ApiCallX is swallowed, so startup continues without it.
                try {
                    // This file only reads apiCallCount and never changes it.
                    if (ColorApp.apiCallCount <= 2) {
                        ApiCallX(activity).initialize()
                    }
                } catch (e: Exception) {
                }


                if (!activity.localClassName.contains("FirstHome")) {
                    Log.e("lkjhklfdf", "play music")
                    if (activity.localClassName.contains("ColorBookActivity")) {
                        Log.e("lkjhklfdfs", "play color")
                        try {
                            // If player is null, the !! throws and the catch requests mode 1
                            // anyway. So mode 1 is requested when the player is playing or
                            // missing, but not when it is paused.
                            if (ColorApp.player!!.isPlaying) {
                                activity.playMusic(1)
                            }
                        } catch (e: Exception) {
                            activity.playMusic(1)
                        }

                    } else {
                        try {
                            // A null player falls into the catch, which calls playMusic with its
                            // default arguments.
                            if (!ColorApp.player!!.isPlaying) {
                                activity.playMusic(0)

                            }
                        } catch (e: Exception) {
                            activity.playMusic()
                        }
                    }
                } else {
                    Log.e("lkjhklfdfs", "dont play")
                }
            }
        }
        numStarted++
    }

    override fun onActivityResumed(activity: Activity) {
        Log.e("lkjhklfdf", "onActivityResumed ${activity.localClassName}")
        activityVisible = true
        // Screens other than the two coloring ones start mode 0 only when the player is null or
        // not playing. The coloring screens always request mode 1.
        if (!activity.localClassName.contains("ColorBookActivity") && !activity.localClassName.contains("CrayonColoringActivity")) {
            if (ColorApp.player?.isPlaying != true) {
                activity.playMusic(0)
            }
        } else {
            activity.playMusic(1)
            Log.e("lkjhcddklfdf", "im hereeee")
        }
    }

    override fun onActivityPaused(activity: Activity) {
        activityVisible = false
        // Leaving a coloring screen stops the fill sound and switches back to mode 0 music.
        if (activity.localClassName.contains("ColorBookActivity") || activity.localClassName.contains("CrayonColoringActivity")) {
            Log.e("lkjhklfdsf", "paused coloring")
            activity.stopFillPlayer()
            activity.playMusic(0)
        }
        Log.e("lkjhklfdf", "onActivityPaused ${activity.localClassName}")

    }

    override fun onActivityStopped(activity: Activity) {
        Log.e("lkjhkddlfdf", "onActivityStopped")
        // Pre-decrement, so zero means the activity just stopped was the last started one.
        if (--numStarted == 0) {
            // app went to background
            Log.e("lkjhklfdf", "its in background")
            // playWhenReady = false pauses playback without releasing the player.
            ColorApp.player?.playWhenReady = false
            activity.stopFillPlayer()
        }
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
        Log.e("lkjhklfdf", "onActivitySaveInstanceState")
    }

    override fun onActivityDestroyed(activity: Activity) {
        // The flag stays true while any activity remains started.
        activityVisible = numStarted > 0

        Log.e("lkjhklfdf", "onActivityDestroyed -> ${activity.localClassName}")
    }

    companion object {
        /**
         * Shared across the process and overwritten by each resume, pause and destroy callback.
         */
        var activityVisible = true // Variable that will check the current activity state
    }

}
