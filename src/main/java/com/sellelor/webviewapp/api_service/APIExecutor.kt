/*
 * Builds a Retrofit ApiService on top of an OkHttp client with a 10 MiB disk cache, lenient Gson
 * plus scalar converters, and RxJava2 call adapters. getApiService chooses a base URL and header
 * fields by type and stores them in this object's shared mutable fields, then builds a new client.
 * The client's interceptor reads accessToken each time a request is sent, so changing it later
 * also affects services already built.
 */
package com.sellelor.webviewapp.api_service

import android.util.Base64
import com.google.gson.GsonBuilder
import java.io.File
import java.util.concurrent.TimeUnit
import okhttp3.Cache
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.converter.scalars.ScalarsConverterFactory

object APIExecutor {
    var BASE_URL = ""
    var headerName = ""
    var headerdata = ""
    var accessToken = ""

    fun getApiService(cacheDir: File, type: Int): ApiService {
        val auth = "Retrofit_demo_user"
        val bytes = auth.toByteArray()
        val base64 = "Basic " + Base64.encodeToString(bytes, Base64.NO_WRAP)

        // Only types 0 and 1 overwrite the shared fields. Any other type reuses whatever an
        // earlier call left, including an empty base URL.
        when (type) {
            0 -> {
                BASE_URL =
                    "https://api.example/app/"
                headerName = "ApiKey"
                headerdata = ""
            }

            1 -> {
                BASE_URL = ""
                headerName = "APIKEY"
                headerdata = ""
            }
        }
        val gson = GsonBuilder()
            .setLenient()
            .create()
        // Retrofit tries converters in the order they were added, so the Gson factory is consulted
        // before the scalars factory.
        return Retrofit.Builder()
            .baseUrl(BASE_URL)
            .client(
                OkHttpClient.Builder()
                    .cache(Cache(cacheDir, CACHE_SIZE.toLong()))
                    .addInterceptor { chain: Interceptor.Chain ->
                        val original = chain.request()
                        // header() replaces any existing value with the same name. Passing the
                        // original method and body keeps the request otherwise unchanged.
                        val modifiedReq = original.newBuilder()
                            .header("accessToken", accessToken)
                            .header("Content-Type", "application/json")
                            .method(original.method(), original.body())
                            .build()
                        modifiedReq.let { chain.proceed(it) }
                    }
                    .readTimeout(NETWORK_CALL_TIMEOUT.toLong(), TimeUnit.SECONDS)
                    .writeTimeout(NETWORK_CALL_TIMEOUT.toLong(), TimeUnit.SECONDS)
                    .build()
            )
            .addConverterFactory(GsonConverterFactory.create(gson))
            .addConverterFactory(ScalarsConverterFactory.create())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create()).build()
            .create(ApiService::class.java)
    }

    /**
     * 10 * 1024 * 1024 = 10,485,760 bytes of response cache in cacheDir.
     */
    private const val CACHE_SIZE = 10 * 1024 * 1024
    /**
     * Seconds, applied to both the read and write timeouts. The connect timeout stays at OkHttp's
     * default.
     */
    private const val NETWORK_CALL_TIMEOUT = 180
}
