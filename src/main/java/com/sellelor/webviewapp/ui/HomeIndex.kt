/*
 * Runs a full-screen WebView game home screen and connects the page's actions to native features.
 * onCreate sets the locale and hides the system bars. It then builds the billing client, reads the
 * stored data JSON and loads the home page, or shows a retry dialog when offline. When a page
 * finishes loading, the page is filled by calling its JavaScript functions with settings, prices
 * and premium state. The page talks back by navigating to action URLs, which overrideUrlLoad
 * decodes and passes to executeAction. Premium state lives in PurchasePref and settings in
 * ColorApp.appPref, and both are reread at each use.
 */
package com.sellelor.webviewapp.ui

import android.annotation.SuppressLint
import android.app.AlarmManager
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.View
import android.view.WindowManager
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Button
import android.widget.TextView

import androidx.annotation.RequiresApi
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.PurchasesUpdatedListener
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.Player
import com.google.gson.Gson
import com.jakewharton.processphoenix.ProcessPhoenix
import com.sellelor.webviewapp.R
import com.sellelor.webviewapp.app.ColorApp
import com.sellelor.webviewapp.databinding.ActivityMainBinding
import com.sellelor.webviewapp.repo.getRandomNotificationMessage
import com.sellelor.webviewapp.service.MyNotification
import com.sellelor.webviewapp.ui.gallery.ColorGalleryActivity
import com.sellelor.webviewapp.ui.language.ContextUtils
import com.sellelor.webviewapp.ui.language.LanguageActivity
import com.sellelor.webviewapp.ui.purchase.ColPurchaseItem
import com.sellelor.webviewapp.ui.purchase.ColorPurchaseActivity
import com.sellelor.webviewapp.ui.purchase.PopupHelper
import com.sellelor.webviewapp.ui.purchase.PremiumHelper
import com.sellelor.webviewapp.ui.purchase.getProductIdFromOriginalJson
import com.sellelor.webviewapp.utils.AdHelper
import com.sellelor.webviewapp.utils.AppPref
import com.sellelor.webviewapp.utils.fadeOutAndHideView
import com.sellelor.webviewapp.utils.hideSystemUI
import com.sellelor.webviewapp.utils.isOnline
import com.sellelor.webviewapp.utils.toast
import com.sellelor.webviewapp.utils.vibrate
import com.sellelor.webviewapp.utils.MusicPlayerManager
import com.sellelor.webviewapp.utils.PurchasePref
import com.sellelor.webviewapp.utils.setWebSettings

import dagger.hilt.android.AndroidEntryPoint

import java.net.URLDecoder
import java.net.URLEncoder
import java.util.Calendar

import javax.inject.Inject

@AndroidEntryPoint
class HomeIndex : Hilt_HomeIndex() {

    /**
     * Filled by Hilt during super.onCreate, so it can't be read in attachBaseContext, which is why
     * locale code elsewhere goes through ColorApp.appPref.
     */
    @Inject
    lateinit var pref: AppPref
    @Inject
    lateinit var testString  : String
    /**
     * Only assigned by playAudio; reading it before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var player: ExoPlayer

    var isSettingsOpen: Boolean = false
    lateinit var binding: ActivityMainBinding
    private lateinit var popupHelper: PopupHelper

    /**
     * Set in onCreate before initializeWebView and read by onPageFinished each time a page
     * finishes. It is spliced into JavaScript unquoted, so it must hold a valid JSON value.
     */
    var dataArguments :String = ""

    /**
     * Built in onCreate before the WebView starts, so the action handlers that call
     * showPurchasePopup and checkAndRestore find it initialised.
     */
    lateinit var billingClient : BillingClient


    lateinit var purchasesUpdatedListener : PurchasesUpdatedListener

    /**
     * Runs on every focus change and registers the visibility listener again, so the bars are
     * hidden once more whenever the system shows them.
     */
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)

        // Hide the system UI
        val decorView: View = window.decorView
        hideSystemUI(decorView)

        // Hide it again whenever the system UI becomes visible
        decorView.setOnSystemUiVisibilityChangeListener {
            hideSystemUI(window.decorView)
        }
    }

    /**
     * Wraps the base context in the saved locale before any resources are resolved, so strings and
     * layouts use the chosen language from the start.
     */
    override fun attachBaseContext(newBase: Context) {
        val config = ContextUtils.updateLocale(newBase, ColorApp.appPref.currentLanguage.code)
        super.attachBaseContext(config)
    }

    @SuppressLint("SourceLockedOrientationActivity", "SetJavaScriptEnabled",
        "ShowToast"
    )
    /**
     * The order matters here: binding before PopupHelper, billingClient before initializeWebView,
     * and dataArguments before the page can finish loading.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Apply the saved language
        ContextUtils.updateLocale(this, ColorApp.appPref.currentLanguage.code)


        // Hide the status and navigation bars
        window.decorView.systemUiVisibility = (
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        or View.SYSTEM_UI_FLAG_FULLSCREEN
                )

        val decorView: View = window.decorView
        hideSystemUI(decorView)

        // Inflate view
        binding = ActivityMainBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // Keep screen on
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

         // Needs the inflated WebView, so it must come after setContentView.
         popupHelper = PopupHelper(this, binding.webview)

        // Increment the apps open count by 1
        ColorApp.appPref.updateAppOpenCount()
        // The loading layout stays up until onPageFinished calls showLoading(false).
        showLoading(true)

        createNotificationChannel()
        scheduleNotification()

        // Only an OK result is acted on; cancelled or failed purchases are just logged. On
        // success, purchases are queried again and the whole process is restarted, so the home
        // page reloads with the new premium flag.
        purchasesUpdatedListener =
            PurchasesUpdatedListener { billingResult, purchases ->
                val result = "$billingResult"
                Log.e("alkxjhlds",result);

                if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                    val msg = "launchPurchaseFlow result $billingResult"; Log.i("ingResultdebugM",msg)
                    toast(this, getString(R.string.purchase_successful))
                    PremiumHelper(this,billingClient).queryPurchases(false)
                    ProcessPhoenix.triggerRebirth(applicationContext);
                }
            }

        // Create connection with billing services
        billingClient = BillingClient.newBuilder(applicationContext)
            .setListener(purchasesUpdatedListener)
            .enablePendingPurchases()
            .build()

        // Establish connection with billing client on below line.
        billingClient.startConnection(object : BillingClientStateListener {
            // On a successful connection, the product list is fetched and earlier purchases are
            // checked for restore. On any other code nothing more happens.
            override fun onBillingSetupFinished(billingResult: BillingResult) {
                if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                    PremiumHelper(this@HomeIndex,billingClient).getOneTimePurchaseList()
                    Log.d("logpurchasedata","data from->getOneTimePurchaseList()")
                    checkAndRestore()
                }
            }
            override fun onBillingServiceDisconnected() {
                Log.d("logpurchasedata","data from->onBillingServiceDisconnected()")

            }
        })

        Log.d("MainActiivtty","data->"+testString)
        Log.d("MainActiivttydd","settings->"+pref.getSettings())

          dataArguments = ColorApp.appPref.getFullDataJson()

        Log.d("edf","dataArguments->"+dataArguments)

        // Ads are initialised only on the online path; the retry in showNoInternet loads the page
        // but does not call AdHelper.init.
        if (isOnline(this@HomeIndex)) {
            initializeWebView()
            Log.d("logpurchasedata","data from->initializeWebView()")
            AdHelper.init(this@HomeIndex,getString(R.string.adUnitId))
        } else {
            Log.d("logpurchasedata","data else->showNoInternet()")
            showNoInternet()
        }
        Log.e("ajdkhsd","testing popup")

        // Music state is stored as the string "on" or "off", as written by the unmute-audio and
        // mute-audio actions.
        if (ColorApp.appPref.getSettings().music == "on"){
            MusicPlayerManager.play(this@HomeIndex)
        } else{
            MusicPlayerManager.pause()
        }
    }

   /**
    * INVISIBLE keeps the WebView's layout space, so hiding it does not reflow the screen.
    */
   fun showWebView(stat: Boolean){
       if(stat) {
           binding.webview.visibility = View.VISIBLE
       }else{
           binding.webview.visibility = View.INVISIBLE
       }
   }

   /**
    * On the first load, the fade waits 1000 ms and then stores "1" under "apploadedfirst". When
    * isAppAlreadyLoaded is true, the overlay fades at once.
    */
   fun showLoading(stat: Boolean){
      if (stat){
          binding.loadingLayout.visibility = View.VISIBLE
      }
      else
      {
          if (ColorApp.appPref.isAppAlreadyLoaded()){
              binding.loadingLayout.fadeOutAndHideView()
          }else{
              Handler(Looper.getMainLooper()).postDelayed({
                  binding.loadingLayout.fadeOutAndHideView()
                  ColorApp.appPref.putData("apploadedfirst","1")
              }, 1000)
          }
      }
    }

    /**
     * super is not called, so Back never closes the activity directly; only the Exit button in
     * exitPopup calls finish.
     */
    @SuppressLint("MissingSuperCall")
    override fun onBackPressed() {
        exitPopup()
    }

    override fun onResume() {
        super.onResume()
        val decorView: View = window.decorView
        hideSystemUI(decorView)
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onPause() {
        super.onPause()
    }

    @SuppressLint("SetJavaScriptEnabled", "JavascriptInterface")
    private fun initializeWebView() {
        // Webview home page load

        val settingsData = ColorApp.appPref.getSettings()
        // Settings are serialised with Gson and become the second argument of the page's getData
        // call.
        val fullDataJson = Gson().toJson(settingsData)
        binding.webview.setWebSettings()

        // The same string is used twice: raw as the argument to createStore, and URL-encoded in
        // the preprice query parameter.
        val dataPurchaseList = PurchasePref(applicationContext).getPurchaseProductsListArray()

        Log.e("sslkjdf",fullDataJson)

        binding.webview.webChromeClient = HomeIndexWebChromeClient()
        binding.webview.webViewClient = object : WebViewClient() {
            override fun onReceivedError(
                view: WebView?,
                request: WebResourceRequest?,
                error: WebResourceError?
            ) {
                super.onReceivedError(view, request, error)
                Log.e("webviewlog",error!!.description.toString())

            }
            // Runs after every page load, not just the first, so the page is filled again and the
            // premium popup logic runs again on each navigation.
            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                showLoading(false)
                Log.d("dlifdddjd",dataArguments)
                Log.d("ddlifdddjd",fullDataJson)

                // Builds a call such as getData({...},{...}); from the two JSON strings; the
                // page's return value is only logged.
                binding.webview.evaluateJavascript("getData(" + dataArguments + "," + fullDataJson+");") { s ->
                    Log.e("retyrndta",s.toString()) }

                Log.e("jhlkdsf",dataPurchaseList)
                Log.e("jhlkdsfdd",dataArguments)

                binding.webview.evaluateJavascript("createStore(" + dataPurchaseList+");",null)
                val settings = ColorApp.appPref.getSettings()
                // watercolorMode is inserted without quotes, so the stored "1" or "0" reaches the
                // page as a number.
                binding.webview.evaluateJavascript("toggleValueRestore(" + settings.watercolorMode+");",null)

                if (PurchasePref(applicationContext).isPremium()){
                    binding.webview.evaluateJavascript("unlockCat(['all'])", null)
                }

                // Non-premium users get the popup with true on even open counts and false on odd
                // ones. For example, count 4 gives 4 rem 2 = 0, so true; count 5 gives false. The
                // isFinishing check covers only the true branch.
                if (PurchasePref(applicationContext).isPremium().not()) {
                    if (ColorApp.appPref.getAppOpenedCount().rem(2) == 0) {
                        if (!isFinishing()) {
                            popupHelper.getPremiumSplashAndShow(true)
                        }
                    } else {

                        popupHelper.getPremiumSplashAndShow(false)
                    }
                }

            }

            // Hand action URLs from the page to the native handlers
            @RequiresApi(Build.VERSION_CODES.N)
            override fun shouldOverrideUrlLoading(
                view: WebView?,
                request: WebResourceRequest?
            ): Boolean {
                Log.e("urlDeeplinkStatus121","called 2222")
                overrideUrlLoad(request!!.url.toString())
                return super.shouldOverrideUrlLoading(view, request)
            }

            // This older overload returns true, so the WebView does not navigate, and no action is
            // dispatched from this path.
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                Log.e("urlDeeplinkStatus121",url)
                val isFavControlled : Boolean = url.contains("/checkVideoFav/")

                return true
            }

            // Every intercepted URL vibrates the device, even ones that match no prefix. The four
            // checks are separate ifs, so a URL matching more than one prefix triggers each
            // matching handler.
            fun overrideUrlLoad(urlEncoded:String){

                // Decodes percent-escapes first, so the action text compared in executeAction is
                // plain text.
                val url = URLDecoder.decode(urlEncoded,"UTF-8")
                Log.e("kjfhkjhfk3",url)

                applicationContext.vibrate()
                if (url.contains("http://webgame.example/puzzlegame/action/")) {
                    val movieLink: String =
                        url.split("http://webgame.example/puzzlegame/action/")[1]

                    executeAction(movieLink)
                }
                if (url.contains("http://webgame.example/coloringbook/action")) {
                    // The action is whatever follows the coloringbook action prefix. For example,
                    // a URL ending in action/open-settings yields "open-settings".
                    val link: String = url.split("http://webgame.example/coloringbook/action/")[1]

                    Log.e("kjfhkjhfk3",url)
                    Log.e("kjfhkjhfk",link)
                    executeAction(link)

                }

                if (url.contains("http://webgame.example/coloringbook/game/")) {
                    // The full game URL is wrapped in an opener object and handed to AdHelper
                    // together with the ad unit id.
                    AdHelper.showAdIfReady(this@HomeIndex,getString(R.string.adUnitId),ColoringCategoryOpener(url, this@HomeIndex))

                }
                if (url.contains("http://webgame.example/puzzlegame/game/")) {
                    AdHelper.showAdIfReady(this@HomeIndex,getString(R.string.adUnitId),PuzzleCategoryOpener(url, this@HomeIndex))

                }
            }

        }

        // Load home by default
        var premiumVal = "0"
        // The page expects premium state as "1" or "0" in the isPremium query parameter.
        premiumVal = if (PurchasePref(applicationContext).isPremium()){
            "1"
        } else{
            "0"
        }
        val lanCode = ColorApp.appPref.currentLanguage.code
        Log.e("akjdhsakjd",ColorApp.appPref.currentLanguage.code)
        // Posted to the view's queue so loading starts after the current layout pass. For example,
        // a non-premium user with lang "en" and open count 3 gets
        // ?isPremium=0&lang=en&preprice=<encoded list>&loadcount=3.
        binding.webview.post(Runnable {
            binding.webview.loadUrl("${getWebPage()["home"]}?isPremium=$premiumVal&lang=$lanCode&preprice=${URLEncoder.encode(dataPurchaseList, "UTF-8")}&loadcount=${ColorApp.appPref.getAppOpenedCount()}")
            Log.e("dskjfadf", "${binding.webview.url}")
        })

        Log.e("agesnt2",binding.webview.settings.userAgentString)



    }


    /**
     * Only the page's toggle is updated. The settings copy is not passed to saveSettings, so the
     * stored watercolorMode keeps its previous value.
     */
    fun enableWaterToggle(stat: Boolean){
        val dataSettings = ColorApp.appPref.getSettings()
        if (stat){
            dataSettings.watercolorMode = "1"
        } else{
            dataSettings.watercolorMode = "0"
        }
        binding.webview.evaluateJavascript("toggleValueRestore(" + dataSettings.watercolorMode +");",null)
    }

    /**
     * Matches the exact action strings below, and unknown ones do nothing. The buy-item check
     * afterwards is separate, so an action like "buy-item/x" falls through the when and is handled
     * by the contains test.
     */
    fun executeAction(action: String){
        Log.e("splashtest34",action)
        when (action) {
            "unmute-audio" ->{
                binding.webview.evaluateJavascript("turnOnMusic();",null)
                val dataSettings = ColorApp.appPref.getSettings()
                dataSettings.music = "on"
                ColorApp.appPref.saveSettings(dataSettings)
                MusicPlayerManager.play(this)
            }"open-in-app" ->{
                // Premium users get the settings panel closed and a notice instead of the store.
                if (PurchasePref(applicationContext).isPremium()){
                    binding.webview.evaluateJavascript("hideSettings();",null)
                    toast(this, resources.getString(R.string.already_purchased))
                }else{
                    binding.webview.evaluateJavascript("openInAppPurchases();",null)

                }

            }
            "open-privacy-policy" ->{
                val intent = Intent(applicationContext, PrivacyTermsActivity::class.java)
                intent.putExtra("type", "privacy")
                startActivity(intent)

            }
            "restore-purchases" ->{
                // Non-premium users are sent to the purchase screen with restore=true.
                if (PurchasePref(applicationContext).isPremium()){
                    toast(this, getString(R.string.already_purchased))
                }else{
                    val intent = Intent(applicationContext, ColorPurchaseActivity::class.java)
                    intent.putExtra("restore",true)

                    startActivity(intent)

                    Log.e("thisshihsi","heree")

                }

            }"open-gallery" ->{
            val intent = Intent(applicationContext, ColorGalleryActivity::class.java)

            startActivity(intent)            }
            "close-store" ->{
                binding.webview.evaluateJavascript("hideStore();",null)
            }
            "open-settings" ->{
                Log.e("splashtest34","isSettingsOpen TRUE")

                // Open or closed settings state is persisted under "isSettingsOpen" so other
                // screens can read it.
                ColorApp.appPref.putBoolean("isSettingsOpen",true)

                binding.webview.evaluateJavascript("showSettings();",null)
            }
            "close-settings" ->{
                Log.e("splashtest34","isSettingsOpen FALSE")

                ColorApp.appPref.putBoolean("isSettingsOpen",false)
                binding.webview.evaluateJavascript("hideSettings();",null)
            }
            "mute-audio" ->{
                binding.webview.evaluateJavascript("turnOffMusic();",null)
                val dataSettings = ColorApp.appPref.getSettings()
                dataSettings.music = "off"
                ColorApp.appPref.saveSettings(dataSettings)
                MusicPlayerManager.pause()
            }
            "change-language" ->{
                val intent = Intent(applicationContext, LanguageActivity::class.java)
                intent.putExtra("fromSettings",true)
                startActivity(intent)

            }
            "switch-to-control" ->{
                binding.webview.evaluateJavascript("switchToControl();",null)
            }
            "togglechecked" ->{
                  // Premium users have "1" saved. Others have the page toggle forced back to 0 and
                  // are shown the purchase flow, while the stored value stays unchanged.
                  if (PurchasePref(applicationContext).isPremium()){
                     val dataSettings = ColorApp.appPref.getSettings()
                          dataSettings.watercolorMode  = "1"

                     ColorApp.appPref.saveSettings(dataSettings)

                  }else {
                      enableWaterToggle(false)
                      showPurchasePopup()
                  }

            }
            "open-contact-us" ->{
                composeEmail("Feedback from user")

            }

            "toggleunchecked" ->{
                // Mirrors togglechecked but saves "0" for premium users.
                if (PurchasePref(applicationContext).isPremium()){
                    val dataSettings = ColorApp.appPref.getSettings()
                    dataSettings.watercolorMode  = "0"

                    ColorApp.appPref.saveSettings(dataSettings)

                }else {

                    enableWaterToggle(false)
                    showPurchasePopup()
                }

            }
            else -> {}
        }

        // Any exception from starting the purchase flow is swallowed, so a failed launch shows
        // nothing.
        if (action.contains("buy-item/")){
            if (!PurchasePref(applicationContext).isPremium()){
                try {
                    showPurchasePopup()

                }catch (e:Exception){

                }
            }else{
                toast(this, resources.getString(R.string.already_purchased))

            }

        }
    }

    /**
     * ACTION_SENDTO with a bare mailto: URI limits the chooser to email apps. When none is
     * installed, startActivity throws, and the catch shows an error toast.
     */
    fun composeEmail(subject: String) {
        try {

            val addresses = arrayOf(ColorApp.contact_us_email)
            val intent = Intent(Intent.ACTION_SENDTO).apply {
                data = Uri.parse("mailto:")
                putExtra(Intent.EXTRA_EMAIL, addresses)
                putExtra(Intent.EXTRA_SUBJECT, subject)
            }
            startActivity(intent)
        }catch (e:Exception){
            toast(this,getString(R.string.error_sending_email))
        }
    }

    /**
     * Each call builds a new ExoPlayer and replaces the field. With REPEAT_MODE_ONE and
     * playWhenReady, the track loops and starts as soon as prepare() completes.
     */
    fun playAudio(){
        player = ExoPlayer.Builder(this).build()

        player.repeatMode = Player.REPEAT_MODE_ONE
        player.playWhenReady = true

        val mediaItem: MediaItem =
            MediaItem.Builder().setUri(ColorApp.appPref.currentMusicSource)
                .setMimeType("audio/wav")
                .setClipEndPositionMs(C.TIME_END_OF_SOURCE)
                .setClipRelativeToLiveWindow(false)
                .setClipRelativeToDefaultPosition(true)
                .build()

        player.setMediaItem(mediaItem)
        player.prepare()
    }

    // Exit popup window
    fun exitPopup() {

        // Shows a custom confirm layout: Exit finishes the activity and Cancel only dismisses the
        // dialog.
        val builder = AlertDialog.Builder(this@HomeIndex, R.style.my_dialog)
        val inflater = layoutInflater
        val dialogLayout: View = inflater.inflate(R.layout.dialogue_confirm, null)
        builder.setView(dialogLayout)
        val btnExit = dialogLayout.findViewById(R.id.btnExit) as Button
        val btnCancel = dialogLayout.findViewById(R.id.btnCancel) as Button
        val alertText = dialogLayout.findViewById(R.id.alertText) as TextView
        alertText.text = getString(R.string.do_you_want_to_exit)

        val dialog = builder.create()
        btnExit!!.setOnClickListener {
            finish()
        }
        btnCancel!!.setOnClickListener {
            dialog.dismiss()
        }

        try {
            // A transparent window background lets the layout's own shape show; any failure is
            // ignored and the dialog still shows.
            dialog?.window!!.setBackgroundDrawable(ColorDrawable(android.graphics.Color.TRANSPARENT))
        } catch (e: Exception) { }

        dialog.show()

    }

    fun showPurchasePopup(){
        PremiumHelper(this, billingClient).checkAndLaunchIap()
    }

    /**
     * The dialog can't be dismissed by Back or an outside tap. Retry does nothing while still
     * offline and leaves the dialog open; once online, it dismisses and loads the WebView. Cancel
     * finishes the activity.
     */
    fun showNoInternet(){
        val builder = AlertDialog.Builder(this)
        val inflater = layoutInflater
        val dialogLayout: View = inflater.inflate(R.layout.no_internet, null)
        builder.setView(dialogLayout)
        val btnRetry = dialogLayout.findViewById(R.id.btnRetry) as Button
        val btnCancel = dialogLayout.findViewById(R.id.btnCancel) as Button

        val dialog = builder.create()
        dialog.setCancelable(false)
        btnRetry!!.setOnClickListener {
            if (isOnline(this)){
                dialog.dismiss()
                initializeWebView()
            }
        }
        btnCancel!!.setOnClickListener {
            finish()
        }

        try {
            dialog?.window!!.setBackgroundDrawable(ColorDrawable(android.graphics.Color.TRANSPARENT))
        } catch (e: Exception) { }

        dialog.show()

    }


    // AlarmManger System
    private fun scheduleNotification() {

        try {
            val intent = Intent(applicationContext, MyNotification::class.java)
            val notificationMessage = getRandomNotificationMessage(applicationContext)
            intent.putExtra("titleExtra", notificationMessage.message)
            intent.putExtra("messageExtra", notificationMessage.subText)

            // Request code 1 and FLAG_UPDATE_CURRENT give the same PendingIntent on every launch,
            // with its extras refreshed. Setting the alarm again replaces the earlier one instead
            // of adding another. FLAG_IMMUTABLE is required when targeting Android 12 and up.
            val pendingIntent = PendingIntent.getBroadcast(
                applicationContext,
                1,
                intent,
                PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
            )
            val alarmManager = getSystemService(Context.ALARM_SERVICE) as AlarmManager // Today
            alarmManager.set(
                AlarmManager.RTC_WAKEUP,
                getTime(),
                pendingIntent
            ) // One-time notification
        }catch (e:Exception){

        }

    }

    // Notification Channel
    private fun createNotificationChannel() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val name: CharSequence = "Default Notifications"
            val description = "Games Notifications"
            val importance = NotificationManager.IMPORTANCE_HIGH //Important for heads-up notification
            val channel = NotificationChannel("Coloring Book Main Channel", name, importance)
            channel.description = description
            val notificationManager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
            notificationManager.createNotificationChannel(channel)
        }
    }

    // Time for notification to appear
    private fun getTime(): Long {
        val calendar = Calendar.getInstance()
        calendar.timeInMillis = System.currentTimeMillis()
        calendar[Calendar.HOUR_OF_DAY] = 17
        calendar[Calendar.MINUTE] = 10
        calendar[Calendar.SECOND] = 0
        if (calendar.timeInMillis <= System.currentTimeMillis()) calendar.add(Calendar.DAY_OF_YEAR, 1)
        return calendar.timeInMillis
    }


    /**
     * Runs only for non-premium users. Any in-app purchase returned by the query marks the user as
     * fully purchased.
     */
    fun checkAndRestore(){
        if (!PurchasePref(applicationContext).isPremium()) {
            try {
                billingClient.queryPurchasesAsync(BillingClient.SkuType.INAPP) { billingResult, productDetails ->
                    billingResult.responseCode
                    val purchasesList = ArrayList<ColPurchaseItem>()
                    if (productDetails.isEmpty()) {

                    } else {
                        // The body runs once per returned purchase, so the list is saved, the
                        // WebView reloaded and the toast shown once for each purchase.
                        for (data in productDetails) {

                            PurchasePref(applicationContext).setFullPurchased(true)
                            Log.e("dskjfadf", "PURCHASEDDDDD")

                            val json = data.originalJson
                            // The product id is read from the purchase's raw JSON and stored as a
                            // "full" item with the full-version name.
                            val sku = getProductIdFromOriginalJson(json)

                            val model = ColPurchaseItem(
                                sku,
                                "full",
                                resources.getString(R.string.iap_name_full_version),
                                "",
                                ""
                            )
                            purchasesList.add(model)

                            PurchasePref(applicationContext).setPurchasedItemList(purchasesList)
                            initializeWebView()
                            toast(this@HomeIndex, getString(R.string.premium_user))

                        }
                    }
                }
            } catch (e: Exception) {

            }
        }
    }


    /**
     * Splits long messages because logcat cuts off long entries.
     */
    object Log2 {
        // Logs long messages in chunks of 2000 characters
        fun d(tag: String?, message: String) {
            val chunkSize = 2000
            // Loops length/2000 + 1 times, with the last chunk cut at the end. For example, 4500
            // characters give 0–2000, 2000–4000 and 4000–4500. A length that is an exact multiple
            // of 2000 ends with one empty chunk.
            for (i in 0..message.length / chunkSize) {
                val start = i * chunkSize
                var end = (i + 1) * chunkSize
                if (end > message.length) end = message.length
                Log.d(tag, message.substring(start, end))
            }
        }
    }
}
