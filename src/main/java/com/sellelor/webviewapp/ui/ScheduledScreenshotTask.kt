/*
 * Captures the activity's WebView as a bitmap, keeps it on the activity and saves it locally;
 * cancelling the timer first stops any later runs.
 */
package com.sellelor.webviewapp.ui

import java.util.Timer
import java.util.TimerTask

class ScheduledScreenshotTask(private val activity: ColorBookActivity, private val timer: Timer) : TimerTask() {
    override fun run() {
        timer.cancel()
        try {
            activity.currentBitmap = activity.screenShot(activity.binding.webview)
            activity.saveImageToLocal(activity.currentBitmap)
        } catch (e: Exception) {
            // Screenshot failures are ignored.
        }
    }
}
