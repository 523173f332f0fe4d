/*
 * Plays looping background music through one shared player held in ColorApp.player, with audio
 * fetched through a single caching proxy. playMusic checks the music preference and then rebuilds
 * the player with initializeExoPlayer. initializeExoPlayer releases the old instance, picks the
 * source from preferences by type, and prepares a new player only after onboarding is finished.
 * pauseMusic, resumeMusic and stopFillPlayer all act on that same shared instance, so they do
 * nothing until a player has been created.
 */
package com.sellelor.webviewapp.utils

import android.annotation.SuppressLint
import android.content.Context
import android.util.Log

import com.danikula.videocache.HttpProxyCacheServer
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.util.MimeTypes
import com.sellelor.webviewapp.app.ColorApp

/**
 * Lazily set by musicCacheProxy and reused afterwards, so every track shares one cache.
 */
var musicProxy: HttpProxyCacheServer? = null   // one cache proxy for all music

/**
 * Creates the proxy on first call with a cap of 50*1024*1024 = 52,428,800 bytes and at most 3
 * cached files, then returns the stored instance on later calls.
 */
fun Context.musicCacheProxy(): HttpProxyCacheServer = musicProxy ?: HttpProxyCacheServer.Builder(this)
    .maxCacheSize((50 * 1024 * 1024).toLong())
    .maxCacheFilesCount(3)
    .build().also { musicProxy = it }

@SuppressLint("LogNotTimber")
fun Context.playMusic(type : Int ?= 0) {
    if (ColorApp.appPref.isMusicOn) {
        // Pauses the current player before it is replaced. pauseMusic swallows the error when no
        // player exists yet.
        pauseMusic()
        Log.e("kjfhkjhfk", "MUSIC ON")
        try {

            // Both branches, and the catch, end up calling initializeExoPlayer, so music restarts
            // from a fresh player in every case.
            if (ColorApp.player != null) {

                initializeExoPlayer(type)
                Log.e("kjfhkjhfk", "playMusic")
            } else {

                Log.e("kjfhkjhfk", "initializeExoPlayer")
                initializeExoPlayer(type)
            }

        } catch (ex: Exception) {
            Log.e("kjfhkjhfk", "initializeExoPlayer ->" + ex.message)
            initializeExoPlayer(type)
        }
    } else {
        Log.e("kjfhkjhfk", "MUSIC OFF")


    }

}

fun resumeMusic(){
    if (ColorApp.appPref.isMusicOn) {
        try {
            // Resumes only an existing player, and only while the music preference is on.
            if (ColorApp.player != null) {
                ColorApp.player!!.play()
            }
        } catch (ex: Exception) {

        }
    }

}

fun Context.pauseMusic() {
    Log.e("kjfhkjhfk", "MUSIC OFF")
    try {
        // The non-null assertions throw when no player exists, and the catch turns that into a
        // no-op.
        if (ColorApp.player!!.isPlaying) {
            ColorApp.player!!.pause()
            Log.e("kjfhkjhfk", "MUSIC OFF")
        }
        // Clearing playWhenReady keeps the player paused even after it finishes buffering.
        ColorApp.player!!.playWhenReady = false
    } catch (ex: Exception) {

    }

}

/**
 * Stops playback and rewinds to the start, but keeps the instance in ColorApp.player.
 */
fun Context.stopFillPlayer() {
    if (ColorApp.player != null) {
        ColorApp.player!!.playWhenReady = false
        ColorApp.player!!.stop()
        ColorApp.player!!.seekTo(0)
    }
}

fun Context.initializeExoPlayer22(type : Int ?= 0) {
}

fun Context.initializeExoPlayer(type : Int ?= 0) {
    // An existing player is released here only while it is playing.
    if (ColorApp.player != null) {
        if(ColorApp.player!!.isPlaying)
        ColorApp.player!!.release()
    }
    try {
        // Releases again without any condition. When the player is null, the assertion throws
        // inside the try and only the stack trace is printed.
        ColorApp.player!!.release()
    } catch (ex: Exception) {
        ex.printStackTrace()
    }
    val proxy = musicCacheProxy()
    var sourceString = ""
    // Type 0 selects the general music source and type 1 selects the color-page source, each
    // wrapped as a proxy URL.
    when (type) {
        0 -> {
            sourceString =
                proxy.getProxyUrl(
                    ColorApp.appPref.currentMusicSource
                )
        }
        1 -> {
            sourceString =
            proxy.getProxyUrl(
                    ColorApp.appPref.currentColorPageMusicSource
                )
        }
    }

    // Before onboarding finishes, no new player is built.
    if (ColorApp.appPref.isOnBoardingFinished) {
        Log.e("kjfhkjhfk", "START PLAYING")
        ColorApp.player = ExoPlayer.Builder(this).build()
        // REPEAT_MODE_ALL loops the track continuously, and playWhenReady makes it start as soon
        // as prepare has buffered enough.
        ColorApp.player!!.repeatMode = Player.REPEAT_MODE_ALL
        ColorApp.player!!.playWhenReady = true
        // The MIME type is always set to WAV, whatever the source is. A clip end of Long.MIN_VALUE
        // is ExoPlayer's end-of-source marker, so the clip is not cut short.
        ColorApp.player!!.setMediaItem(
            MediaItem.Builder().setUri(sourceString)
                .setMimeType(MimeTypes.AUDIO_WAV)
                .setClipEndPositionMs(Long.MIN_VALUE)
                .setClipRelativeToLiveWindow(false)
                .setClipRelativeToDefaultPosition(true)
                .build()
        )
        ColorApp.player!!.prepare()
    } else
        Log.e("kjfhkjhfk", "onboarding not finished")


}
