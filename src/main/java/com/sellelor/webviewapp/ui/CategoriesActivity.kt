/*
 * Shows one category page of a web front end in a full-screen WebView and turns taps on that page
 * into launches of a coloring activity. onCreate reads the required "dataArguments" and "category"
 * extras, then loads the page if the device is online or shows a retry dialog. When the page
 * finishes loading, saved data and the word list are pushed into it through JavaScript calls. Taps
 * reach overrideUrlLoad, where the path segment after the category picks an entry in
 * appPref.colorMainData.words. isCatClickEnabled lets one tap through until onResume or a failure
 * resets it, and the coroutine work runs in scope, which onDestroy cancels.
 */
package com.sellelor.webviewapp.ui

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Button

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity

import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.util.MimeTypes
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.google.gson.Gson
import com.sellelor.webviewapp.R
import com.sellelor.webviewapp.app.ColorApp.Companion.appPref
import com.sellelor.webviewapp.databinding.ActivityMainBinding
import com.sellelor.webviewapp.models.ColorSaveData
import com.sellelor.webviewapp.ui.language.ContextUtils
import com.sellelor.webviewapp.ui.watercoloring.CrayonColoringActivity
import com.sellelor.webviewapp.utils.AdHelper
import com.sellelor.webviewapp.utils.PurchasePref
import com.sellelor.webviewapp.utils.hideSystemUI
import com.sellelor.webviewapp.utils.isOnline
import com.sellelor.webviewapp.utils.setWebSettings
import com.sellelor.webviewapp.utils.vibrate

import java.net.URLDecoder
import java.net.URLEncoder

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class CategoriesActivity : AppCompatActivity() {

    lateinit var binding: ActivityMainBinding
    private var mInterstitialAd: InterstitialAd? = null
    lateinit var player: ExoPlayer

    /**
     * Set from the launching intent in onCreate; category is also the path prefix that
     * overrideUrlLoad splits tapped URLs on.
     */
    var dataArguments = ""
    var category = ""
    /**
     * Gate for category taps: cleared when a tap starts a launch, set again in onResume or when
     * the launch throws, so rapid repeat taps start only one activity.
     */
    var isCatClickEnabled = true
    /**
     * Main-thread scope for checkSaveThumbs; it is cancelled in onDestroy so loader work does not
     * outlive the activity.
     */
    private val scope = MainScope()

    override fun attachBaseContext(newBase: Context) {
        // Wraps the base context with the saved language before any resources are resolved, so
        // strings and layouts come out in that locale.
        super.attachBaseContext(ContextUtils.updateLocale(newBase, appPref.currentLanguage.code))
    }

    /**
     * Injected unquoted into a JavaScript call in onPageFinished, so it must hold a valid
     * JavaScript expression such as JSON.
     */
    var fetchJsonSavedData = ""
    var colormaindata = ""

    val TAG = "logads"

    /**
     * The interstitial loads only if ads are on, the user is not premium, the open count is 1 or
     * 4, and the ad-shown index differs from that count. Example: count 4 with index 1 loads and
     * shows, then stores 4, so a later open that still has count 4 skips the ad.
     */
    fun initAds2() {
        Log.e(TAG, "HERE WE GO")
        Log.e("CUSTOM_TAG", "HERE WE GO 2")
        if (appPref.isShowAds) {
            if ((appPref.getAppOpenedCountForAds() == 1 || appPref.getAppOpenedCountForAds() == 4)
                && ((appPref.getAppOpenedCountForAds() == 1 && appPref.getAdShownIndex() != 1) || (appPref.getAppOpenedCountForAds() == 4 && appPref.getAdShownIndex() != 4))
            ) {
                if (!PurchasePref(applicationContext).isPremium) {
                    val adRequest = AdRequest.Builder().build()
                    // Captured as a var, so onAdLoaded reads whatever it holds when the
                    // asynchronous load finishes, which is the object assigned below.
                    var contentCallback: FullScreenContentCallback? = null

                    InterstitialAd.load(
                        this,
                        getString(R.string.adUnitId),
                        adRequest,
                        object : InterstitialAdLoadCallback() {
                            override fun onAdFailedToLoad(adError: LoadAdError) {
                                adError.toString()?.let {
                                    Log.d(TAG, it)
                                    Log.e("CUSTOM_TAG", it)
                                    showTestToast("failed to load ad $it")
                                }
                                mInterstitialAd = null
                            }

                            override fun onAdLoaded(interstitialAd: InterstitialAd) {
                                Log.d(TAG, "Ad Loaded")
                                mInterstitialAd = interstitialAd
                                mInterstitialAd?.fullScreenContentCallback = contentCallback
                                if (mInterstitialAd != null) {
                                    mInterstitialAd?.show(this@CategoriesActivity)
                                } else {
                                    Log.d("TAG", "The interstitial ad wasn't ready yet.")
                                    Log.e("CUSTOM_TAG", "The interstitial ad wasn't ready yet.")
                                }
                                // Records the current open count so the same milestone does not
                                // trigger another ad.
                                appPref.setAdShownIndex(appPref.getAppOpenedCountForAds())
                            }
                        })

                    contentCallback =
                        object : FullScreenContentCallback() {
                            override fun onAdClicked() {
                                // Called when a click is recorded for an ad.
                                Log.d(TAG, "Ad was clicked.")
                            }

                            override fun onAdDismissedFullScreenContent() {
                                // Called when ad is dismissed.
                                Log.d(TAG, "Ad dismissed fullscreen content.")
                                mInterstitialAd = null

                            }

                            override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                                // Called when ad fails to show.
                                Log.e(TAG, "Ad failed to show fullscreen content.")
                                mInterstitialAd = null
                                Log.e("CUSTOM_TAG", "Ad failed to show fullscreen content")

                            }

                            override fun onAdImpression() {
                                // Called when an impression is recorded for an ad.
                                Log.d(TAG, "Ad recorded an impression.")
                            }

                            override fun onAdShowedFullScreenContent() {
                                // Called when ad is shown.
                                Log.d(TAG, "Ad showed fullscreen content.")

                            }
                        }
                }
            }
        }
    }

    /**
     * Delegates loading and showing to AdHelper with a listener that ignores the ad events.
     */
    fun initAds() {
        AdHelper.showAdIfReady(this@CategoriesActivity, getString(R.string.adUnitId), EmptyAdListener())
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ContextUtils.updateLocale(this, appPref.currentLanguage.code)
        window.setFlags(
            WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
            WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED
        )

        window.decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                or View.SYSTEM_UI_FLAG_FULLSCREEN)

        hideSystemUI(window.decorView)
        binding = ActivityMainBinding.inflate(layoutInflater)
        setContentView(binding.root)
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        // Both extras are required; if either is missing, the !! throws and the activity fails to
        // start.
        dataArguments = intent.getStringExtra("dataArguments")!!
        category = intent.getStringExtra("category")!!
        Log.e("alksdjdlsa", "dataArguments1 -> $dataArguments")
        Log.e("alksdjdlsa", "category1 -> $category")
        if (appPref.getSettings().watercolorMode == "0"){
        }
        if (isOnline(this)) {

            initializeWebView()
        } else {
            showNoInternet()

        }

        // Runs whether or not the device is online.
        initAds()


    }

    /**
     * Hides the system bars again on every focus change, and again whenever they become visible.
     */
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        hideSystemUI(window.decorView)
        window.decorView.setOnSystemUiVisibilityChangeListener {
            hideSystemUI(window.decorView)
        }
    }


    /**
     * Also called from the retry button of the no-internet dialog, so it must work after the
     * activity has already been created.
     */
    private fun initializeWebView() {
        binding.webview.visibility = View.VISIBLE
        binding.webview.setWebSettings()
        binding.webview.webChromeClient = CategoriesWebChromeClient()
        binding.webview.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                // The word list is serialized when each page finishes, so later changes to
                // appPref.colorMainData reach the page on the next load.
                colormaindata = Gson().toJson(appPref.colorMainData.words)
                Log.e("sdfafe", colormaindata)
                // Both calls pass the JSON as literal script arguments;
                // fetchThumbnailJsonFromLocal runs before getData.
                binding.webview.evaluateJavascript(
                    "fetchThumbnailJsonFromLocal(" + fetchJsonSavedData + ");", null
                )


                binding.webview.evaluateJavascript(
                    "getData(" + colormaindata + ");", null
                )
                Log.e("dskjfadf", "getData(" + colormaindata + ")")
            }

            override fun shouldOverrideUrlLoading(
                view: WebView?,
                request: WebResourceRequest?
            ): Boolean {
                val url = request!!.url.toString()

                overrideUrlLoad(url)

                // The base WebViewClient returns false, so the WebView still loads the URL itself
                // after overrideUrlLoad has handled it.
                return super.shouldOverrideUrlLoading(view, request)
            }

            // A go-back URL finishes the activity, but the code below still runs for it. Example:
            // category "animals" and URL ".../animals/cat" give categoryName "cat". A URL without
            // "animals/" makes the split index throw, and the catch opens the gate again.
            fun overrideUrlLoad(urlEncoded: String) {
                Log.e("urlDeeplinkSdftatuse", urlEncoded)
                // Decoded before matching, so an encoded space or ampersand in the URL is compared
                // as the plain character against word names.
                val url = URLDecoder.decode(urlEncoded, "UTF-8")
                if (url.contains("/action/go-back")) {
                    finish()
                }
                if (isCatClickEnabled) {
                    isCatClickEnabled = false
                    try {
                        applicationContext.vibrate()

                        var categoryName = url.split("$category/")[1]
                        Log.e("urlDeeplinkSdftatusurl",  url)
                        Log.e("urlDeeplinkSdftatuss",  categoryName)
                        var imgIndex = 0
                        var item = ""
                        // Scans every word; if several share the name, the last match wins. If
                        // none match, the index stays 0 and item stays empty, and the launch still
                        // goes ahead.
                        appPref.colorMainData.words.forEachIndexed { index, colWord ->
                            if (colWord.name == categoryName) {
                                imgIndex = index
                                item = Gson().toJson(colWord)
                                Log.e("alkjsda", "found item-> ID [${index}]")
                            }


                        }




                        //WATERCOLORING ROUTE
                        val intent: Intent = if (packageName == "coloring.book.apps.kids" || packageName == "christmas.coloring.book.color") {
                            when (appPref.getSettings().watercolorMode) {
                                "1" -> {
                                    Intent(applicationContext, CrayonColoringActivity::class.java)
                                }
                                else -> {
                                    Intent(
                                        applicationContext,
                                        ColorBookActivity::class.java
                                    )
                                }
                            }

                        } else {
                            //REGULAR MODE
                            Intent(
                                applicationContext,
                                ColorBookActivity::class.java
                            )
                        }

                        // "category" carries the tapped item's name, while "categoryId" carries
                        // this activity's category.
                        intent.putExtra("category", categoryName)
                        intent.putExtra("categoryId", category)
                        intent.putExtra("dataArguments", item)
                        // The index is sent as a string, not an int.
                        intent.putExtra("imgIndex", imgIndex.toString())

                        startActivity(
                            intent
                        )


                    } catch (e: Exception) {
                        isCatClickEnabled = true
                        Log.e("lsdfijlwewq", e.message.toString())
                        e.printStackTrace()
                    }
                }
            }

            // This overload returns true, so the WebView does not load the URL itself on paths
            // that call it.
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                return true
            }
        }

        val likes = Gson().toJson(appPref.colorMainData.words)
        val langCode = appPref.currentLanguage.code
        // The category is URL-encoded before it goes into the query. Example: "Sea & Fish" becomes
        // catId=Sea+%26+Fish; the language code and the bare iOS flag follow.
        binding.webview.loadUrl(
            getWebPage()["category"] + "?lang=$langCode&catId=${
                URLEncoder.encode(
                    category,
                    "UTF-8"
                )
            }&iOS"
        )



        Log.e(
            "dskjfadf",
            getWebPage()["category"] + "?lang=$langCode&catId=${
                URLEncoder.encode(
                    category,
                    "UTF-8"
                )
            }&iOS"
        )

    }


    /**
     * Builds a player that loops one item and starts as soon as it is prepared. An end clip
     * position of Long.MIN_VALUE is ExoPlayer's marker for the end of the source, so the whole
     * file plays.
     */
    fun playAudio() {
        player = ExoPlayer.Builder(this).build()
        player.repeatMode = Player.REPEAT_MODE_ONE
        player.playWhenReady = true

        val builder = MediaItem.Builder()
            .setUri(appPref.currentMusicSource)
            .setMimeType(MimeTypes.AUDIO_WAV)
            .setClipEndPositionMs(Long.MIN_VALUE)
            .setClipRelativeToLiveWindow(false)
            .setClipRelativeToDefaultPosition(true)


        player.setMediaItem(builder.build())
        player.prepare()
    }

    override fun onResume() {
        super.onResume()
        hideSystemUI(window.decorView)
        // Opens the tap gate again after returning from the launched coloring activity.
        isCatClickEnabled = true
        // The saved thumbnails are reloaded on every resume only when watercolorMode is "0".
        if (appPref.getSettings().watercolorMode == "0") {
            checkSaveThumbs(true)
        }

    }

    override fun onDestroy() {
        super.onDestroy()
        scope.cancel()
    }


    override fun onPause() {
        super.onPause()
    }

    /**
     * The dialog cannot be dismissed. Retry closes it and loads the page only if the device is
     * online again; otherwise the tap does nothing. Cancel closes the activity.
     */
    fun showNoInternet() {
        val builder: AlertDialog.Builder = AlertDialog.Builder(this)
        val inflater: LayoutInflater = this.layoutInflater
        val layout: View =
            inflater.inflate(R.layout.no_internet, null)

        builder.setView(layout)
        val btnRetry: Button = layout.findViewById(R.id.btnRetry)
        val btnCancel: Button = layout.findViewById(R.id.btnCancel)
        val alertDialog: AlertDialog = builder.create()
        alertDialog.setCancelable(false)
        btnRetry.setOnClickListener {
            if (isOnline(this)) {
                alertDialog.dismiss()
                initializeWebView()
            }
        }
        btnCancel.setOnClickListener {
            finish()
        }
        try {
            // Gives the dialog a transparent background so that only the inflated layout is
            // visible.
            alertDialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        } catch (ignored: Exception) {
        }
        alertDialog.show()
    }


    /**
     * Builds a key from the category id and the image file name without its extension. Example:
     * catId "animals" and imageUrl ".../Big%20Cat.png" give "animals_Big_Cat"; %26 turns back into
     * &.
     */
    fun getJsonKey(savedata: ColorSaveData): String {
        val check = savedata.imageUrl.substring(savedata.imageUrl.lastIndexOf("/") + 1)
        // The input is always a non-null substring here, so stripExtension cannot return null and
        // the !! holds.
        val withoutExt = stripExtension(check)!!
        return "${savedata.catId}_$withoutExt".replace(" ", "_").replace("%20", "_")
            .replace("%26", "&")
    }

    /**
     * Cuts at the last dot only when it is past index 0: "a.b.png" becomes "a.b", while ".hidden"
     * and names without a dot come back unchanged.
     */
    fun stripExtension(str: String?): String? {
        // Handle null case specially.
        var str: String? = str ?: return null

        // Get position of last '.'.
        val pos = str!!.lastIndexOf(".")

        // If there wasn't any '.' just return the string as is.
        if (pos > 0) {
            // Otherwise return the string, up to the dot.
            str = str.substring(0, pos)
        }
        return str
    }


    /**
     * Starts on the main scope and runs SavedThumbsLoader as the block on the IO dispatcher.
     * Cancelling scope in onDestroy also cancels this work.
     */
    fun checkSaveThumbs(update: Boolean) {
        Log.e("dkfjf", "CALLED ->$category")
        scope.launch {
            withContext(Dispatchers.IO, SavedThumbsLoader(this@CategoriesActivity, update))
        }
    }


    fun showTestToast(msg: String) {
    }

}
