/*
 * Logs each touch action and cancels the supplied vibrator when the finger lifts; nothing here
 * starts the vibration.
 */
package com.sellelor.webviewapp.ui.watercoloring

import android.os.Vibrator
import android.util.Log
import android.view.MotionEvent
import android.view.View

class ScratchTouchListener(
    private val vibrator: Vibrator,
) : View.OnTouchListener {
    override fun onTouch(view: View?, event: MotionEvent?): Boolean {
        when (event!!.action) {
            MotionEvent.ACTION_DOWN -> {
                Log.e("dlkjfdksf","down")
            }
            MotionEvent.ACTION_UP -> {
                Log.e("dlkjfdksf","up")
                // Stop vibrator immediately when touch ends
                vibrator.cancel()
            }
            else -> {
                Log.e("dlkjfdksf","elseee")
            }
        }

        // Returning true claims the gesture, so the later up event reaches this listener.
        return true
    }
}
