/*
 * Fetches remote JSON over the network and stores the results through ColorApp.appPref.
 * getMainAPiData and getMusicData each run a request on the RxJava IO scheduler and deliver the
 * response on the main thread, to handleOnlineStatus or handleResponseMusic, with failures going
 * to errorOnlineStatus. handleOnlineStatus writes the body on Dispatchers.IO and raises
 * isApiDataFetched. downloadMusicResources builds its own Retrofit client and enqueues two
 * independent calls, each storing the first ColMusic of a non-empty array.
 */
package com.sellelor.webviewapp.service

import android.content.Context
import android.util.Log
import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.sellelor.webviewapp.api_service.APIExecutor
import com.sellelor.webviewapp.api_service.ApiService
import com.sellelor.webviewapp.app.ColorApp
import com.sellelor.webviewapp.models.ColMusic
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

class ApiCallX(var applicationContext: Context) {

    /**
     * Becomes true only after a successful main response; nothing here sets it back to false.
     */
    var isApiDataFetched: Boolean = false
     var isMusicDataFetched = false
    private var myCompositeDisposable: CompositeDisposable? = null
    var gson = Gson()
    private var myCompositeDisposable2: CompositeDisposable? = null

    fun initialize() {
        MainScope().launch {
            // The MainScope coroutine suspends here while ApiDataLoader, given this instance, runs
            // on the IO dispatcher.
            withContext(Dispatchers.IO, ApiDataLoader(this@ApiCallX))
        }
    }

    fun getMainAPiData(url: String?) {
        try {
            Log.e("salkdhlsad", url.toString())
            
            // Each call assigns a fresh container, so this field only refers to the latest
            // request's subscription.
            myCompositeDisposable = CompositeDisposable()
            // The request runs on Schedulers.io() whatever the position of subscribeOn, while
            // observeOn moves both callbacks onto the main thread.
            myCompositeDisposable?.add(
                APIExecutor.getApiService(applicationContext.cacheDir, 0).getMainHomeData(
                    url
                )
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io()).doOnSubscribe {
                    }
                    .doFinally {
                    }
                    .subscribe(this::handleOnlineStatus, this::errorOnlineStatus)
            )


        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun handleOnlineStatus(body: Response<JsonObject>) {

        try {
            Log.e("kjghfjkwefss1", body.body().toString())
            // A non-2xx response stores nothing and leaves isApiDataFetched unchanged.
            if (body.isSuccessful) {

                val jsonObject = body.body()
                MainScope().launch {
                    withContext(Dispatchers.IO) {
                        ColorApp.appPref.saveFullDataJson(body.body().toString())
                    }
                }

                // The flag is set right after the launch and does not wait for the IO save, so
                // true does not mean the JSON is already written.
                isApiDataFetched = true
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    fun errorOnlineStatus(th: Throwable?) {
        try {
            // If th or its message is null, the !! throws, the catch swallows it, and nothing is
            // logged.
            Log.e("handleUpdateError", th?.message!!)
        } catch (e: Exception) {
        }
    }


    private fun getMusicData(url: String?) {
        try {
            Log.e("salkdhlsad", url.toString())
            myCompositeDisposable2 = CompositeDisposable()
            myCompositeDisposable2?.add(
                APIExecutor.getApiService(applicationContext.cacheDir, 0).getMainHomeDataArray(
                    url
                )
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io()).doOnSubscribe {
                    }
                    .doFinally {
                    }
                    .subscribe(this::handleResponseMusic, this::errorOnlineStatus)
            )


        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun handleResponseMusic(myresponse: Response<JsonArray>) {
        Log.e("dkjhfd", "000000000000")
        if (myresponse.isSuccessful) {
            Log.e("dkjhfd", "1111")
            // MusicResponseSaver receives the response and this instance and runs as the coroutine
            // body on the main dispatcher.
            MainScope().launch(block = MusicResponseSaver(myresponse, this))
        } else {
            Log.e("dkjhfd", "55-> failed response")
        }
    }

    fun downloadMusicResources() {
        Log.e("ldkfcjldfkj", "called here test")

        // Unlike the Rx calls, this client is built fresh per call and gets no cache directory;
        // the full URLs passed below are used as given.
        val apiService = Retrofit.Builder()
            .baseUrl("https://music-feed.example")
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(ApiService::class.java)

        val colorBook = apiService.getMainHomeDataSimple(
            "https://music-feed.example/RIA/iOS/music.php?appname=coloring.book.apps.kids"
        )
        val colorPage = apiService.getMainHomeDataSimple(
            "https://music-feed.example/RIA/iOS/music.php?appname=coloring.book.apps.kids_focus"
        )

        // The two enqueued calls proceed independently, so either may finish first or fail alone
        // without affecting the other.
        colorBook.enqueue(object : Callback<JsonArray> {
            override fun onResponse(call: Call<JsonArray>?, response: Response<JsonArray>?) {
                // A null response or null body counts as size 0. Only element 0 of a non-empty
                // array is parsed, and any further elements are ignored.
                if ((response?.body()?.size() ?: 0) > 0) {
                    val colMusic = gson.fromJson(response!!.body()!!.get(0), ColMusic::class.java)
                    ColorApp.appPref.saveCurrentMusicSource(colMusic)
                    // Decoding affects only the logged text; the stored ColMusic keeps the url as
                    // received.
                    Log.e("ldkfcjldfkjdd", URLDecoder.decode(colMusic.url, "UTF-8").toString())
                }

            }

            override fun onFailure(call: Call<JsonArray>?, t: Throwable?) {
                Log.e("ldkfcjldfkjdd", t!!.message.toString())
            }

        })

        // Same handling as above, but the result goes to the colour-page music slot instead.
        colorPage.enqueue(object : Callback<JsonArray> {
            override fun onResponse(call: Call<JsonArray>?, response: Response<JsonArray>?) {
                if ((response?.body()?.size() ?: 0) > 0) {
                    val colMusic = gson.fromJson(response!!.body()!!.get(0), ColMusic::class.java)
                    ColorApp.appPref.saveCurrentColorPageMusicSource(colMusic)
                    Log.e("ldkfcjldfkjdd", URLDecoder.decode(colMusic.url, "UTF-8").toString())
                }

            }

            override fun onFailure(call: Call<JsonArray>?, t: Throwable?) {
                Log.e("ldkfcjldfkjdd", t!!.message.toString())
            }

        })

    }


    companion object {

    }


}
