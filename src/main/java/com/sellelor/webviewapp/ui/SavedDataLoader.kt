/*
 * Reads the saved records for the activity's saveId and, on the main thread, hands the first
 * record's JSON to the page's fetchJsonFromLocal function; nothing is sent when no record exists.
 */
package com.sellelor.webviewapp.ui

import android.util.Log

import com.sellelor.webviewapp.app.ColorApp

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class SavedDataLoader(private val activity: ColorBookActivity) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // The query runs on the caller's dispatcher, and only the WebView work is moved to Main.
        val colorWordList = ColorApp.appDb.colorSaveDataDao().getColorSaveDataBySaveId(activity.saveId)
        withContext(Dispatchers.Main) {
            if (colorWordList.isNotEmpty()) {
                Log.e("dkfjf", "not empty -> ${activity.saveId}")
                val saveJson = colorWordList[0].saveJson
                Log.e("dkfjf", "saveJson -> $saveJson")
                // saveJson is pasted in as raw script text, so it must be a valid JavaScript
                // expression.
                activity.binding.webview.evaluateJavascript("fetchJsonFromLocal($saveJson);", null)
            } else {
                Log.e("dkfjf", "EMPTY -> ${activity.saveId}")
            }
        }
    }
}
