package com.sellelor.webviewapp.ui

import java.util.TimerTask

class ColorBookActivityInitializeWebViewOverrideUrlLoadInlinedScheduleClosure2x1(private val activity: ColorBookActivity) : TimerTask() {
    override fun run() {
        try {
            activity.currentBitmap = activity.screenShot(activity.binding.webview)
            activity.saveImageToLocal(activity.currentBitmap)
        } catch (e: Exception) {
            // Screenshot failures are ignored.
        }
    }
}
