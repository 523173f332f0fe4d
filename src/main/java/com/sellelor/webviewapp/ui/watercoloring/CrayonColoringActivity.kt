/*
 * Runs one scratch-to-reveal coloring round: the intent carries a JSON word item and a category
 * name, the item's colored image is downloaded and shown under a scratch card, and the user
 * scratches the overlay away. onCreate parses the extras, wires the views through initViews and,
 * when online, calls initColoringGame, which hands the loaded bitmap to ScratchOverlayLoader on a
 * main-thread coroutine scope. Scratch progress updates the percentage label and vibrates. The
 * first completion fires confetti, swaps the buttons and runs FinishedImageSaver once, guarded by
 * isScratchComplete. goNext relaunches this activity with the following item from the app's stored
 * word list, and back presses go through a confirmation dialog.
 */
package com.sellelor.webviewapp.ui.watercoloring

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.graphics.Paint
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.media.ThumbnailUtils
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Vibrator
import android.os.VibratorManager
import android.util.Log
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.FileProvider

import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.google.gson.Gson
import com.sellelor.webviewapp.R
import com.sellelor.webviewapp.app.ColorApp
import com.sellelor.webviewapp.databinding.ActivityCrayonColoringBinding
import com.sellelor.webviewapp.models.ColWord
import com.sellelor.webviewapp.utils.animateBounce
import com.sellelor.webviewapp.utils.isOnline
import com.sellelor.webviewapp.utils.setBackgroundFromAssets
import com.sellelor.webviewapp.utils.toast

import dev.skymansandy.scratchcardlayout.listener.ScratchListener
import dev.skymansandy.scratchcardlayout.ui.ScratchCardLayout

import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.net.HttpURLConnection
import java.net.MalformedURLException
import java.net.URL
import java.util.Calendar
import java.util.concurrent.TimeUnit

import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

import nl.dionsegijn.konfetti.core.Party
import nl.dionsegijn.konfetti.core.Position
import nl.dionsegijn.konfetti.core.emitter.Emitter

class CrayonColoringActivity : AppCompatActivity()
{
    /**
     * Assigned in onCreate before any view work; every helper below reads it, so none of them may
     * run before that assignment.
     */
    lateinit var binding: ActivityCrayonColoringBinding
    /**
     * Latches the first onScratchComplete call so confetti, the button swap and the image saver
     * run once even if the listener reports completion again.
     */
    var isScratchComplete = false
    /**
     * Parsed from the "dataArguments" extra; its coloredUrl is the image that initColoringGame
     * downloads.
     */
    lateinit var imageData: ColWord
    var coloredImageUrl: String = ""
    var unColoredImageUrl: String = ""

    var finalWidth = 0
    var finalHeight = 0

    /**
     * The share button passes this straight to share, so it must be assigned before that button is
     * tapped; reading an unset lateinit property throws UninitializedPropertyAccessException.
     */
    lateinit var currentBitmap: Bitmap
    /**
     * Together with category, this describes the current item; goNext overwrites both with the
     * next item before relaunching.
     */
    var dataArguments: String = ""
    var category: String = ""
    var bear = "https://t3.ftcdn.net/jpg/02/45/43/32/360_F_245433205_XErkUPGuk9xkzHVjA5Rd1GdAoZSCqkHD.jpg"

    @SuppressLint("SuspiciousIndentation")
    override fun onCreate(savedInstanceState: Bundle?)
    {
        super.onCreate(savedInstanceState)
        binding = ActivityCrayonColoringBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Keeps the display awake while the user is scratching.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        // Hides the scratch card behind the loading layout while the image downloads.
        showLoading(true)

            try
            {
                // The !! turns a missing extra into a NullPointerException, which the catch below
                // turns into a toast and finish().
                dataArguments = intent.getStringExtra("dataArguments")!!
                category = intent.getStringExtra("category")!!
                // Malformed JSON makes Gson throw JsonSyntaxException, which ends the activity the
                // same way.
                imageData = Gson().fromJson(dataArguments, ColWord::class.java)
                binding.root.setBackgroundFromAssets(applicationContext)

                // Sets the scratch brush to 80 dip wide.
                binding.scratchCard.setScratchWidthDip(80f)
                initViews()

            }catch (e:Exception)
            {
                toast(this, "Something went wrong")
                finish()
                // Returning here keeps the download from starting on an activity that is already
                // finishing.
                return
            }

            // When offline, the no-internet dialog offers a retry that calls initColoringGame
            // later.
            if (isOnline(this))
            {
                try
                {
                    initColoringGame()
                }catch (e:Exception)
                {
                    toast(this, "Something went wrong")
                }

            }else
                showNoInternet()


    }


    /**
     * isScratchComplete is left as it is. If the completion branch already ran, it does not run
     * again after a reset.
     */
    fun resetGames() {
        binding.scratchCard.resetScratch()
        binding.tvPaintProgress.text = "0%"
    }

    fun initColoringGame() {

        // Glide is given the application context, so the request follows the application's
        // lifecycle rather than this activity's.
        Glide.with(applicationContext)
            .asBitmap()
            .load(imageData.coloredUrl)
            .into(object : CustomTarget<Bitmap>() {
                override fun onResourceReady(
                    resource: Bitmap,
                    transition: Transition<in Bitmap>?
                ) {
                    // The colored bitmap sits under the scratch card, and the same bitmap is
                    // handed to the overlay loader.
                    binding.imgColor.setImageBitmap(resource)
                    // MainScope creates a fresh scope on the main dispatcher, and the loader
                    // receives that scope as its argument.
                    MainScope().launch {
                        ScratchOverlayLoader(this@CrayonColoringActivity, resource).invoke(this)
                    }

                }

                // Nothing is released here because the bitmap was passed straight to the image
                // view.
                override fun onLoadCleared(placeholder: Drawable?) {}

                // A failed download ends the round with a toast, since there is nothing to reveal.
                override fun onLoadFailed(errorDrawable: Drawable?) {
                    toast(this@CrayonColoringActivity, "Something went wrong")
                    finish()
                }
            })

    }

    fun initViews() {
        // API 31 and above get the default vibrator from VibratorManager; older versions use the
        // legacy VIBRATOR_SERVICE.
        val vibrator =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                (this.getSystemService(VIBRATOR_MANAGER_SERVICE) as VibratorManager).defaultVibrator
            } else {
                @Suppress("DEPRECATION")
                this.getSystemService(VIBRATOR_SERVICE) as Vibrator
            }


        // The percentage area doubles as a back control and routes to the exit confirmation
        // dialog.
        binding.layoutPercentage.setOnClickListener { onBackPressed() }

        binding.scratchCard.setScratchListener(object : ScratchListener {
            // Completion flips the latch, shows the Done label and the home button, hides the
            // percentage area, then saves the finished image.
            override fun onScratchComplete() {
                if (!isScratchComplete) {
                    isScratchComplete = true
                    confetti()
                    Log.e("dlkdsjfdksf", "onScratchComplete")
                    binding.tvPaintProgress.text = "Done"
                    binding.layoutPercentage.visibility = View.GONE
                    binding.clickGoHome.visibility = View.VISIBLE
                    MainScope().launch {
                        FinishedImageSaver(this@CrayonColoringActivity).invoke(this)
                    }
                }
                Log.e("dlkdsdksf", "onScratchComplete")
                // This runs on every completion callback, not only the first, and stops any pulse
                // left over from progress events.
                vibrator.cancel()

            }

            override fun onScratchProgress(
                scratchCardLayout: ScratchCardLayout,
                atLeastScratchedPercent: Int
            ) {
                Log.e("dlkdsjfdksf", atLeastScratchedPercent.toString() + " %")
                // Shows the library's at-least-scratched value as text; for example, 42 becomes
                // "42%".
                binding.tvPaintProgress.text = atLeastScratchedPercent.toString() + "%"
                Log.e("dlkdsdksf", "onScratchProgress")
                @Suppress("DEPRECATION")
                vibrator.vibrate(100)

            }

            override fun onScratchStarted() {
                Log.e("dlkdsdksf", "onScratchStarted")
            }
        })
        // The touch listener receives the same vibrator instance used by the scratch callbacks.
        binding.scratchCard.setOnTouchListener(ScratchTouchListener(vibrator))

        binding.clickGoHome.setOnClickListener { finish() }

        binding.clickGoNext.setOnClickListener {
            goNext()
        }

        // Plays the bounce animation on the tapped view, then shares currentBitmap.
        binding.clickShare.setOnClickListener { view ->
            view.animateBounce()

            share(currentBitmap)

        }
    }

    /**
     * Opens the item after the current category in the stored list and wraps to the first item.
     * With words A, B, C and category B, the loop checks i = 0 and 1, matches B at i = 1, and
     * launches C. With category C, nothing matches, so A is launched.
     */
    fun goNext() {
        // The offline check comes before the loading layout appears, so an offline tap only shows
        // a toast.
        if (!isOnline(this)) {
            toast(this, getString(R.string.no_internet))
            return
        }
        showLoading(true)
        val words: ArrayList<ColWord> = ColorApp.appPref.colorMainData.words
        val defaultCategory = words[0].name
        val defaultDataArguments = Gson().toJson(words[0]).toString()

        // Stopping one short of the last index keeps words[i + 1] in range.
        val size: Int = words.size - 1
        for (i in 0 until size) {
            if (words[i].name == category) {
                category = words[i + 1].name
                dataArguments = Gson().toJson(words[i + 1]).toString()
                if (isOnline(this)) {
                    val intent = Intent(applicationContext, CrayonColoringActivity::class.java)
                    intent.putExtra("category", category)
                    intent.putExtra("dataArguments", dataArguments)
                    // Suppresses the transition between the two instances, and finish() below
                    // leaves only the new one on the back stack.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)
                    startActivity(intent)
                    finish()
                    return
                }
            }
        }
        // Reached when the current category is the last entry or is not in the list; the round
        // wraps to the first item.
        category = defaultCategory
        dataArguments = defaultDataArguments
        if (isOnline(this)) {
            val intent = Intent(applicationContext, CrayonColoringActivity::class.java)
            intent.putExtra("category", category)
            intent.putExtra("dataArguments", dataArguments)
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)
            startActivity(intent)
            finish()
        }
    }



    fun initGam2() {


    }

    /**
     * Hides the percentage area, the home and share buttons, and the confetti view.
     */
    fun hideButtons() {
        binding.layoutPercentage.visibility = View.GONE
        binding.clickGoHome.visibility = View.GONE
        binding.clickShare.visibility = View.GONE
        binding.konfettiView.visibility = View.GONE
    }

    /**
     * Switches to the end-of-round controls: home, share, next and confetti become visible, while
     * the percentage area and back arrow are hidden.
     */
    fun setFinishedView() {

        binding.layoutPercentage.visibility = View.GONE
        binding.clickGoHome.visibility = View.VISIBLE
        binding.clickShare.visibility = View.VISIBLE
        binding.konfettiView.visibility = View.VISIBLE
        binding.clickGoNext.visibility = View.VISIBLE
        binding.imgBackArrow.visibility = View.GONE
    }



    /**
     * Writes the bitmap as a PNG under cacheDir/images and offers it to other apps through a
     * FileProvider content URI.
     */
    fun share(bitmap: Bitmap) {
        // The name comes from Date.toString(), so it differs in format from the millisecond-based
        // names used by saveImageToLocal.
        val fileName = "IMG_" + Calendar.getInstance().time
        try {
            val cachePath = File(this.cacheDir, "images")
            cachePath.mkdirs() // don't forget to make the directory
            val stream =
                FileOutputStream(cachePath.toString() + "/" + fileName + ".png")
            // PNG is lossless, so the quality value of 100 is ignored by the compressor.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream)
            stream.close()
        } catch (e: IOException) {
            e.printStackTrace()
            // On a write failure the method returns before any URI or intent is built.
            return
        }
        val imagePath = File(this.cacheDir, "images")
        val newFile = File(imagePath, "$fileName.png")
        // The authority ColorApp.FILE_PROVIDER must match a manifest provider whose paths cover
        // cacheDir/images; otherwise getUriForFile throws IllegalArgumentException.
        val uriToImage: Uri? = FileProvider.getUriForFile(applicationContext, ColorApp.FILE_PROVIDER, newFile)
        Log.e("kjchkdjh", "" + newFile.absolutePath)
        if (uriToImage != null) {
            var shareMessage: String? = getString(R.string.screenshot_share_message)
            // Appends ColorApp.app_share_url followed by this app's package name to the share
            // text.
            shareMessage += "\n " + ColorApp.app_share_url + packageName
            val shareIntent = Intent()
            shareIntent.action = Intent.ACTION_SEND
            // The read grant lets the receiving app open the content URI.
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            shareIntent.setDataAndType(uriToImage, contentResolver.getType(uriToImage))
            shareIntent.putExtra(Intent.EXTRA_TEXT, shareMessage)
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name))
            shareIntent.putExtra(Intent.EXTRA_STREAM, uriToImage)
            startActivity(
                Intent.createChooser(
                    shareIntent,
                    getString(R.string.choose_an_app)
                )
            )
        }
    }

    /**
     * INVISIBLE, unlike GONE, keeps the scratch card's layout space while the loading layout
     * covers it.
     */
    fun showLoading(stat: Boolean) {
        if (stat) {
            binding.loadingLayout.visibility = View.VISIBLE
            binding.scratchCard.visibility = View.INVISIBLE
        } else {
            binding.loadingLayout.visibility = View.GONE
            binding.scratchCard.visibility = View.VISIBLE
        }
    }

    /**
     * Saves the full PNG in the app's external "gallery" directory and a thumbnail with the same
     * file name in "gallery/thumb", so the two can be paired by name.
     */
    fun saveImageToLocal(bitmap: Bitmap) {
        val fileName = "IMGC_" + Calendar.getInstance().time.time

        try {
            val cachePath = File(getExternalFilesDir("gallery"), "")
            cachePath.mkdirs()
            val thumbPath = File(getExternalFilesDir("gallery"), "thumb")
            thumbPath.mkdir()
            val stream =
                FileOutputStream(cachePath.toString() + "/" + fileName + ".png")
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream)
            stream.close()
            // Decodes the saved file back and uses extractThumbnail to scale and center-crop it to
            // 180 by 150 pixels.
            val thumb =
                ThumbnailUtils.extractThumbnail(
                    BitmapFactory.decodeFile("$cachePath/$fileName.png"),
                    180,
                    150
                )
            val tumbStream = FileOutputStream(
                thumbPath.toString() + "/" + fileName + ".png"
            )
            thumb.compress(Bitmap.CompressFormat.PNG, 100, tumbStream)
            tumbStream.close()
        } catch (e: Exception) {
            // Any failure is only printed, so a full image may exist without its thumbnail.
            e.printStackTrace()
        }

    }

    /**
     * The view must already be laid out; a width or height of 0 makes createBitmap throw
     * IllegalArgumentException.
     */
    fun screenShot(view: View): Bitmap {
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        view.draw(canvas)
        return bitmap
    }

    fun confetti() {
        val list = listOf(
            16572810,
            16740973,
            16003181,
            11832815
        )
        // Emits up to 100 particles spread over 100 ms.
        val emitterConfig = Emitter(100, TimeUnit.MILLISECONDS).max(100)


        // Launches a burst in every direction (spread 360) from half the view's width and 30% of
        // its height, with speeds from 0 to 30 and damping 0.9.
        binding.konfettiView.start(
            Party(
                speed = 0f,
                maxSpeed = 30f,
                damping = 0.9f,
                spread = 360,
                colors = list,
                emitter = emitterConfig,
                position = Position.Relative(0.5, 0.3),
            )
        )
    }


    fun shake() {
    }



    /**
     * Draws the source through a color matrix with saturation 0 onto a new ARGB_8888 bitmap of the
     * same size, removing all color while keeping the alpha channel.
     */
    fun toGrayscale(bmpOriginal: Bitmap): Bitmap {
        val width: Int
        val height: Int
        height = bmpOriginal.height
        width = bmpOriginal.width
        val bmpGrayscale =
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val c = Canvas(bmpGrayscale)
        val paint = Paint()
        val cm = ColorMatrix()
        cm.setSaturation(0f)
        val f = ColorMatrixColorFilter(cm)
        paint.colorFilter = f
        c.drawBitmap(bmpOriginal, 0f, 0f, paint)
        return bmpGrayscale
    }

    /**
     * Makes a blocking network call, so it must run off the main thread or Android throws
     * NetworkOnMainThreadException. It returns null when the stream cannot be decoded, and it
     * disconnects in finally even if reading fails.
     */
    @Throws(MalformedURLException::class, IOException::class)
    fun drawable_from_url(url: String?): Bitmap? {
        val connection = URL(url).openConnection() as HttpURLConnection
        connection.setRequestProperty("User-agent", "Mozilla/4.0")
        try {
            connection.connect()
            val `is` = connection.inputStream
            return `is`.use { BitmapFactory.decodeStream(it) }
        } finally {
            connection.disconnect()
        }
    }

    /**
     * A back press always shows the confirmation dialog instead of finishing directly.
     */
    override fun onBackPressed() {
            exitPopup()

    }

    /**
     * Reuses the shared confirmation layout with the app name hidden; Discard finishes the
     * activity and Cancel only closes the dialog.
     */
    fun exitPopup() {
        val builder = AlertDialog.Builder(this)
        val inflater = this.layoutInflater
        val dialogView: View =
            inflater.inflate(R.layout.dialogue_confirm, null)
        builder.setView(dialogView)
        val btnAgree = dialogView.findViewById<Button>(R.id.btnExit)
        val btnCancel = dialogView.findViewById<Button>(R.id.btnCancel)
        val alertText = dialogView.findViewById<TextView>(R.id.alertText)
        dialogView.findViewById<TextView>(R.id.appName).visibility = View.INVISIBLE
        btnCancel.text = getString(R.string.cancel)
        btnAgree.text = getString(R.string.discard)
        alertText.text = getString(R.string.do_you_want_to_exit_color)
        val alertDialog = builder.create()
        try {
            // A transparent window background lets the inflated layout's own shape show; a null
            // window is caught and ignored.
            alertDialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        } catch (e: Exception) {
        }
        btnAgree.setOnClickListener {
            finish()
        }
        btnCancel.setOnClickListener {
            alertDialog.dismiss()
        }

        alertDialog.show()
    }



    fun dpToPx(dp: Int): Int {
        // The result is truncated. At density 2.0, 10 dp becomes 20 px, and at 1.5, 3 dp gives
        // 4.5, which becomes 4.
        return (dp * resources.displayMetrics.density).toInt()
    }
    fun pxToDp(px: Int): Int {
        // At density 2.0, 25 px gives 12.5, which truncates to 12.
        return (px / resources.displayMetrics.density).toInt()
    }

    // Enlarges the value by 45%
    fun toPercZoom(value: Int): Int {
        // Uses integer math, so 100 becomes 145, but 10 becomes 14 because 450/100 truncates to 4.
        return value + value*45/100
    }

    /**
     * First checks for a connected Wi-Fi or mobile network, then requires an HTTP 200 response.
     * The call blocks, so it belongs off the main thread, and a null context throws at the !!.
     */
    fun isInternetOn(context: Context?): Boolean {
        if (isMobileOrWifiConnectivityAvailable(context!!)) {
            return try {
                val url = URL("http://www.google.com")
                val urlc = url.openConnection() as HttpURLConnection
                urlc.setRequestProperty("User-Agent", "Test")
                urlc.setRequestProperty("Connection", "close")
                // This timeout covers only establishing the connection, not waiting for the
                // response.
                urlc.connectTimeout = 1500
                urlc.connect()
                (urlc.responseCode == 200).also { urlc.disconnect() }
            } catch (e: Exception) {
                false
            }
        }
        return false
    }

    /**
     * Returns true if any network reported as WIFI or MOBILE is connected; any exception leaves
     * the result false.
     */
    fun isMobileOrWifiConnectivityAvailable(ctx: Context): Boolean {
        var connected = false
        try {
            var connectivity = ctx
                .getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val networkInfo = connectivity.allNetworkInfo
            for (info in networkInfo) {
                if (info.typeName.equals("WIFI", ignoreCase = true)) if (info.isConnected) connected =
                    true
                if (info.typeName.equals("MOBILE", ignoreCase = true)) if (info.isConnected) connected =
                    true
            }
        } catch (e: java.lang.Exception) {
        }
        return connected
    }


    /**
     * The dialog cannot be dismissed by back or outside touches, so Retry and Cancel are the only
     * ways out. Retry does nothing while still offline, and the dialog stays open.
     */
    fun showNoInternet() {
        val builder = AlertDialog.Builder(this)
        val inflater = this.layoutInflater
        val dialogView = inflater.inflate(R.layout.no_internet, null)
        builder.setView(dialogView)

        val btnRetry = dialogView.findViewById<Button>(R.id.btnRetry)
        val btnCancel = dialogView.findViewById<Button>(R.id.btnCancel)

        val alertDialog = builder.create()
        alertDialog.setCancelable(false)
        btnRetry.setOnClickListener {

            if (isOnline(this)) {
                alertDialog.dismiss()
                // Once online, the download starts from the beginning, just as onCreate would have
                // started it.
                initColoringGame()
            }
        }
        btnCancel.setOnClickListener {
            finish()
        }

        try {
            alertDialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        } catch (e: java.lang.Exception) {
        }

        alertDialog.show()
    }

}
