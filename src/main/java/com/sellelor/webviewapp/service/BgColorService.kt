/*
 * Fetches the main home data and two music source entries, stores them through ColorApp.appPref,
 * and then stops itself. onCreate starts the work once, and only when the device is online. The
 * main request goes through an RxJava chain, and the two music requests go through Retrofit
 * callbacks. Three running flags, one per request, are shared by all callbacks. Each callback
 * clears its own flag and then calls stopService, which ends the service once all three flags are
 * cleared or after enough calls that still find one set.
 */
package com.sellelor.webviewapp.service

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.Binder
import android.os.Build
import android.os.IBinder
import android.util.Log

import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.sellelor.webviewapp.api_service.APIExecutor
import com.sellelor.webviewapp.api_service.ApiService
import com.sellelor.webviewapp.api_service.mainApiRequestUrl
import com.sellelor.webviewapp.app.ColorApp
import com.sellelor.webviewapp.models.ColMusic
import com.sellelor.webviewapp.utils.isOnline

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

import java.net.URLDecoder

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class BgColorService : Service() {
    /**
     * mBinder is a property initializer, so it is already set whenever onBind runs; a client in
     * the same process gets a LocalBinder and can reach this instance through it.
     */
    override fun onBind(intent: Intent?): IBinder? { return mBinder }

    private val mBinder: IBinder = LocalBinder()
    /**
     * Each flag starts true and is cleared only by the callback of its own request; stopService
     * reads all three to decide when to stop.
     */
    var isMusicBgApiRunning=true
    var isMusicColorApiRunning=true
    var isApiDataFetchRunning=true

    /**
     * Counts stopService calls that found a request still running; once it holds 3, the next such
     * call stops the service anyway.
     */
    var count=0
    var gson= Gson()
    private var myCompositeDisposable: CompositeDisposable? = null
    private var myCompositeDisposable2: CompositeDisposable? = null
    var TAG="StepsTrackBackup"



    inner class LocalBinder : Binder() {
        val service: BgColorService
            get() = this@BgColorService
    }


    /**
     * START_STICKY asks the system to recreate the service after it is killed; the sync runs from
     * onCreate, so a repeated start command on a live instance does not refetch.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        return START_STICKY
    }


    override fun onCreate() {
        super.onCreate()
        Log.e(TAG,"oncreate started")
        // From Android O a started background service has to call startForeground soon, so a
        // minimal-importance channel and an empty notification are made for it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val chan =
                NotificationChannel("my_channel_01", "Channel human readable title",NotificationManager.IMPORTANCE_MIN)
            val manager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            manager.createNotificationChannel(chan)
            val notification = Notification.Builder(this, "my_channel_01").setContentTitle("")
                    .setContentText("").build()
            startForeground(1, notification)
        }
        initializeSync()
    }


    override fun onDestroy() {
        super.onDestroy()
        myCompositeDisposable?.dispose()
        stopSelf()
    }

    /**
     * When offline no request starts, so none of the flags is cleared and stopService is never
     * reached from this path.
     */
    private fun initializeSync() {
        try {
            if (isOnline(this)){
                getMainAPiData(mainApiRequestUrl)
                downloadMusicResources()
            }
        } catch (e: Exception) {
            Log.e(TAG,"exception this "+e.message)
        }
    }

    private fun getMainAPiData(requestUrl: String) {
        try {

            Log.e("salkdhlsad",requestUrl.toString())
            // A new CompositeDisposable is assigned on each call; onDestroy disposes the one
            // currently held, cancelling an unfinished request.
            myCompositeDisposable = CompositeDisposable()
            val currentRetrofitService: ApiService = APIExecutor.getApiService(applicationContext.cacheDir, 0)
            // The request runs on the io scheduler and its result is delivered on the main thread,
            // so both handlers below run there.
            myCompositeDisposable?.add(
                currentRetrofitService.getMainHomeData(requestUrl).observeOn(AndroidSchedulers.mainThread()).subscribeOn(
                    Schedulers.io()
                )
                    .doOnSubscribe { }
                    .doFinally { }
                    .subscribe(
                        { response ->
                            handleOnlineStatus(response)
                        }
                    ) { throwable ->

                        errorOnlineStatus(throwable)
                    }
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun handleOnlineStatus(response: Response<JsonObject>) {

        try {
            Log.e("kjghfjkwefss1",response.body().toString())
            // Only a successful response is saved, as the body's string form, and the write is
            // moved off the main thread; the flag is cleared either way.
            if (response.isSuccessful){
                val body=response.body()
                MainScope().launch {
                    withContext(Dispatchers.IO)
                    {
                        ColorApp.appPref.saveFullDataJson(response.body().toString())
                    }
                }
            }
            isApiDataFetchRunning=false
            stopService()
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }


    fun errorOnlineStatus(it: Throwable?) {

        try {
            // If the throwable or its message is null, the !! throws inside this try and the log
            // is skipped, but the flag below is still cleared.
            Log.e("handleUpdateError", it?.message!!)
        } catch (e: Exception) {
        }
        isApiDataFetchRunning=false
        stopService()

    }

    fun downloadMusicResources() {

        Log.e("ldkfcjldfkj","called here test")
        // The second URL differs only by a _focus suffix on the package name, and its result is
        // stored as the colour page music source.
        var url = "https://media.example/app/music.php?appname="+packageName
        var color_url = "https://media.example/app/music.php?appname="+packageName+"_focus"

        // These two calls use their own Retrofit client with a fixed base URL and Gson conversion
        // instead of APIExecutor.
        val retrofit: Retrofit = Retrofit.Builder()
            .baseUrl("https://media.example")
            .addConverterFactory(GsonConverterFactory.create())
            .build()

        val service = retrofit.create(ApiService::class.java)
        val bgCall = service.getMainHomeDataSimple(url)
        val colorCall = service.getMainHomeDataSimple(color_url)

        // Both calls are enqueued at once and run in parallel; each callback clears only its own
        // flag, so the order they finish in does not matter.
        bgCall.enqueue(object : Callback<JsonArray?> {
            override fun onResponse(call: Call<JsonArray?>, response: Response<JsonArray?>) {

                // A null or empty array counts as size 0 and skips saving; otherwise only the
                // first element is parsed into ColMusic.
                if ((response.body()?.size() ?: 0) > 0) {

                    val data=gson.fromJson(response.body()!!.get(0),ColMusic::class.java)
                    ColorApp.appPref.saveCurrentMusicSource(data)
                    // data.url is URL-decoded as UTF-8 only for this log line.
                    Log.e("ldkfcjldfkj", URLDecoder.decode(data.url,"UTF-8").toString())
                }

                isMusicBgApiRunning=false
                stopService()

            }

            override fun onFailure(call: Call<JsonArray?>, t: Throwable) {

                Log.e("ldkfcjldfkj", t.message.toString())

                isMusicBgApiRunning=false
                stopService()
            }
        })



        colorCall.enqueue(object : Callback<JsonArray?> {
            override fun onResponse(call: Call<JsonArray?>, response: Response<JsonArray?>) {

                if ((response.body()?.size() ?: 0) > 0) {

                    val data=gson.fromJson(response.body()!!.get(0),ColMusic::class.java)
                    ColorApp.appPref.saveCurrentColorPageMusicSource(data)
                    Log.e("ldkfcjldfkjr", URLDecoder.decode(data.url,"UTF-8").toString())
                }

                isMusicColorApiRunning=false
                stopService()

            }

            override fun onFailure(call: Call<JsonArray?>, t: Throwable) {

                Log.e("ldkfcjldfkj", t.message.toString())

                isMusicColorApiRunning=false
                stopService()
            }
        })

    }





    /**
     * Called by every request callback. Example with a request still running: the first call moves
     * count from 0 to 1, the next to 2, then to 3, and a fourth call that still finds a flag set
     * stops the service. Once all three flags are false, the next call stops it at once.
     */
    fun stopService() {
        if (!isMusicBgApiRunning&&!isMusicColorApiRunning && !isApiDataFetchRunning){
            Log.e("dskfjlskdf","stop now")
            stopSelf()
        }else{
            if (count<3) {
                count++
            }else{
                Log.e("dskfjlskdf","stop stop")
                stopSelf()
            }
            Log.e("dskfjlskdf","wait")
        }
    }
}
