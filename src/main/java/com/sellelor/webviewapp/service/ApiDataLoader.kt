/*
 * Runs as a suspend function object that does nothing when the device is offline. On the first
 * run, counted by ColorApp.apiCallCount, it fetches the main API data and the music resources. On
 * later runs it refetches only what the stored preferences show as missing.
 */
package com.sellelor.webviewapp.service

import com.sellelor.webviewapp.api_service.mainApiRequestUrl
import com.sellelor.webviewapp.app.ColorApp
import com.sellelor.webviewapp.utils.isOnline
import kotlinx.coroutines.CoroutineScope

internal class ApiDataLoader(private val apiCall: ApiCallX) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {

        if (isOnline(apiCall.applicationContext)) {


            if(ColorApp.apiCallCount==0) {



                apiCall.getMainAPiData(mainApiRequestUrl)

                apiCall.downloadMusicResources()
                ColorApp.apiCallCount++
            }else{

                try {

                    // A color-page music source that does not contain "http" counts as not yet
                    // fetched, so the resources are downloaded again.
                    if(!ColorApp.appPref.currentColorPageMusicSource.contains("http"))
                        apiCall.downloadMusicResources()


                    if (ColorApp.appPref.getFullDataJson().length==0){
                        apiCall.getMainAPiData(mainApiRequestUrl)
                    }
                }catch (ex:Exception){
                    ex.printStackTrace()
                }


            }
        }
    }
}
