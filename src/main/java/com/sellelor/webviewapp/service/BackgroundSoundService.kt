/*
 * Runs an Android started service that plays one looping audio track through ExoPlayer, using a
 * URL from a caching proxy. Each onStartCommand reads an int "type" extra and calls playMusic.
 * playMusic releases ColorApp.player if it is playing and releases this service's previous player,
 * then builds and prepares a new one. onDestroy stops and releases the player. START_STICKY asks
 * the system to restart the service after it is killed.
 */
package com.sellelor.webviewapp.service

import android.app.Service
import android.content.Intent
import android.os.IBinder
import com.danikula.videocache.HttpProxyCacheServer
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.util.MimeTypes
import com.sellelor.webviewapp.app.ColorApp
import com.sellelor.webviewapp.utils.musicCacheProxy

class BackgroundSoundService : Service() {

    override fun onBind(arg0: Intent): IBinder? {
        return null
    }


    override fun onCreate() {
        super.onCreate()


    }

    override fun onStart(intent: Intent, startId: Int) {

    }

    fun onStop() {

    }

    fun onPause() {

    }

    override fun onDestroy() {

        player.stop()
        player.release()
    }

    override fun onLowMemory() {

    }





    fun onUnBind(arg0: Intent?): IBinder? {
        return null
    }


    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {



        // A null intent, as on a sticky restart, or a missing extra gives 0, which selects the
        // general music source.
        val type:Int=intent?.getIntExtra("type",0) ?: 0

        playMusic(type)
        return START_STICKY

    }

    lateinit var player:ExoPlayer

    fun playMusic(type:Int){



        try {
            if(ColorApp.player!=null && ColorApp.player!!.isPlaying){
                ColorApp.player!!.release()
            }

        }catch (e:Exception){

        }

        // On the first call player is still uninitialized, so reading it throws and the empty
        // catch swallows that.
        try{
            player.release()
        }catch (e:Exception){

        }


        val proxy: HttpProxyCacheServer = musicCacheProxy()
        var url=""
        // Type 0 plays currentMusicSource and type 1 plays currentColorPageMusicSource; any other
        // value keeps the initial url.
        when(type){

            0 -> url=proxy.getProxyUrl(ColorApp.appPref.currentMusicSource)
            1 -> url=proxy.getProxyUrl(ColorApp.appPref.currentColorPageMusicSource)

        }


        player= ExoPlayer.Builder(applicationContext).build()

        // REPEAT_MODE_ONE loops the single item, and playWhenReady makes playback start once
        // prepare() has buffered enough.
        player.repeatMode = Player.REPEAT_MODE_ONE

        player.playWhenReady = true

        val mediaItem: MediaItem =
            MediaItem.Builder()
                .setUri(url)
                .setMimeType(MimeTypes.AUDIO_WAV)

                .setClipEndPositionMs(Long.MIN_VALUE)
                .setClipRelativeToLiveWindow(false)
                .setClipRelativeToDefaultPosition(true)
                .build()

        player.setMediaItem(mediaItem)
        player.prepare()

    }


    companion object {
        private val TAG: String? = null
    }

}
