/*
 * Forwards play to the given context's playMusic, and pause to ColorApp.appContext's pauseMusic.
 */
package com.sellelor.webviewapp.utils

import android.content.Context
import com.sellelor.webviewapp.app.ColorApp

object MusicPlayerManager {

    fun play(context: Context) = context.playMusic()

    fun pause() = ColorApp.appContext.pauseMusic()
}
