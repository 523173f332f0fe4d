/*
 * Runs as a suspend function object that works on the IO dispatcher. It parses the first element
 * of a Retrofit JSON array response into ColMusic, stores it as the current music source in app
 * preferences, and sets apiCall.isMusicDataFetched.
 */
package com.sellelor.webviewapp.service

import android.util.Log
import com.google.gson.Gson
import com.google.gson.JsonArray
import com.sellelor.webviewapp.app.ColorApp
import com.sellelor.webviewapp.models.ColMusic
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import retrofit2.Response

internal class MusicResponseSaver(private val response: Response<JsonArray>, private val apiCall: ApiCallX) :
    suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        withContext(Dispatchers.IO) {

            Log.e("dkjhfd", "2222")

            // A null body, an empty array or a non-object first element throws inside this try, so
            // nothing is saved and the fetched flag is not set.
            try {
                Log.e("dkjhfd", "333333")

                // The first element of the response holds the current music source.
                val musicSource = Gson().fromJson(
                    response.body()!!.asJsonArray.get(0).asJsonObject,
                    ColMusic::class.java
                )

                ColorApp.appPref.saveCurrentMusicSource(musicSource)

                apiCall.isMusicDataFetched = true

                if (apiCall.isApiDataFetched && apiCall.isMusicDataFetched) {

                }


            } catch (e: java.lang.Exception) {

                Log.e("dkjhfd", "444444")
            }
        }
    }
}
