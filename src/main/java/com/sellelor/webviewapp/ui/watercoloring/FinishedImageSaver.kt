/*
 * Runs on the main thread: after a one-second pause it captures the root view, saves it and shows
 * the finished view.
 */
package com.sellelor.webviewapp.ui.watercoloring

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

internal class FinishedImageSaver(
    private val activity: CrayonColoringActivity,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        withContext(Dispatchers.Main)
        {
            delay(1000)

            activity.hideButtons()

            // Kept on the activity, then that same bitmap is saved.
            activity.currentBitmap = activity.screenShot(activity.binding.root)

            activity.saveImageToLocal(activity.currentBitmap)

            activity.setFinishedView()
        }
    }
}
