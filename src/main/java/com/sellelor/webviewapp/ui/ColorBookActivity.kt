/*
 * Hosts a coloring or puzzle page in a WebView and acts as the native side of a URL-based command
 * channel with it. initializeWebView builds the page URL from the language, stored prices, premium
 * flag, category and image index. When the page finishes loading, it pushes the current word JSON
 * and the store data in through evaluateJavascript. Each URL the page navigates to is decoded and
 * matched against command substrings: save progress, go back, screenshot, share, next or previous
 * puzzle, settings and buy. Navigation methods keep category, dataArguments, colWord, saveId and
 * currentPuzzleIndex in step. A billing client restores purchases at startup and restarts the
 * process after a successful purchase. onCreate must parse the intent extras before the page is
 * loaded, because the load reads them.
 */
package com.sellelor.webviewapp.ui

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.media.ThumbnailUtils
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Button
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.FileProvider

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.PurchasesUpdatedListener
import com.google.android.exoplayer2.ExoPlayer
import com.google.gson.Gson
import com.google.gson.JsonParser
import com.jakewharton.processphoenix.ProcessPhoenix
import com.sellelor.webviewapp.R
import com.sellelor.webviewapp.app.ColorApp
import com.sellelor.webviewapp.databinding.ActivityMainBinding
import com.sellelor.webviewapp.models.ColWord
import com.sellelor.webviewapp.models.ColorSaveData
import com.sellelor.webviewapp.ui.language.ContextUtils
import com.sellelor.webviewapp.ui.purchase.ColPurchaseItem
import com.sellelor.webviewapp.ui.purchase.PremiumHelper
import com.sellelor.webviewapp.ui.purchase.getProductIdFromOriginalJson
import com.sellelor.webviewapp.utils.PurchasePref
import com.sellelor.webviewapp.utils.getSaveId
import com.sellelor.webviewapp.utils.hideSystemUI
import com.sellelor.webviewapp.utils.isOnline
import com.sellelor.webviewapp.utils.setWebSettings
import com.sellelor.webviewapp.utils.toast
import com.sellelor.webviewapp.utils.vibrate

import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.net.URLDecoder
import java.net.URLEncoder
import java.util.Calendar
import java.util.Timer
import java.util.concurrent.TimeUnit

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import nl.dionsegijn.konfetti.core.Party
import nl.dionsegijn.konfetti.core.Position
import nl.dionsegijn.konfetti.core.emitter.Emitter

/**
 * Full-screen activity that owns one WebView session plus the billing connection; the page drives
 * it through intercepted URLs, and the activity answers by calling JavaScript functions such as
 * getData, createStore and loadNextImage.
 */
class ColorBookActivity : AppCompatActivity() {
    lateinit var binding: ActivityMainBinding
    lateinit var player: ExoPlayer
    /**
     * Read by the share command; being lateinit, reading it before anything assigns it throws, and
     * the share branch's catch absorbs that.
     */
    lateinit var currentBitmap: Bitmap
    lateinit var billingClient: BillingClient
    /**
     * Created before the billing client because the builder takes it as the purchase callback.
     */
    lateinit var purchasesUpdatedListener: PurchasesUpdatedListener
    /**
     * Parsed from dataArguments and rebuilt whenever that text changes, because saveId and
     * saveProgressTODb read the image URL from this object.
     */
    lateinit var colWord: ColWord

    /**
     * Only read in this class, to choose between two logging branches for non-premium users and in
     * a log line of goNext.
     */
    var currentColorIndex = 0
    /**
     * JSON text of the current word, pasted unquoted into "getData(...)", so it must stay a valid
     * JavaScript object literal.
     */
    var dataArguments = ""
    /**
     * Name of the current word; it is the lookup key that next and previous navigation search the
     * word list by, and it is sent URL-encoded as catId.
     */
    var category = ""
    var categoryId = ""
    /**
     * Appended to the page URL without encoding; goNext sets it to the 1-based position of the
     * word it moves to.
     */
    var imgIndex = ""
    /**
     * Decides what the back button does: true asks for confirmation first. A screenshot sets it
     * false, while back-to-edit and load-next set it true again.
     */
    var isEditMode: Boolean = true
    /**
     * -1 means the position of the current word in the list is not yet known; gotoNextPuzzle and
     * gotoPrevPuzzle resolve it by matching category against word names.
     */
    var currentPuzzleIndex = -1
    /**
     * Last payload the page sent after "/action/save-progress/"; it is stored as the progress data
     * in ColorSaveData.
     */
    var colorSaveJsonData = ""
    /**
     * Key for saved progress, derived from colWord and categoryId; it is recomputed every time
     * colWord changes.
     */
    var saveId = ""

    /**
     * Wraps the base context with the locale from app preferences, so resources resolve in the
     * chosen language before onCreate runs.
     */
    override fun attachBaseContext(newBase: Context) {
        val lang = ColorApp.appPref.currentLanguage.code
        val context = ContextUtils.updateLocale(newBase, lang)
        super.attachBaseContext(context)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val languageCode = ColorApp.appPref.currentLanguage.code
        // Applies the locale to the activity itself as well; the returned context is not used
        // here.
        ContextUtils.updateLocale(this, languageCode)

        window.decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                or View.SYSTEM_UI_FLAG_FULLSCREEN)

        hideSystemUI(window.decorView)

        binding = ActivityMainBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Keeps the display awake for the whole time this activity is in the foreground.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

        // Alias for the activity, used inside the listener lambdas and the anonymous object, where
        // `this` would not refer to the activity.
        val that=this
        // On an OK result it toasts, re-queries purchases and restarts the whole process, so every
        // screen reloads with the new premium state. Any other response code is only logged.
        purchasesUpdatedListener =
            PurchasesUpdatedListener { billingResult, purchases ->
                Log.e("alkxjhlds", billingResult.toString())

                if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                    Log.i(
                        "ingResultdebugM",
                        "launchPurchaseFlow result " + billingResult.toString()
                    )

                    toast(that,getString(R.string.purchase_successful))
                    PremiumHelper(that, billingClient).queryPurchases(false)
                    ProcessPhoenix.triggerRebirth(applicationContext)
                }
            }

        billingClient = BillingClient.newBuilder(applicationContext)
            .setListener(purchasesUpdatedListener)
            .enablePendingPurchases()
            .build()

        // The connection is set up asynchronously. Only after an OK setup does it load the
        // one-time product list and try to restore earlier purchases.
        billingClient.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(billingResult: BillingResult) {
                if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                    // The BillingClient is ready. You can query purchases here.
                    PremiumHelper(that, billingClient).getOneTimePurchaseList()
                    checkAndRestore()
                }
            }

            override fun onBillingServiceDisconnected() {

            }
        })

        // A missing dataArguments or category extra makes `!!` throw, and JSON that Gson cannot
        // map throws too. Both land in the catch, which closes the activity. categoryId and
        // imgIndex fall back to empty strings.
        try {
            dataArguments = intent.getStringExtra("dataArguments")!!
            category = intent.getStringExtra("category")!!
            categoryId = intent.getStringExtra("categoryId") ?: ""

            imgIndex = intent.getStringExtra("imgIndex") ?: ""

            val gson = Gson()
            colWord = gson.fromJson(dataArguments, ColWord::class.java)
            saveId = getSaveId(colWord, categoryId)

            Log.e("saveIdwer3", "first-> " + saveId)

            Log.e("alksdjdlsa", "dataArguments -> " + dataArguments.toString())
            Log.e("alksdjdlsa1", "category -> " + category.toString())
            // The page is loaded only when online; otherwise a blocking retry dialog is shown
            // instead.
            if (isOnline(this@ColorBookActivity)) {

                initializeWebView()
            } else {
                showNoInternet()
            }
        } catch (e: Exception) {
            Log.e("asdjasd", e.message.toString())
            e.printStackTrace()
            finish()
        }
    }

    @SuppressLint("NewApi")
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        hideSystemUI(window.decorView)
        window.decorView.setOnSystemUiVisibilityChangeListener { hideSystemUI(window.decorView) }
    }

    override fun onResume() {
        super.onResume()
        hideSystemUI(window.decorView)
    }

    override fun onDestroy() {
        super.onDestroy()

    }

    override fun onPause() {
        super.onPause()
    }

    /**
     * Sets up a fresh WebViewClient and reloads the whole page. It runs from onCreate, the retry
     * button, goNext and purchase restore, and each call replaces the previous client.
     */
    private fun initializeWebView() {

        // Captured once for the URL query. The createStore call in onPageFinished reads the
        // preference again when the page finishes loading.
        val purchasePricesList =
            PurchasePref(applicationContext).purchaseProductsListArray.toString()

        binding.webview.visibility = View.VISIBLE
        binding.webview.setWebSettings()
        binding.webview.webChromeClient = ColorBookWebChromeClient()
        binding.webview.webViewClient = object : WebViewClient() {
            @SuppressLint("ObsoleteSdkInt")
            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)

                // Starts loading saved data in a coroutine; this callback does not wait for it
                // before sending getData.
                checkSavedData()


                // dataArguments is inserted as a raw literal, for example getData({"name":"x"}),
                // so the page receives an object rather than a string.
                binding.webview.evaluateJavascript("getData($dataArguments);", null)

                Log.e("sdljkfhldsfuu", dataArguments.toString())
                Log.e("dskjfadf", "getData($dataArguments)")

                binding.webview.evaluateJavascript(
                    "createStore(${PurchasePref(applicationContext).purchaseProductsListArray});",
                    null
                )

                // Premium users get every category unlocked through the page's unlockCat function;
                // for other users both branches only log.
                if (PurchasePref(applicationContext).isPremium()) {
                    binding.webview.evaluateJavascript("unlockCat(['all'])", null)
                } else {
                    Log.e("askldj", "here 264")
                    if (currentColorIndex != 0) {
                        Log.e("askldj", "here not zero, showing premium")

                    } else {
                        Log.e("askldj", "index is zero " + currentColorIndex)
                    }
                }

            }

            @SuppressLint("ObsoleteSdkInt")
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                Log.e("urlDeeplinkStatus121", url.toString())

                url.contains("/checkVideoFav/")
                return true
            }


            @SuppressLint("ObsoleteSdkInt")
            override fun shouldOverrideUrlLoading(
                view: WebView?,
                request: WebResourceRequest?
            ): Boolean {

                overrideUrlLoad(request!!.url.toString())
                return super.shouldOverrideUrlLoading(view, request)
            }


            // Each command is a separate substring test, not an else-if chain, so one URL can fire
            // several commands. The tests run in the order written.
            fun overrideUrlLoad(urlEncoded: String) {

                // Percent-decodes the URL as UTF-8, also turning '+' into a space. A malformed '%'
                // escape makes decode throw.
                val result = URLDecoder.decode(urlEncoded, "UTF-8")
                Log.e("urlDeeplinkSdftatusd", result.toString())
                if (result.toString().contains("/action/save-progress/")) {
                    try {
                        // For example, ".../action/save-progress/{"a":1}" splits into two parts,
                        // and the second, {"a":1}, is kept. If the marker appears twice, there are
                        // three parts and the old payload stays.
                        val saveData = result.toString().split("/action/save-progress/")
                        if (saveData.size == 2) {
                            colorSaveJsonData = saveData[1]
                        }
                    } catch (e: java.lang.Exception) {
                        Log.e("skladdad", e.message.toString())
                        e.printStackTrace()
                    }


                }


                // Leaves right away, without the confirmation dialog the back button shows in edit
                // mode.
                if (result.toString().contains("/action/go-back")) {
                    applicationContext.vibrate()
                    finish()
                }
                // Leaves edit mode, so a later back press exits without asking. It schedules the
                // screenshot task on a named, non-daemon timer thread 1000 ms from now and starts
                // confetti immediately.
                if (result.toString().contains("/takescreenshot")) {
                    isEditMode = false
                    Log.e("urlDeeplinkSdftatusd", "TAKE SCREENSHOT")

                    applicationContext.vibrate()
                    val timer = Timer(
                        "SettingUp",
                        false
                    )
                    timer.schedule(ScheduledScreenshotTask(this@ColorBookActivity, timer), 1000)
                    confetti()
                }
                if (result.toString().contains("/back-to-edit")) {
                    isEditMode = true
                }
                if (result.toString().contains("/load-next")) {
                    // For these two package names it restarts this activity with the same word,
                    // category and categoryId; imgIndex is not passed, so it becomes empty. Other
                    // packages advance in place through goNext.
                    if (packageName == "jigsaw.games.puzzles" || packageName == "christmas.games.jigsaw.puzzles") {
                        val intent = Intent(applicationContext, ColorBookActivity::class.java)
                        intent.putExtra("dataArguments", dataArguments)
                        intent.putExtra("category", category)
                        intent.putExtra("categoryId", categoryId)
                        Log.e("currentcat", "->intent " + category)
                        startActivity(intent)
                        finish()
                    } else {
                        isEditMode = true
                        applicationContext.vibrate()
                        goNext()
                    }
                }
                if (result.toString().contains("/get-previous")) {
                    gotoPrevPuzzle()
                }
                if (result.toString().contains("/get-next")) {
                    gotoNextPuzzle()
                }
                if (result.toString().contains("/sharescreenshot")) {

                    applicationContext.vibrate()

                    Log.e("urlDeeplinkSdftatusdf", "SHARE SCREENSHOT")
                    try {
                        // A failed share, including an unassigned currentBitmap, is swallowed by
                        // the empty catch below.
                        if (currentBitmap != null) {
                            share(currentBitmap)
                        }
                    } catch (e: java.lang.Exception) {

                    }

                }
                // Settings open and close by calling back into the page's own show and hide
                // functions.
                if (result.toString().contains("/open-settings")) {
                    binding.webview.evaluateJavascript("showSettings();", null)
                }
                if (result.toString().contains("/close-settings")) {
                    binding.webview.evaluateJavascript("hideSettings();", null)
                }



                if (result.toString().contains("/get-next.OLD")) {

                    val colWordArray = ColorApp.appPref.colorMainData.words
                    for (i in 0 until colWordArray.size - 1) {
                        Log.e("flksdflkd", "size-> " + colWordArray.size.toString() + "  i = " + i)
                        if (colWordArray[i].name == category) {

                            if (i < colWordArray.size - 1) {
                                Log.e("fjsfkhjdf", "111111")
                                category = colWordArray[i + 1].name
                                dataArguments = Gson().toJson(colWordArray[i + 1]).toString()
                                Log.e("currentcat", category.toString())
                                val current = Gson().toJson(colWordArray[i + 1])

                                binding.webview.evaluateJavascript(
                                    "loadNextImage($current);",
                                    null
                                )


                                return
                            } else {
                                Log.e("fjsfkhjdf", "2222222")

                            }
                        } else if (i == colWordArray.size - 2) {
                            category = colWordArray[0].name
                            dataArguments = Gson().toJson(colWordArray[0]).toString()

                            val current = Gson().toJson(colWordArray[0])
                            binding.webview.evaluateJavascript("loadNextImage($current);", null)
                            return
                        } else {

                            Log.e("fjsfkhjdf", "333333")

                        }
                    }

                }

                if (result.toString().contains("/get-previous.OLD")) {
                    val colWordArray = ColorApp.appPref.colorMainData.words

                    for (i in 0 until colWordArray.size - 1) {
                        Log.e("flksdflkd", "size-> " + colWordArray.size.toString() + "  i = " + i)
                        Log.e("fjsfkhjdf", "111111")
                        if (colWordArray[i].name == category) {

                            if (i > 0) {
                                Log.e("fjsfkhjdf", "222222")
                                category = colWordArray[i - 1].name
                                dataArguments = Gson().toJson(colWordArray[i - 1]).toString()
                                Log.e("currentcat", category.toString())
                                val current = Gson().toJson(colWordArray[i - 1])

                                binding.webview.evaluateJavascript(
                                    "loadNextImage($current);",
                                    null
                                )

                                return
                            } else {
                                Log.e("fjsfkhjdf", "3333333")

                                category =
                                    colWordArray[colWordArray.size - 1].name
                                dataArguments =
                                    Gson().toJson(colWordArray[colWordArray.size - 1]).toString()

                                val current =
                                    Gson().toJson(colWordArray[colWordArray.size - 1])
                                binding.webview.evaluateJavascript(
                                    "loadNextImage($current);",
                                    null
                                )

                                return
                            }
                        } else {
                            Log.e("fjsfkhjdf", "444444")

                        }
                    }

                }

                // Matched anywhere in the URL. Premium users only get a toast; otherwise the
                // purchase flow is launched, and any exception it throws is ignored.
                if (result.toString().contains("buy-item/")) {
                    if (!PurchasePref(applicationContext).isPremium()) {


                        try {
                            PremiumHelper(this@ColorBookActivity, billingClient).checkAndLaunchIap()
                        } catch (e: java.lang.Exception) {

                        }
                    } else {
                        toast(
                            this@ColorBookActivity,
                            resources.getString(R.string.already_purchased)
                        )
                    }
                }


                Log.e(
                    "urlDeeplinkSdftatusd",
                    result.toString()
                )
            }

        }

        // The premium state goes to the page as "1" or "0".
        val isPremiumParam = if (PurchasePref(applicationContext).isPremium()) "1" else "0"
        val lang = ColorApp.appPref.currentLanguage.code

        // preprice and catId are URL-encoded, while lang and imgIndex are appended as they are.
        // "&android" is a bare flag parameter with no value.
        binding.webview.loadUrl(
            getWebPage()["game"]
                    + "?lang=" + lang
                    + "&preprice=" + URLEncoder.encode(purchasePricesList, "UTF-8")
                    + "&isPremium=" + isPremiumParam
                    + "&catId=" + URLEncoder.encode(category, "UTF-8")
                    + "&android&imgIndex=" + imgIndex

        )

        Log.e("afdskjsghkfd", URLDecoder.decode(binding.webview.url, "utf-8").toString())
        Log.e("dskjfadf", URLDecoder.decode(binding.webview.url, "utf-8").toString())


    }


    /**
     * Draws the view at its current size into an ARGB_8888 bitmap, which uses 4 bytes per pixel:
     * 1080x2340 takes about 10.1 MB. Before layout the width or height is 0, and createBitmap
     * throws.
     */
    fun screenShot(view: View): Bitmap {
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        view.draw(canvas)
        return bitmap
    }


    /**
     * Moves to the next word and wraps around. With 5 words, index 2 goes to 3 and index 4 goes
     * back to 0. Only loadNextImage is called, so the page is not reloaded. Any exception, such as
     * an empty word list, closes the activity.
     */
    fun gotoNextPuzzle() {

        try {
            val colWordArray = ColorApp.appPref.colorMainData.words

            if (currentPuzzleIndex != -1) {
                Log.e("flksdflkddflow", "else here")

                Log.e(
                    "flksdflkd",
                    "currentPuzzleIndex-> " + currentPuzzleIndex.toString() + " colWordArray.size = " + colWordArray.size
                )
                if (currentPuzzleIndex < colWordArray.size - 1) {
                    Log.e("flksdflkddflow", "else here 11")
                    currentPuzzleIndex += 1
                    category = colWordArray[currentPuzzleIndex].name
                    dataArguments = Gson().toJson(colWordArray[currentPuzzleIndex]).toString()

                    val current = Gson().toJson(colWordArray[currentPuzzleIndex])
                    Log.e("flksdflkddflow", "Loading [$current]")

                    binding.webview.evaluateJavascript(
                        "loadNextImage($current);",
                        null
                    )


                } else {
                    Log.e("flksdflkddflow", "else here 00")
                    currentPuzzleIndex = 0
                    category = colWordArray[0].name
                    dataArguments = Gson().toJson(colWordArray[currentPuzzleIndex]).toString()

                    val current = Gson().toJson(colWordArray[currentPuzzleIndex])

                    binding.webview.evaluateJavascript(
                        "loadNextImage($current);",
                        null
                    )

                }
            } else {
                Log.e("flksdflkddflow", "here -1")
                // First call while the index is still unknown: find the current word by name, then
                // advance with the same wrap-around. If no name matches, nothing loads and the
                // fields keep their values.
                for (i in 0 until colWordArray.size) {
                    Log.e(
                        "flksdflkd",
                        "size-> " + (colWordArray.size - 1).toString() + "  i = " + i
                    )
                    if (colWordArray[i].name == category) {
                        currentPuzzleIndex = i
                        Log.e("flksdflkdd", " MATCH " + currentPuzzleIndex.toString() + " -> " + i)

                        if (currentPuzzleIndex < colWordArray.size - 1) {

                            currentPuzzleIndex += 1

                        } else if (currentPuzzleIndex == colWordArray.size - 1) {
                            currentPuzzleIndex = 0
                        }

                        category = colWordArray[currentPuzzleIndex].name
                        dataArguments = Gson().toJson(colWordArray[currentPuzzleIndex]).toString()
                        val current = Gson().toJson(colWordArray[currentPuzzleIndex])

                        binding.webview.evaluateJavascript("loadNextImage($current);", null)
                        break
                    }
                }

            }
            // Rebuilds colWord and saveId from the new dataArguments, so later saves are keyed to
            // the puzzle now shown.
            colWord = Gson().fromJson(dataArguments, ColWord::class.java)
            saveId = getSaveId(colWord, categoryId)
        } catch (e: java.lang.Exception) {
            finish()
        }

    }

    /**
     * Moves to the previous word and wraps around: index 0 goes to the last index, and index 3
     * goes to 2. An unknown index is first resolved with indexOfFirst by name. Exceptions close
     * the activity.
     */
    fun gotoPrevPuzzle() {

        try {
            val colWordArray = ColorApp.appPref.colorMainData.words
            if (currentPuzzleIndex == -1) currentPuzzleIndex = colWordArray.indexOfFirst { it.name == category }

            if (currentPuzzleIndex != -1) {
                if (currentPuzzleIndex > 0) {
                    currentPuzzleIndex -= 1
                    category = colWordArray[currentPuzzleIndex].name
                    dataArguments = Gson().toJson(colWordArray[currentPuzzleIndex]).toString()
                    val current = Gson().toJson(colWordArray[currentPuzzleIndex])
                    binding.webview.evaluateJavascript("loadNextImage($current);", null)
                } else {
                    currentPuzzleIndex = colWordArray.size - 1
                    category = colWordArray[currentPuzzleIndex].name
                    dataArguments = Gson().toJson(colWordArray[currentPuzzleIndex]).toString()
                    val current = Gson().toJson(colWordArray[currentPuzzleIndex])
                    binding.webview.evaluateJavascript("loadNextImage($current);", null)

                }
            } else {
                // Reached only when no word has the current name, so this loop finds no match
                // either and nothing is loaded.
                for (i in 0 until colWordArray.size - 1) {
                    Log.e("flksdflkd", "size-> " + colWordArray.size.toString() + "  i = " + i)
                    if (colWordArray[i].name == category) {
                        currentPuzzleIndex = i
                        if (i < colWordArray.size - 1) {
                            category = colWordArray[i - 1].name
                            dataArguments = Gson().toJson(colWordArray[i - 1]).toString()
                            val current = Gson().toJson(colWordArray[i - 1])
                            binding.webview.evaluateJavascript("loadNextImage($current);", null)

                            break
                        }
                    }
                }

            }
            colWord = Gson().fromJson(dataArguments, ColWord::class.java)
            saveId = getSaveId(colWord, categoryId)
        } catch (e: java.lang.Exception) {
            finish()
        }

    }

    /**
     * Writes the bitmap as a PNG under cacheDir/images, exposes it through the FileProvider and
     * opens a share chooser with text, a subject and the image stream.
     */
    fun share(bitmap: Bitmap) {
        val timestamp = Calendar.getInstance().time
        // The name comes from Date.toString, which has one-second resolution, so two shares within
        // the same second write to the same file.
        val fileName = "IMG_$timestamp"
        try {
            val file = File(cacheDir, "images")
            file.mkdirs()
            val stream = FileOutputStream("$file/$fileName.png")
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream)
            stream.close()
        } catch (e: IOException) {
            e.printStackTrace()
        }
        val file = File(cacheDir, "images")
        val image = File(file, "$fileName.png")


        // FileProvider throws if this path lies outside the paths configured for the provider
        // authority.
        val uri = FileProvider.getUriForFile(
            applicationContext,
            ColorApp.FILE_PROVIDER,
            image
        )
        Log.e("kjchkdjh", image.absolutePath.toString())
        if (uri != null) {

            val text = getString(R.string.screenshot_share_message) +
                    "\n " + ColorApp.app_share_url + packageName
            val intent = Intent()
            intent.action = Intent.ACTION_SEND
            // Lets the app the user picks read the content URI without any storage permission.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            intent.setDataAndType(uri, contentResolver.getType(uri))
            intent.putExtra(Intent.EXTRA_TEXT, text)
            intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name).toString())
            intent.putExtra(Intent.EXTRA_STREAM, uri)
            startActivity(Intent.createChooser(intent, getString(R.string.choose_an_app)))
        }
    }


    /**
     * Saves the full PNG in the external "gallery" folder and a 180x150 thumbnail with the same
     * file name in gallery/thumb, then records the full image's path. Any failure is caught, and
     * the database step is then skipped.
     */
    fun saveImageToLocal(bitmap: Bitmap) {
        val timestamp: Long = Calendar.getInstance().time.time
        // A millisecond timestamp, so every save gets its own file name.
        val fileName = "IMGC_$timestamp"
        try {
            val file = File(
                getExternalFilesDir("gallery"),
                ""
            )
            file.mkdirs()
            val thumbDir = File(getExternalFilesDir("gallery"), "thumb")
            thumbDir.mkdir()

            val stream = FileOutputStream(
                "$file/$fileName.png"
            )
            bitmap.compress(
                Bitmap.CompressFormat.PNG,
                100,
                stream
            )

            stream.close()

            // For thumbnail
            val theBitmap = BitmapFactory.decodeFile("$file/$fileName.png");
            // Scales and center-crops the image to exactly 180x150, whatever its aspect ratio.
            val thumbImage =
                ThumbnailUtils.extractThumbnail(theBitmap, 180, 150)
            val thumbStream = FileOutputStream("$thumbDir/$fileName.png");
            thumbImage.compress(
                Bitmap.CompressFormat.PNG,
                100,
                thumbStream
            );

            thumbStream.close();

            saveProgressTODb("$file/$fileName.png")
        } catch (e: Exception) {
            e.printStackTrace()
        }


    }

    fun saveProgressTODb(filePath: String) {
        val saveData = ColorSaveData(
            saveId,
            categoryId,
            colWord.imageUrl,
            colorSaveJsonData,
            "file://$filePath",
        )


        MainScope().launch {
            ProgressSaver(saveData).invoke(this)
        }
    }


    /**
     * Confirmation dialog for leaving while in edit mode: discard closes the activity and cancel
     * only dismisses the dialog. A failure to make the window transparent just leaves the default
     * background.
     */
    fun exitPopup() {
        val mDialogView =
            LayoutInflater.from(this).inflate(R.layout.dialogue_confirm, null)
        val mBuilder = AlertDialog.Builder(this)
            .setView(mDialogView)
        val exit: Button = mDialogView.findViewById(R.id.btnExit)
        val cancel: Button = mDialogView.findViewById(R.id.btnCancel)
        val name: TextView = mDialogView.findViewById(R.id.alertText)
        val appName: TextView = mDialogView.findViewById(R.id.appName)
        appName.visibility = View.INVISIBLE
        cancel.text = getString(R.string.cancel)
        exit.text = getString(R.string.discard)
        name.text = getString(R.string.do_you_want_to_exit_color).toString()

        val alertDialogAdd = mBuilder.create()

        try {
            //To Show Without Background
            alertDialogAdd.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        } catch (ignored: java.lang.Exception) {
        }

        exit.setOnClickListener { finish() }

        cancel.setOnClickListener { alertDialogAdd.dismiss() }

        alertDialogAdd.show()
    }

    /**
     * In edit mode the user must confirm before leaving; after a screenshot, back closes at once.
     */
    override fun onBackPressed() {
        if (isEditMode) {
            exitPopup()
        } else {
            finish()
        }
    }

    /**
     * Shows a dialog that cannot be cancelled, so only its buttons close it. Retry reloads the
     * page only once the device is online, and cancel closes the activity. Any error while
     * building the dialog is swallowed.
     */
    fun showNoInternet() {
        try {
            val mDialogView =
                LayoutInflater.from(this).inflate(R.layout.no_internet, null)
            val mBuilder = AlertDialog.Builder(this)
                .setView(mDialogView)
            val retryBtn: Button = mDialogView.findViewById(R.id.btnRetry)
            val cancelBtn: Button = mDialogView.findViewById(R.id.btnCancel)

            val alertDialogAdd = mBuilder.create()
            alertDialogAdd.setCancelable(false)

            retryBtn.setOnClickListener {
                if (isOnline(this@ColorBookActivity)) {
                    alertDialogAdd.dismiss()
                    initializeWebView()
                }

            }

            cancelBtn.setOnClickListener { finish() }

            try {
                //To Show Without Background
                alertDialogAdd.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            } catch (ignored: java.lang.Exception) {
            }

            alertDialogAdd.show()
        } catch (e: java.lang.Exception) {

        }
    }


    /**
     * Emits 100 particles over 100 ms in every direction, from a point at half the width and 30%
     * of the height, with speeds up to 30 that are slowed by a damping of 0.9.
     */
    fun confetti() {
        val party = Party(
            spread = 360,
            speed = 0f,
            maxSpeed = 30f,
            damping = 0.9f,
            colors = listOf(0xFCE18A, 0xFF726D, 0xF4306D, 0xB48DEF),
            position = Position.Relative(0.5, 0.3),
            emitter = Emitter(duration = 100, TimeUnit.MILLISECONDS).max(100)
        )
        binding.konfettiView.start(party)
    }

    /**
     * Advances by reloading the whole page, unlike gotoNextPuzzle, which swaps the image in place.
     * The loop stops before the last index, so a last or unknown word falls through to the first
     * word. For example, with 4 words, a match at index 1 moves to index 2, and a word at index 3
     * wraps to index 0.
     */
    fun goNext() {
        val colWordArray = ColorApp.appPref.colorMainData.words
        val name = colWordArray[0].name

        var dataArgumentsnew = Gson().toJson(colWordArray[0]).toString()

        for (i in 0 until colWordArray.size - 1) {
            if (colWordArray[i].name == category) {
                // imgIndex is set only here, to the 1-based position of the next word; the wrap to
                // the first word below keeps its old value.
                imgIndex = (i + 1).toString()

                Log.e("asdhjkas", "currentColorIndex-> " + currentColorIndex)
                category = colWordArray[i + 1].name
                colWord = (colWordArray[i + 1])
                dataArguments = Gson().toJson(colWord).toString()
                Log.e("categforyeee", category.toString())

                saveId = getSaveId(colWord, categoryId)
                Log.e("saveIdwer3", saveId.toString())

                if (isOnline(this@ColorBookActivity)) {

                    initializeWebView()
                } else {
                    showNoInternet()
                }
                return
            }
        }
        this.category = name
        this.dataArguments = dataArgumentsnew

        colWord = Gson().fromJson(dataArguments, ColWord::class.java)
        saveId = getSaveId(colWord, categoryId)
        if (isOnline(this@ColorBookActivity)) {

            initializeWebView()
        } else {
            showNoInternet()
        }
    }

    /**
     * Builds the price question from the first product in the stored product array, so an empty
     * array throws at get(0). Confirming dismisses the dialog and starts the purchase flow.
     */
    fun showPurchasePopup() {
        val mDialogView =
            LayoutInflater.from(this)
                .inflate(R.layout.purchase_confirm, null)

        val mBuilder = AlertDialog.Builder(this)
            .setView(mDialogView)
        val purchaseBtn: Button = mDialogView.findViewById(R.id.purchaseBtn)
        val laterBtn: Button = mDialogView.findViewById(R.id.laterBtn)

        val priceList = JsonParser.parseString(PurchasePref(applicationContext).purchaseProductsListArray).asJsonArray
        val product = Gson().fromJson(
            priceList.get(0).asJsonObject,
            ColPurchaseItem::class.java
        )
        val purchaseText: TextView = mDialogView.findViewById(R.id.purchaseText)

        purchaseText.text =
            resources.getString(R.string.do_you_want_to_purchase_this_pack_for) + " " + product.price + "?"
        val alertDialogAdd = mBuilder.create()

        purchaseBtn.setOnClickListener {
            alertDialogAdd.dismiss()
            PremiumHelper(this@ColorBookActivity, billingClient).checkAndLaunchIap()
        }

        laterBtn.setOnClickListener { alertDialogAdd.dismiss() }

        try {
            //To Show Without Background
            alertDialogAdd.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        } catch (ignored: java.lang.Exception) {
        }

        alertDialogAdd.show()
    }


    /**
     * Runs only for non-premium users. It queries owned one-time purchases, and if any exist it
     * marks the user as fully purchased, stores the product list, reloads the page and toasts.
     */
    fun checkAndRestore() {
        if (!PurchasePref(applicationContext).isPremium()) {

            try {
                billingClient.queryPurchasesAsync(BillingClient.ProductType.INAPP)
                { billingResult, list ->
                    billingResult.responseCode


                    if (list.isNotEmpty()) {
                        val newList = ArrayList<ColPurchaseItem>()
                        // These steps run once per returned purchase; newList keeps growing, so
                        // after the last iteration the stored list holds one entry per purchase.
                        list.forEach {
                            PurchasePref(applicationContext).setFullPurchased(true)
                            val productId =
                                getProductIdFromOriginalJson(it.originalJson)
                            newList.add(
                                ColPurchaseItem(
                                    productId, "full",
                                    resources.getString(R.string.iap_name_full_version),
                                    "", ""
                                )
                            )

                            PurchasePref(applicationContext).setPurchasedItemList(newList)

                            initializeWebView()
                            toast(this, getString(R.string.premium_user))
                        }
                    }
                }
            } catch (e: java.lang.Exception) {

            }
        }
    }

    /**
     * Runs SavedDataLoader for this activity on the IO dispatcher, off the main thread.
     */
    fun checkSavedData() {
        Log.e("dkfjf", "CALLED")
        MainScope().launch {

            withContext(Dispatchers.IO) {

                SavedDataLoader(this@ColorBookActivity).invoke(this)
            }
        }
    }
}
