/*
 * Declares Retrofit GET endpoints. getMainApiData resolves a fixed relative path against the base
 * URL and sends five query parameters. The others take their URL through @Url. Single variants are
 * subscribed through RxJava, and Call variants are executed or enqueued by the caller.
 */
package com.sellelor.webviewapp.api_service

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.sellelor.webviewapp.app.ColorApp
import io.reactivex.Single
import retrofit2.Call
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Query
import retrofit2.http.Url

interface ApiService {

    @GET(GET_MAIN_API_DATA)
    fun getMainApiData(
        @Query("appname") appname: String,
        @Query("lang") lang: String,
        @Query("diet") diet: String,
        @Query("shrink") shrink: String,
        @Query("superShrink") superShrink: String
    ): Single<Response<JsonObject>>

    @GET
    fun getMainHomeData(@Url url: String?): Single<Response<JsonObject>>

    @GET
    fun getMainHomeDataJsonObject(@Url url: String?): Call<JsonObject>

    @GET
    fun getMainHomeDataSimple(@Url url: String?): Call<JsonArray>

    @GET
    fun getMainHomeDataArray(@Url url: String?): Single<Response<JsonArray>>

    @GET
    fun getIapPurchase(@Url url: String?): Call<JsonObject>


    companion object {
        const val APP_BASE_URL = "https://api.example/app/"
        const val GET_MAIN_API_DATA = "wellnessAPI.php"
        // Evaluated when the companion initializes and reads ColorApp.packageNameX. If that
        // happens before ColorApp.onCreate sets the package name, the lateinit access throws
        // UninitializedPropertyAccessException.
        var IAP_URL = "https://api.example/app/grid.php?page=isLang&type=isLang&account=rstream&app=" +
                ColorApp.packageNameX
    }
}
