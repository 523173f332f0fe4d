/*
 * A suspending function object that reads the saved color records for activity.category and then
 * switches to the main thread. There it builds a JSON object mapping activity.getJsonKey of each
 * record to its file path and stores the result in activity.fetchJsonSavedData. When update is
 * true, it also passes that JSON and activity.colormaindata to page scripts through the web view.
 */
package com.sellelor.webviewapp.ui

import android.util.Log
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.sellelor.webviewapp.app.ColorApp
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// Collects the saved thumbnails of the activity's category and hands them to the web view on the main thread.
internal class SavedThumbsLoader(
    private val activity: CategoriesActivity,
    private val update: Boolean
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val mList = ColorApp.appDb.colorSaveDataDao().getAllColorSaveDataFromCategory(activity.category)
        Log.e("dkfjf","HERE 232->")
        withContext(Dispatchers.Main){
            Log.e("dkfjf","HERE 288->")
            // An empty list leaves fetchJsonSavedData unchanged and calls no script.
            if (mList.isNotEmpty()) {
                val jsonObject = JsonObject()
                for (item in mList){
                    // addProperty replaces an existing key, so when two records produce the same
                    // key, the later record's path wins.
                    jsonObject.addProperty(activity.getJsonKey(item),item.filePath)
                }
                activity.fetchJsonSavedData = Gson().toJson(jsonObject)
                Log.e("dkfjwwf","saveJsonpaths -> $jsonObject")
                // With update false the JSON is only stored on the activity, and no script is
                // called.
                if (update) {
                    activity.binding.webview.evaluateJavascript("fetchThumbnailJsonFromLocal(${activity.fetchJsonSavedData},1);",null)
                    activity.binding.webview.evaluateJavascript("getData(${activity.colormaindata});",null)
                }
            } else {
                Log.e("dkfjf","saveJsonpaths -> empty")
            }
        }
    }
}
