/*
 * Writes one fixed ColorSaveData record to the app database when invoked as a suspend function.
 */
package com.sellelor.webviewapp.ui

import com.sellelor.webviewapp.app.ColorApp
import com.sellelor.webviewapp.models.ColorSaveData

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class ProgressSaver(private val colorSaveData: ColorSaveData) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        withContext(Dispatchers.IO) {
            // The insert runs on the IO dispatcher so the database write stays off the main
            // thread.
            ColorApp.appDb.colorSaveDataDao().insertColorSaveData(colorSaveData)
            // Switches back to the main thread without doing any work there.
            withContext(Dispatchers.Main) {
            }
        }
    }
}
