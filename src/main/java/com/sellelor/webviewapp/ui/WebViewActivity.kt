/*
 * Shows an in-app purchase page in a WebView and routes the user on to the home screens. On
 * create, if the device is online, getInappPurchases fetches premium product IDs and stores them,
 * and then initBillingClients connects to Play Billing. When the connection succeeds,
 * getSubscriptions and getLifeTimePackages query product details in parallel, and each one sets
 * its flag on the UI thread. Whichever query finishes second calls initializeWebView, which loads
 * a local asset page. The page talks back by navigating to special bridge URLs, which
 * overrideUrlLoad catches to inject prices, start purchases or change screens. A successful
 * purchase, back navigation and several bridge URLs all end by starting HomeIndex and finishing
 * this activity.
 */
package com.sellelor.webviewapp.ui

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.telephony.TelephonyManager
import android.util.Log
import android.view.View
import android.view.WindowManager
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Button

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.SkuDetailsParams
import com.google.android.exoplayer2.ExoPlayer
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sellelor.webviewapp.R
import com.sellelor.webviewapp.api_service.APIExecutor
import com.sellelor.webviewapp.api_service.ApiService
import com.sellelor.webviewapp.app.ColorApp
import com.sellelor.webviewapp.databinding.ActivityMainBinding
import com.sellelor.webviewapp.ui.language.ContextUtils
import com.sellelor.webviewapp.ui.purchase.PopupAgeCheck
import com.sellelor.webviewapp.ui.purchase.PremIds
import com.sellelor.webviewapp.ui.purchase.PremiumHelper
import com.sellelor.webviewapp.ui.purchase.SubscriptionItem
import com.sellelor.webviewapp.utils.ApiPref
import com.sellelor.webviewapp.utils.PurchasePref
import com.sellelor.webviewapp.utils.hideSystemUI
import com.sellelor.webviewapp.utils.isOnline
import com.sellelor.webviewapp.utils.setWebSettings
import com.sellelor.webviewapp.utils.toast

import java.net.URLDecoder
import java.util.ArrayList

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class WebViewActivity : AppCompatActivity() {
    lateinit var binding : ActivityMainBinding
    lateinit var player : ExoPlayer
    /**
     * Created in initBillingClients and handed to PremiumHelper when the page asks for a purchase,
     * so it must be set before any premium bridge URL arrives.
     */
    lateinit var billingClient: BillingClient
    var isCatClickEnabled = true
    lateinit var purchasesUpdatedListener: PurchasesUpdatedListener
    /**
     * The two flags are set only on the main thread, inside runOnUiThread. The WebView starts only
     * when both are true, whichever product query finishes last.
     */
    var isSubsFetched = false
    var isLifetimeFetched = false
    var TAG = "WebViewActivityLog"
    /**
     * The activity is built on the context that ContextUtils.updateLocale returns for the stored
     * language code, so resources resolve in that language from the start.
     */
    override fun attachBaseContext(newBase: Context) {
        val config = ContextUtils.updateLocale(newBase, ColorApp.appPref.currentLanguage.code)
        super.attachBaseContext(config)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Passing zero for both animations makes this screen appear without a transition.
        overridePendingTransition(0, 0);
        super.onCreate(savedInstanceState)
        ContextUtils.updateLocale(this, ColorApp.appPref.currentLanguage.code)
        window?.setFlags(
            WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
            WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED
        )
       // These flags hide the navigation and status bars. hideSystemUI then applies its own flags
       // to the same decor view.
       window?.decorView?.systemUiVisibility = (
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION          // hide nav bar
                        or View.SYSTEM_UI_FLAG_FULLSCREEN)
        val decorView = window.decorView
        hideSystemUI(decorView)
        // Keeps the display awake while the purchase page is shown.
        window?.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        binding = ActivityMainBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // The loading overlay covers the screen until the refresh bridge call hides it. When
        // offline, nothing is fetched, and the no-internet dialog's retry button starts the same
        // chain.
        if (isOnline(this)){
            getInappPurchases()
            showLoading(true)
        }else{
            showNoInternet()
            showLoading(false)

        }
    }

    /**
     * Users already marked premium skip the purchase page and go to FirstHome. CLEAR_TASK together
     * with NEW_TASK removes every earlier activity from the back stack. Everyone else goes
     * straight to initializeWebView, without the billing product queries.
     */
    fun checkAndGo() {
        if (PurchasePref(applicationContext).isPremium) {
            ColorApp.appPref.onBoardingStatus = 1
            val mainIntent =
                Intent(applicationContext, FirstHome::class.java).apply {
                    flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
                }
            startActivity(mainIntent)
            finish()
        } else {
            initializeWebView()
        }
    }

    fun initBillingClients() {
        Log.e(TAG, "initBillingClients called")

        // The billing client calls this for every purchase result. Only a response code of OK does
        // anything, and any other code is only logged.
        purchasesUpdatedListener =
            PurchasesUpdatedListener { billingResult, purchases ->
                Log.e(TAG, billingResult.toString())
                if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                    Log.i(TAG, "launchPurchaseFlow result "+ billingResult.toString())
                    toast(
                        this,
                        getString(R.string.purchase_successful)
                    )
                    // The purchase is recorded as complete, and onboarding is marked done, before
                    // leaving for HomeIndex with the full data JSON as an extra.
                    PurchasePref(applicationContext).fullPurchased = true
                    ColorApp.appPref.onBoardingStatus = 1
                    val mainIntent =
                        Intent(applicationContext, HomeIndex::class.java).apply {
                            putExtra("dataArguments", ColorApp.appPref.getFullDataJson())
                            flags = Intent.FLAG_ACTIVITY_NO_ANIMATION
                        }
                    startActivity(mainIntent)
                    overridePendingTransition(0, 0)
                    finish()
                    Log.e(TAG,"GOTO HOMEINDEX REACHED")
                }
            }

        // enablePendingPurchases has to be called on the builder before build for the client to be
        // created. The same listener instance receives the results of purchase flows started
        // through PremiumHelper.
        billingClient = BillingClient.newBuilder(applicationContext)
            .setListener(purchasesUpdatedListener)
            .enablePendingPurchases()
            .build()
        billingClient.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(billingResult: BillingResult) {
                // The product queries run only after a successful setup. A failed setup or a
                // disconnect is only logged, so the WebView is never started along that path.
                if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                    getSubscriptions()
                    getLifeTimePackages()
                    Log.d(TAG, "data from->getOneTimePurchaseList()")
                }
            }

            override fun onBillingServiceDisconnected() {
                Log.d(TAG, "data from->onBillingServiceDisconnected()")
            }
        })
    }

    /**
     * Queries subscription details for the monthly and six-month IDs stored by getInappPurchases.
     * The `!!` throws a NullPointerException if either ID was never stored.
     */
    fun getSubscriptions() {
        val skuList: MutableList<String> = ArrayList()
        skuList.add(ApiPref(applicationContext).getPremiumIds().monthly!!)
        skuList.add(ApiPref(applicationContext).getPremiumIds().sixMonth!!)
        val params = SkuDetailsParams.newBuilder()
        params.setSkusList(skuList).setType(BillingClient.SkuType.SUBS)
        billingClient?.querySkuDetailsAsync(
            params.build()
        ) { result, skuDetailsList ->
            if (skuDetailsList != null) {
                Log.i(TAG, "skudetailssubs -> $skuDetailsList")
                val list = ArrayList<SubscriptionItem>()
                for (skuDetails in skuDetailsList) {
                    val ob = JsonParser.parseString(skuDetails.originalJson).asJsonObject
                    list.add(Gson().fromJson(ob, SubscriptionItem::class.java))
                }
                PurchasePref(applicationContext).subscriptionsList = list
                // The query callback may arrive off the main thread. Setting the flag and checking
                // both flags inside runOnUiThread keeps the two queries from racing, so
                // initializeWebView runs once. If the list is null, the flag stays false and the
                // WebView never loads.
                runOnUiThread {
                    isSubsFetched = true
                    if (isSubsFetched && isLifetimeFetched) {
                        initializeWebView()
                    }
                }
            } else {
                Log.i(TAG, "No sku found from query")

            }
        }
    }
    /**
     * Same flow as getSubscriptions, but for the single one-time product in
     * PremiumHelper.CURRENT_IAP. The parsed result is stored as lifeTimePackage, which getLifetime
     * reads.
     */
    fun getLifeTimePackages() {
        val skuList: MutableList<String> = ArrayList()
        skuList.add(PremiumHelper.CURRENT_IAP)
        val params = SkuDetailsParams.newBuilder()
        params.setSkusList(skuList).setType(BillingClient.SkuType.INAPP)
        billingClient?.querySkuDetailsAsync(
            params.build()
        ) { result, skuDetailsList ->
            if (skuDetailsList != null) {
                Log.i(TAG, "skudetailssfubs -> $skuDetailsList")
                val list = ArrayList<SubscriptionItem>()
                for (skuDetails in skuDetailsList) {
                    val ob = JsonParser.parseString(skuDetails.originalJson).asJsonObject
                    list.add(Gson().fromJson(ob, SubscriptionItem::class.java))
                }
                PurchasePref(applicationContext).lifeTimePackage = list
                runOnUiThread {
                    isLifetimeFetched = true
                    if (isSubsFetched && isLifetimeFetched) {
                        initializeWebView()
                    }
                }
            } else {
                Log.i(TAG, "No sku found from query")
            }
        }
    }

    /**
     * Builds a new Handler on the main looper on every call.
     */
    private fun findUiHandler(): Handler {
        return Handler(Looper.getMainLooper())
    }

    /**
     * Focus changes, for example after a dialog closes, can bring the system bars back, so they
     * are hidden again here. The visibility listener re-hides them whenever the system shows them,
     * and each focus change replaces the previous listener.
     */
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        val decorView = window.decorView
        hideSystemUI(decorView)
        window.decorView?.setOnSystemUiVisibilityChangeListener {
            val decorView = window.decorView
            hideSystemUI(decorView)
        }
    }
    /**
     * Only toggles the overlay between VISIBLE and GONE, so a hidden overlay takes no layout
     * space.
     */
    fun showLoading(stat: Boolean) {
        if (stat) binding.loadingLayout.visibility = View.VISIBLE else binding.loadingLayout.visibility = View.GONE
    }
    /**
     * Sets up the WebView clients, then loads the local premium page. JavaScript must be enabled,
     * presumably by setWebSettings, because the page is driven through javascript: URLs later on.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private fun initializeWebView() {
        Log.e(TAG,"initializeWebView called")
        logPremiumPage("initializeWebView")
        binding.webview.visibility = View.VISIBLE
        binding.webview.setWebSettings()
        binding.webview.requestFocus(View.FOCUS_DOWN or View.FOCUS_UP)
        binding.webview.settings.lightTouchEnabled = true
        binding.webview.webChromeClient = object : WebChromeClient() {}
        binding.webview.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                Log.e(TAG, "onPageFinished called")
                // Posting to the root view delays the age-check popup until the current layout
                // pass is done. It runs after every page finish, not only the first one.
                binding.root.post {
                    PopupAgeCheck(this@WebViewActivity).showPremiumPopup(binding.root)
                    Log.e(TAG, "showPremiumPopup called")
                }
            }

            override fun shouldOverrideUrlLoading(
                view: WebView?,
                request: WebResourceRequest?
            ): Boolean {
                // Every navigation the page makes is passed through overrideUrlLoad for side
                // effects. The return value still comes from the default implementation, so
                // handling a bridge URL does not depend on blocking the load.
                val url = request!!.url.toString()
                overrideUrlLoad(url)
                return super.shouldOverrideUrlLoading(view, request)
            }

            // This older String overload, which only older WebView versions call, blocks every
            // navigation and does not run overrideUrlLoad.
            override fun shouldOverrideUrlLoading(
                view: WebView,
                url: String
            ): Boolean {
                return true
            }

            fun overrideUrlLoad(urlEncoded: String) {
                val toDecodeUrl = urlEncoded
                // The URL is percent-decoded before any check, so the page can send bridge URLs in
                // encoded form. Each check below is a separate if on a substring match, so a URL
                // that matches several of them triggers each action in turn.
                val url = URLDecoder.decode(toDecodeUrl, "UTF-8")
                // The settings bridge reuses onBackPressed, which always leaves for HomeIndex.
                if (url.contains("http://bridge.example/premiumpopsettings")) {
                    onBackPressed()
                }
                if (url.contains("http://bridge.example/refresh")) {
                    val sixMonth = getSixMonth()
                    val monthly = getMonthly()
                    val lifetime = getLifetime()
                    // getSixMonth and getMonthly are called a second time here only to build the
                    // log string. The values injected into the page are the ones captured just
                    // above.
                    val logs = getSixMonth().toString()+"_"+getMonthly()+"_"+getLifetime()
                    logPremiumPage("refresh called [$logs]")
                    // Posting queues the injections on the WebView's thread, to run after this
                    // callback returns.
                    binding.webview.post {
                        Log.e("dfkjhsdf","sixMonth-> $sixMonth")
                        Log.e("dfkjhsdf","monthly-> $monthly")
                        Log.e("dfkjhsdf","lifetime-> $lifetime")
                        // For example, a six-month price of "$4.99" with 4990000 micros calls
                        // setIAPValues('6month','$4.99','4990000'). An unknown product gives two
                        // empty strings, so index 1 always exists. The lifetime value goes in as a
                        // single argument in the form "price||micros".
                        binding.webview.loadUrl("javascript:setIAPValues('6month','${sixMonth[0]}','${sixMonth[1]}')")
                        binding.webview.loadUrl("javascript:setIAPValues('monthly','${monthly[0]}','${monthly[1]}')")
                        binding.webview.loadUrl("javascript:setIAPValues('lifetime','$lifetime')")
                        binding.webview.loadUrl("javascript:setIAPValues('monthly_period','P1M')")
                        binding.webview.loadUrl("javascript:setIAPValues('6month_period','P6M')")
                        binding.webview.loadUrl("javascript:setIAPValues('6month_trial','')")

                        // The loading overlay shown in onCreate comes down only when the page asks
                        // for a refresh.
                        showLoading(false)
                        Log.e("alsjkhd","6month-> javascript:setIAPValues('6month','${sixMonth[0]}','${sixMonth[1]}')")
                        Log.e("alsjkhd","monthly-> javascript:setIAPValues('monthly','${monthly[0]}','${monthly[1]}')")
                        Log.e("alsjkhd","lifetime-> javascript:setIAPValues('lifetime','$lifetime')")
                    }
                }
                // This path goes to HomeIndex without recording any purchase, marking onboarding
                // done as the back button does.
                if (url.contains("http://bridge.example/frompremiumBack")) {
                    ColorApp.appPref.onBoardingStatus = 1
                    val mainIntent =
                        Intent(applicationContext, HomeIndex::class.java).apply {
                            putExtra("dataArguments", ColorApp.appPref.getFullDataJson())
                            flags = Intent.FLAG_ACTIVITY_NO_ANIMATION
                        }
                    startActivity(mainIntent)
                    overridePendingTransition(0,0)
                    finish()

                }
                if (url.contains("http://bridge.example/premium/")) {
                    // Everything after the premium marker is percent-decoded a second time and
                    // parsed as a JSON object. For example, a URL ending in {"iap":"monthly"}
                    // starts the monthly subscription. A body with no "iap" key makes get return
                    // null, and the asString call then throws.
                    val content = URLDecoder.decode(url.split("http://bridge.example/premium/")[1], "utf-8")
                    val ob = JsonParser.parseString(content).asJsonObject
                    val premiumIds = ApiPref(applicationContext).getPremiumIds()
                    // Only the exact values "6month", "monthly" and "lifetime" start a purchase. A
                    // new PremiumHelper is built for each request, sharing this activity's
                    // billingClient.
                    if(ob["iap"].asString == "6month"){
                        Log.e("sfderfewr","6month called")
                        PremiumHelper(
                            this@WebViewActivity,
                            billingClient
                        ).checkAndLaunchSubs(premiumIds.sixMonth!!)
                    }
                    if(ob["iap"].asString== "monthly"){
                        Log.e("sfderfewr","monthly called")
                        PremiumHelper(
                            this@WebViewActivity,
                            billingClient
                        ).checkAndLaunchSubs(premiumIds.monthly!!)
                    }
                    if(ob["iap"].asString == "lifetime"){
                        Log.e("sfderfewr","lifetime called")
                        PremiumHelper(
                            this@WebViewActivity,
                            billingClient
                        ).checkAndLaunchIap()
                    }

                    Log.e("jklashdf","${ob["iap"].asString}")
                }
                // Terms and privacy open PrivacyTermsActivity by type. The subscription-terms page
                // instead passes the full decoded URL, with type "directUrl".
                if (url.contains("http://bridge.example/terms")) {
                    val mainIntent =
                        Intent(applicationContext, PrivacyTermsActivity::class.java).apply {
                            putExtra("type", "terms")
                        }
                    startActivity(mainIntent)
                }
                if (url.contains("https://terms.example/subscription-terms.html")) {
                    val mainIntent =
                        Intent(applicationContext, PrivacyTermsActivity::class.java).apply {
                            putExtra("type", "directUrl")
                            putExtra("url", url)
                        }
                    startActivity(mainIntent)
                }
                if (url.contains("http://bridge.example/privacy")) {
                    val mainIntent =
                        Intent(applicationContext, PrivacyTermsActivity::class.java).apply {
                            putExtra("type", "privacy")
                        }
                    startActivity(mainIntent)
                }
            }
        }

        val lang = ColorApp.appPref.currentLanguage.code
        // The page language comes from the stored "lang" value, not from the UI language code read
        // on the line above.
        val premiumLang = ColorApp.appPref.getData("lang")
        var simCoutry: String
        // The country comes from the mobile network's ISO code. If the telephony service lookup or
        // cast throws, "us" is used instead.
        try {
            val telManager = getSystemService(TELEPHONY_SERVICE) as TelephonyManager
            simCoutry = telManager.networkCountryIso
        } catch (e: Exception) {
            simCoutry = "us"
        }

        val link =
            "onboarding/premiumpagenew.html?email=&appname=${packageName}&country=${simCoutry.uppercase()}&devid=DefaultID1&simcountry=${simCoutry}&version=1.0.136&versioncode=136&lang=${premiumLang}&inputlang=$premiumLang&network=wifi&catlimit=21&loadcount=2&devtype=p&osver=31&mem=192&android&n2021&pageType=premium#slide6"
        val api_link =
            "onboarding/premiumpagenew.html?email=&appname=${packageName}&lang=${premiumLang}&simcountry=${simCoutry}&devid=DefaultID1&simcountry=${simCoutry}&version=1.0.136&versioncode=136&lang=${premiumLang}&inputlang=$premiumLang&network=wifi&catlimit=21&loadcount=2&devtype=p&osver=31&mem=192&android&n2021&pageType=premium#slide6&tvapp"
        // The page is loaded from the app's assets. Query parameters are appended after the
        // fragment, so they end up inside the fragment text that the page's script reads.
        binding.webview.loadUrl("file:///android_asset/${api_link}&pageType=onboarding&kidsapp=true")

        Log.e("sldkjflds",binding.webview.url.toString())
    }


    override fun onResume() {
        super.onResume()
        val decorView = window.decorView
        hideSystemUI(decorView)
        // For two fixed package names, every resume skips this page and goes to HomeIndex, after
        // the system bars have been re-hidden.
        if (packageName == "christmas.games.jigsaw.puzzles" || packageName == "christmas.coloring.book.color" ) {
            ColorApp.appPref.onBoardingStatus = 1
            val mainIntent =
                Intent(applicationContext, HomeIndex::class.java).apply {
                    putExtra("dataArguments", ColorApp.appPref.getFullDataJson())
                    flags = Intent.FLAG_ACTIVITY_NO_ANIMATION
                }
            startActivity(mainIntent)
            overridePendingTransition(0, 0)
            finish()
        }
    }

    /**
     * super is never called, so back never just pops this activity. It always marks onboarding
     * done and replaces this screen with HomeIndex without animation.
     */
    override fun onBackPressed() {
        ColorApp.appPref.onBoardingStatus = 1
        val mainIntent =
            Intent(applicationContext, HomeIndex::class.java).apply {
                putExtra("dataArguments", ColorApp.appPref.getFullDataJson())
                flags = Intent.FLAG_ACTIVITY_NO_ANIMATION
            }
        startActivity(mainIntent)
        overridePendingTransition(0, 0)
        finish()
    }

    /**
     * Builds a custom dialog from the no_internet layout, with a transparent window background so
     * the layout's own shape shows.
     */
    fun showNoInternet() {
        val builder = AlertDialog.Builder(this)
        val inflaterq = layoutInflater
        val inviteRedeemDialogView = inflaterq.inflate(R.layout.no_internet, null)
        builder.setView(inviteRedeemDialogView)
        val btnRetry = inviteRedeemDialogView.findViewById<Button>(R.id.btnRetry)
        val btnCancel = inviteRedeemDialogView.findViewById<Button>(R.id.btnCancel)
        val inviteRedeemDialog = builder.create()
        // Without cancel, the dialog can only be closed by its two buttons, not by back or an
        // outside tap.
        inviteRedeemDialog.setCancelable(false)

        // Retry closes the dialog only when a connection is present. If still offline, the tap
        // does nothing and the dialog stays open.
        btnRetry.setOnClickListener {
            if (isOnline(this)){
                inviteRedeemDialog.dismiss()
                getInappPurchases()
            }
        }
        btnCancel.setOnClickListener {
            finish()
        }
        // The window is read with `!!`, so a missing window throws here. The catch swallows that
        // error, and the dialog is shown with the default background.
        try {
            inviteRedeemDialog.window!!.setBackgroundDrawable(
                ColorDrawable(Color.TRANSPARENT)
            )
        } catch (e: Exception) {
        }
        inviteRedeemDialog.show()
    }

    /**
     * Fetches the remote premium IDs that every later billing query and purchase reads from
     * ApiPref. The meaning of the second getApiService argument is not shown here.
     */
    private fun getInappPurchases() {
        Log.e(TAG,"getInappPurchases")
        APIExecutor.getApiService(applicationContext.cacheDir, 0)
            .getIapPurchase(ApiService.IAP_URL)
            .enqueue(object : Callback<JsonObject> {
                override fun onResponse(call: Call<JsonObject>, response: Response<JsonObject>) {
                    try {
                        // A null body, a missing "premiumIds" key or a failed conversion all throw
                        // into the catch below instead of storing IDs.
                        val ob = Gson().fromJson(
                            response.body()!!["premiumIds"].asJsonObject,
                            PremIds::class.java
                        )
                        ApiPref(applicationContext).insertPremIds(ob)
                    } catch (e: Exception) {
                        try {
                            // The first parse failure only sets the "prem_crash_01" flag. Any
                            // later failure, once the flag is "1", sends the user to HomeIndex,
                            // though the billing setup below still starts.
                            if (ColorApp.appPref.getData("prem_crash_01") == "1") {
                                ColorApp.appPref.onBoardingStatus = 1
                                val mainIntent =
                                    Intent(applicationContext, HomeIndex::class.java).apply {
                                        putExtra("dataArguments", ColorApp.appPref.getFullDataJson())
                                        flags = Intent.FLAG_ACTIVITY_NO_ANIMATION
                                    }
                                startActivity(mainIntent)
                                overridePendingTransition(0, 0)
                                finish()
                            } else {
                                ColorApp.appPref.putData("prem_crash_01", "1")
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                    // Runs after both success and parse failure. The billing chain, and so the
                    // WebView, starts only once a response has arrived.
                    initBillingClients()
                }

                // A network failure is only logged. Nothing here navigates away or retries.
                override fun onFailure(call: Call<JsonObject>, t: Throwable) {
                    Log.e(TAG,"failed- > ${t.message}")
                }
            })
    }
    /**
     * Looks for the stored subscription whose productId matches the six-month ID and joins price
     * and micros with "b;b" so they can be split apart. For example, "$4.99" and 4990000 give
     * ["$4.99", "4990000"]. With no match, "b;b" splits into two empty strings.
     */
    fun getSixMonth(): List<String> {
        PurchasePref(applicationContext).subscriptionsList.forEach { subscriptionItem ->
            if (subscriptionItem.productId == ApiPref(applicationContext).getPremiumIds().sixMonth) {
                return "${subscriptionItem.price}b;b${subscriptionItem.price_amount_micros}".split("b;b")
            }
        }
        return "b;b".split("b;b")
    }

    fun getMonthly():List<String> {
        PurchasePref(applicationContext).subscriptionsList.forEach { subscriptionItem ->
            if (subscriptionItem.productId == ApiPref(applicationContext).getPremiumIds().monthly) {
                return "${subscriptionItem.price}b;b${subscriptionItem.price_amount_micros}".split("b;b")
            }
        }
        return "b;b".split("b;b")
    }
    /**
     * Returns "price||micros" for the product matching CURRENT_IAP, for example
     * "$19.99||19990000", or an empty string when lifeTimePackage has no match. The refresh bridge
     * passes this text to the page as is.
     */
    fun getLifetime(): String {
        val lifeTimePackage = PurchasePref(applicationContext).lifeTimePackage
        Log.e("dslkjfd","id-> ${PremiumHelper.CURRENT_IAP}")
        lifeTimePackage.forEach { subscriptionItem ->
            if (subscriptionItem.productId == PremiumHelper.CURRENT_IAP) {
                Log.e("dfkljsdf","${subscriptionItem.price_amount_micros}")
                return "${subscriptionItem.price}||${subscriptionItem.price_amount_micros}"
            }
        }
        return ""
    }


    // Premium page logging is currently a no-op.
    fun logPremiumPage(log: String) {
    }

}
