/*
 * Fetches the image at the activity's thumbUrl, wraps it in a BitmapDrawable and sets it as the
 * scratch card's overlay. Both the scratch card and imgColor take their size from the supplied
 * resource bitmap. If the overlay is shorter than 600, that size is scaled through toPercZoom. The
 * loading indicator is then hidden. Any failure stores watercolorMode as "0", shows a toast and
 * closes the activity.
 */
package com.sellelor.webviewapp.ui.watercoloring

import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.util.Log
import com.sellelor.webviewapp.app.ColorApp
import com.sellelor.webviewapp.utils.toast
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// Loads the scratch overlay off the main thread, then sizes the views on the main thread
internal class ScratchOverlayLoader(
    private val activity: CrayonColoringActivity,
    private val resource: Bitmap,
) : suspend (CoroutineScope) -> Unit
{
    override suspend fun invoke(scope: CoroutineScope)
    {
        withContext(Dispatchers.IO){
            try {

                val img = activity.drawable_from_url(activity.imageData.thumbUrl)
                val drawable = BitmapDrawable(activity.resources, img)


                withContext(Dispatchers.Main){
                    Log.e("ldsjkf","height ->${drawable.intrinsicHeight}")
                    Log.e("ldsjkf","width ->${drawable.intrinsicWidth}")

                    activity.binding.scratchCard.setScratchDrawable(drawable)

                    // Only the overlay's intrinsic height chooses the branch, but both branches
                    // size the views from resource. For example, a 500-high overlay sends
                    // resource's height and width through toPercZoom, while a 700-high one uses
                    // them unchanged.
                    if (drawable.intrinsicHeight < 600)
                    {
                        activity.binding.scratchCard.layoutParams.height = activity.toPercZoom(resource.height)
                        activity.binding.scratchCard.layoutParams.width = activity.toPercZoom(resource.width)

                        activity.binding.imgColor.layoutParams.height = activity.toPercZoom(resource.height)
                        activity.binding.imgColor.layoutParams.width = activity.toPercZoom(resource.width)

                    }
                    else
                    {
                        activity.binding.scratchCard.layoutParams.height = resource.height
                        activity.binding.scratchCard.layoutParams.width = resource.width

                        activity.binding.imgColor.layoutParams.height = resource.height
                        activity.binding.imgColor.layoutParams.width = resource.width
                    }

                    activity.showLoading(false)
                }

            } catch ( e: Exception) {
                val settings = ColorApp.appPref.getSettings()
                settings.watercolorMode = "0"
                ColorApp.appPref.saveSettings(settings)
                // The catch block runs on the IO dispatcher, so the toast is posted to the UI
                // thread. Errors thrown inside the main-thread sizing block also end up here.
                activity.runOnUiThread { toast(activity, "something went wrong") }
                activity.finish()
            }
        }
    }
}
