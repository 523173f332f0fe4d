/*
 * Gathers standalone helpers for haptic feedback, toasts, connectivity checks, view animations,
 * immersive mode, image loading and saving, and service lookup. Each function works on its own,
 * and they share no state. Asset-backed helpers build their paths from getBgAssetFromFolder and
 * getImageAssetFolder, or use a fixed path. Most helpers catch their own exceptions and return
 * quietly. isConnected and getBitmapFromAssets instead pass failures to the caller.
 */
package com.sellelor.webviewapp.utils

import android.animation.Animator
import android.app.ActivityManager
import android.content.Context
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.RectF
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.net.ConnectivityManager
import android.os.Build
import android.os.VibrationEffect
import android.os.Vibrator
import android.os.VibratorManager
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.widget.ImageView
import android.widget.Toast

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.daimajia.androidanimations.library.Techniques
import com.daimajia.androidanimations.library.YoYo
import com.sellelor.webviewapp.models.ColWord
import com.sellelor.webviewapp.ui.getBgAssetFromFolder
import com.sellelor.webviewapp.ui.getImageAssetFolder

import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.Calendar

/**
 * Vibrates once for duration milliseconds, 200 by default, at the device's default amplitude.
 */
fun triggerVibration(context: Context, duration: Long = 200) {
    // On API 31+ the vibrator comes from VibratorManager, and the safe calls make a missing
    // manager a no-op.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
        // For Android 12 and above (API level 31+)
        val vibratorManager = context.getSystemService(VibratorManager::class.java)
        val vibrator = vibratorManager?.defaultVibrator
        vibrator?.vibrate(VibrationEffect.createOneShot(duration, VibrationEffect.DEFAULT_AMPLITUDE))
    } else {
        // For older Android versions
        val vibrator = context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
        // Between API 26 and 30 the one-shot VibrationEffect is used. Below 26 only the deprecated
        // millisecond overload exists.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            vibrator.vibrate(VibrationEffect.createOneShot(duration, VibrationEffect.DEFAULT_AMPLITUDE))
        } else {
            @Suppress("DEPRECATION")
            vibrator.vibrate(duration)
        }
    }
}

/**
 * Runs one external ping and blocks until it exits. An exit code of 0 counts as connected.
 * Interruption and process-start failures propagate to the caller.
 */
@Throws(InterruptedException::class, IOException::class)
fun isConnected(): Boolean {
    val command = "ping -c 1 google.com"
    val process = Runtime.getRuntime().exec(command)
    try {
        return process.waitFor() == 0
    } finally {
        process.destroy()
    }
}

fun Context.isTablet(): Boolean {
    val metrics = resources.displayMetrics
    val dens = metrics.densityDpi
    // Reports a tablet when the screen layout size bucket is LARGE or XLARGE, or when densityDpi
    // is exactly 213. Any other layout or density returns false.
    return if (resources.configuration.screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK == Configuration.SCREENLAYOUT_SIZE_LARGE || resources.configuration.screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK == Configuration.SCREENLAYOUT_SIZE_XLARGE || dens == 213) true else false
}

/**
 * Shows a short toast, and any exception from creating or showing it is ignored.
 */
fun toast(context: Context, msg: String) {
    try {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show()
    } catch (e: Exception) {

    }
}

/**
 * Builds an id from catId, an underscore, and the last '/'-separated segment of imageUrl, then
 * removes all spaces. For example, catId "animals" with imageUrl "a/b/red cat.png" gives
 * "animals_redcat.png".
 */
fun getSaveId(colWord: ColWord, catId: String): String {
    return (catId + "_" + colWord.imageUrl.split("/")[colWord.imageUrl.split("/").size - 1]).replace(
        " ", ""
    )
}

/**
 * Reads the active network from ConnectivityManager and is true only when one exists and is
 * connected.
 */
fun isOnline(context: Context): Boolean {
    try {
        val cm =
            context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val activeNetwork = cm.activeNetworkInfo
        return activeNetwork != null && activeNetwork.isConnected
    } catch (e: Exception) {
        e.printStackTrace()
    }
    // Only reached when the lookup threw, so a failure is reported as online.
    return true
}

/**
 * Fades the view from fully opaque to transparent over 1000 ms, with an accelerating curve.
 */
fun View.fadeOutAndHideView() {
    val fadeOut = AlphaAnimation(1f, 0f)
    fadeOut.interpolator = AccelerateInterpolator()
    fadeOut.duration = 1000
    fadeOut.setAnimationListener(object : Animation.AnimationListener {
        override fun onAnimationStart(animation: Animation) {}
        override fun onAnimationEnd(animation: Animation) {
            // Visibility changes only in onAnimationEnd, so the view stays laid out until the fade
            // completes and then stops taking space.
            visibility = View.GONE
        }

        override fun onAnimationRepeat(animation: Animation) {}
    })
    this.startAnimation(fadeOut)
}

/**
 * Hides both the status and navigation bars and lays content out behind them. The sticky immersive
 * flag lets a swipe show the bars briefly without clearing these flags.
 */
fun hideSystemUI(view: View) {
    // Enables sticky immersive mode.
    view.systemUiVisibility = (View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
            or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            or  View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
            or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide navigation bar
            or View.SYSTEM_UI_FLAG_LOW_PROFILE
            or View.SYSTEM_UI_FLAG_FULLSCREEN) // hide notification bar
}

/**
 * Gives a fixed 50 ms vibration and ignores any exception.
 */
fun Context.vibrate() {
    try {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val v: Vibrator = getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
            v.vibrate(VibrationEffect.createOneShot(50, VibrationEffect.DEFAULT_AMPLITUDE))
        } else {
            val v: Vibrator = getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
            v.vibrate(50)
        }
    } catch (e: Exception) {

    }
}


/**
 * Decodes the background asset into a BitmapDrawable, which stretches to the view's bounds. If the
 * asset cannot be opened, the current background stays.
 */
fun View.setBackgroundFromAssets(context: Context) {
    val assetManager = context.assets
    try {
        assetManager.open(getBgAssetFromFolder()).use {
            val bitmap = BitmapFactory.decodeStream(it)
            val drawable = BitmapDrawable(this.resources, bitmap)
            this.background = drawable
        }
    } catch (e: IOException) {
    }
}
/**
 * Like setBackgroundFromAssets, but it draws the same asset center-cropped instead of stretched.
 */
fun View.setBackgroundFromAssetsCrop(context: Context) {
    val assetManager = context.assets
    try {
        assetManager.open(getBgAssetFromFolder()).use {
            val bitmap = BitmapFactory.decodeStream(it)
            // Scales the bitmap to cover the bounds, centered (center-crop)
            val drawable = object : Drawable() {
                private val paint = Paint(Paint.ANTI_ALIAS_FLAG)

                override fun draw(canvas: Canvas) {
                    val bounds = bounds
                    // The larger of the two scale factors makes the bitmap cover both dimensions.
                    // For 1080x1920 bounds and a 1000x1000 bitmap, the scales are 1.08 and 1.92,
                    // so the scale is 1.92. The scaled size is 1920x1920 and left is (1080-1920)/2
                    // = -420, so the overflow is cut equally on both sides.
                    val widthScale = bounds.width().toFloat() / bitmap.width
                    val heightScale = bounds.height().toFloat() / bitmap.height
                    val scale = Math.max(widthScale, heightScale)
                    val scaledWidth = bitmap.width * scale
                    val scaledHeight = bitmap.height * scale
                    val left = (bounds.width() - scaledWidth) / 2
                    val top = (bounds.height() - scaledHeight) / 2
                    val destRect = RectF(left, top, left + scaledWidth, top + scaledHeight)
                    // A null source rect draws the whole bitmap into destRect, and the canvas
                    // clips the parts outside the bounds.
                    canvas.drawBitmap(bitmap, null, destRect, paint)
                }

                override fun setAlpha(alpha: Int) {
                    paint.alpha = alpha
                }

                override fun setColorFilter(colorFilter: ColorFilter?) {
                    paint.colorFilter = colorFilter
                }

                // Reported as translucent so the view does not treat the background as fully
                // covering what is behind it.
                override fun getOpacity(): Int {
                    return PixelFormat.TRANSLUCENT
                }
            }
            this.background = drawable
        }
    } catch (e: IOException) {
        e.printStackTrace()
    }
}

/**
 * Loads filename from inside the image asset folder, joined with '/'. It sets the decoded bitmap
 * as the image, and an unreadable asset leaves the current image.
 */
fun ImageView.setImageFromAssets(filename: String) {
    val assetManager = this.context.assets
    try {
        assetManager.open(getImageAssetFolder() + "/" + filename).use {
            val bitmap = BitmapFactory.decodeStream(it)
            val drawable = BitmapDrawable(this.resources, bitmap)
            this.setImageDrawable(drawable)
        }
    } catch (e: IOException) {
    }
}

/**
 * Reads a fixed asset path and lets IOException reach the caller. The stream is closed by use
 * before the drawable is returned.
 */
@Throws(IOException::class)
fun Context.getBitmapFromAssets(): BitmapDrawable {
    val assetManager = this.assets
    assetManager.open("toddlerbk/assets/images/bg.png").use {
        val bitmap = BitmapFactory.decodeStream(it)
        val drawable = BitmapDrawable(this.resources, bitmap)
        return drawable
    }
}

/**
 * Writes the bitmap as PNG to the app-specific external "gallery" directory. The file is named
 * IMGC_ followed by the current epoch milliseconds, so saves in different milliseconds get
 * distinct files.
 */
fun Context.saveImageToLocalThumb(bitmap: Bitmap) {
    val myTaskId = (Calendar.getInstance().time.time)
    val filetitle =
        "IMGC" + "_" + myTaskId
    try {

        val file = File(this.getExternalFilesDir("gallery"), "")
        // Creates the directory on first use. It has no effect when the directory already exists.
        file.mkdirs()
        val outFile = file.toString() + "/" + filetitle + ".png"
        var stream: FileOutputStream? = null
        stream = FileOutputStream(outFile)
        // PNG is lossless, so the quality argument of 100 does not change the output.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream)
        stream.close()
    } catch (e: java.lang.Exception) {
        e.printStackTrace()
    }
}


/**
 * Loads the URL asynchronously with Glide. The same system drawable is shown while loading and on
 * failure.
 */
fun ImageView.setImageFromUrl(imgUrl: String) {
    val requestOptions = RequestOptions()
    requestOptions.placeholder(android.R.drawable.stat_sys_headset)
    requestOptions.error(android.R.drawable.stat_sys_headset)
    Glide.with(this.context)
        .load(imgUrl)
        .apply(requestOptions)
        .into(this)
}


@Suppress("DEPRECATION")
fun Context.isMyServiceRunning(serviceClass: Class<*>): Boolean {
    val manager = getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
    // Matches by fully qualified class name against every running service the ActivityManager
    // reports, returning on the first hit.
    for (service in manager.getRunningServices(Int.MAX_VALUE)) {
        if (serviceClass.name == service.service.className) {
            return true
        }
    }
    return false
}

/**
 * Plays a 300 ms pulse on the view. The listener callbacks are empty, and any exception from
 * starting the animation is ignored.
 */
fun View.animateBounce() {
    try {
        YoYo.with(Techniques.Pulse)
            .duration(300)
            .withListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(p0: Animator) {
                }

                override fun onAnimationEnd(p0: Animator) {


                }

                override fun onAnimationCancel(p0: Animator) {

                }

                override fun onAnimationRepeat(p0: Animator) {
                }
            })
            .playOn(this)
    } catch (ex: Exception) {

    }
}

/**
 * Same as animateBounce, but it plays a wobble effect, which the name ties to error feedback.
 */
fun View.animateBounceError() {
    try {
        YoYo.with(Techniques.Wobble)
            .duration(300)
            .withListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(p0: Animator) {
                }

                override fun onAnimationEnd(p0: Animator) {


                }

                override fun onAnimationCancel(p0: Animator) {

                }

                override fun onAnimationRepeat(p0: Animator) {
                }
            })
            .playOn(this)
    } catch (ex: Exception) {

    }
}


fun Context.showToastDebug(msg: String) {
}
