/*
 * Launch screen that decides where the user goes next. It applies the saved language, hides the
 * system bars, starts a Remote Config fetch and, when no purchases are stored, connects billing to
 * load one-time purchases. If the language changed or no JSON is cached, it downloads the main
 * data: getMainAPiData subscribes, then handleOnlineStatus and processOnlineStatus save the data
 * and route the user. A failed download goes to errorOnlineStatus, which offers a retry. Otherwise
 * it routes at once from the cached JSON to onboarding or home, and onDestroy disposes any pending
 * request.
 */
package com.sellelor.webviewapp.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.webkit.CookieManager
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.PurchasesUpdatedListener
import com.google.firebase.ktx.Firebase
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.ktx.remoteConfig
import com.google.firebase.remoteconfig.ktx.remoteConfigSettings
import com.google.gson.JsonObject
import com.sellelor.webviewapp.R
import com.sellelor.webviewapp.api_service.APIExecutor
import com.sellelor.webviewapp.api_service.mainApiRequestUrl
import com.sellelor.webviewapp.app.ColorApp
import com.sellelor.webviewapp.ui.language.ContextUtils
import com.sellelor.webviewapp.ui.onboarding.MainActivity
import com.sellelor.webviewapp.ui.purchase.PremiumHelper
import com.sellelor.webviewapp.utils.PurchasePref
import com.sellelor.webviewapp.utils.hideSystemUI
import com.sellelor.webviewapp.utils.toast
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import retrofit2.HttpException
import retrofit2.Response

class FirstHome : AppCompatActivity() {
    val TAG = "FIRSTHOMELOG"
    lateinit var purchasesUpdatedListener: PurchasesUpdatedListener
    lateinit var billingClient: BillingClient

    // rxjava
    private var myCompositeDisposable: CompositeDisposable? = null
    public override fun onCreate(savedInstanceState: Bundle?) {
        overridePendingTransition(0, 0)
        super.onCreate(savedInstanceState)

        ContextUtils.updateLocale(this, ColorApp.appPref.currentLanguage.code)
        Log.e(TAG, "oncreate")
        window.decorView.systemUiVisibility =
            (View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_FULLSCREEN)
        hideSystemUI(window.decorView)
        setContentView(R.layout.activity_first_home)
        Log.e("sdkjhda", "here 129")

        // The Remote Config fetch is asynchronous and never holds up the routing below.
        initRemoteConfig()

        /*  check cookies */
        runCatching { CookieManager.getInstance() }
            .fold(
                onSuccess = {},
                onFailure = {
                    toast(this, "Your device is not supported!")
                    finish()
                    return
                }
            )

        /* Billing  */
        purchasesUpdatedListener =
            PurchasesUpdatedListener { billingResult, list ->
                val responseCode = billingResult.responseCode
            }
        billingClient = BillingClient.newBuilder(applicationContext)
            .setListener(purchasesUpdatedListener)
            .enablePendingPurchases()
            .build()

        // Billing connects only when the stored purchase list is empty; otherwise no connection is
        // started.
        if (PurchasePref(applicationContext).purchaseProductsListArray.length == 0) {
            billingClient.startConnection(object : BillingClientStateListener {
                override fun onBillingSetupFinished(billingResult: BillingResult) {
                    // Only an OK setup result loads the one-time purchase list; other results are
                    // ignored.
                    if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                        Log.e(TAG, "billingClient startConnection")
                        // The BillingClient is ready. You can query purchases here.
                        val premiumHelper = PremiumHelper(this@FirstHome, billingClient)
                        premiumHelper.getOneTimePurchaseList()
                        Log.e(TAG, "billingClient getOneTimePurchaseList")
                    }
                }

                // A disconnect is not retried.
                override fun onBillingServiceDisconnected() {
                }
            })
        }
        // A pending language change always downloads fresh data. The flag is cleared only in
        // processOnlineStatus, on the paths that open HomeIndex.
        if (ColorApp.appPref.isLanguageChanged) {
            getMainAPiData()
            Log.e(TAG, "isLanguageChanged")
        } else {

            // An empty cached JSON string also forces a download; any other value routes straight
            // from the cache without a network call.
            if (ColorApp.appPref.getFullDataJson().equals("")) {
                getMainAPiData()
                Log.e(TAG, "getMainAPiData() else if")
            } else {
                Log.e(TAG, "else else if 1000")
                // From the cache: onboarding finished opens HomeIndex, otherwise MainActivity.
                // Both get the cached JSON, and finish() removes this screen from the back stack.
                if (ColorApp.appPref.isOnBoardingFinished) {
                    val i = Intent(applicationContext, HomeIndex::class.java)
                    i.putExtra("dataArguments", ColorApp.appPref.getFullDataJson())
                    // The no-animation flag together with overridePendingTransition(0, 0)
                    // suppresses the transition in both directions.
                    i.flags = Intent.FLAG_ACTIVITY_NO_ANIMATION
                    startActivity(i)
                    overridePendingTransition(0, 0)
                    finish()
                } else {
                    val i1 = Intent(applicationContext, MainActivity::class.java)
                    i1.putExtra("dataArguments", ColorApp.appPref.getFullDataJson())
                    i1.flags = Intent.FLAG_ACTIVITY_NO_ANIMATION
                    startActivity(i1)
                    overridePendingTransition(0, 0)
                    finish()
                }

            }
        }
    }

    /**
     * Loads defaults from XML, then fetches and activates. The listener is tied to this activity,
     * so its result is applied only while the activity is active, and only on success.
     */
    fun initRemoteConfig() {
        try {
            val remoteConfig: FirebaseRemoteConfig = Firebase.remoteConfig
            val configSettings = remoteConfigSettings {
                // Fetched values are reused for up to one hour (3600 s) before a new fetch reaches
                // the server.
                minimumFetchIntervalInSeconds = 3600
            }
            remoteConfig.setDefaultsAsync(R.xml.remote_config_defaults)
            remoteConfig.setConfigSettingsAsync(configSettings)
            remoteConfig.fetchAndActivate()
                .addOnCompleteListener(
                    this
                ) { task ->
                    if (task.isSuccessful) {
                        val updated = task.result
                        Log.d("dsfef", "Config params updated: $updated")
                        // Reads the value activated from the server, or the XML default if none,
                        // and stores it as the custom logging setting.
                        val isDeferredDeeplinkEnabledFirebase =
                            remoteConfig.getBoolean("firebase_log_puzzle")
                        ColorApp.appPref.setFbCustomLogging(isDeferredDeeplinkEnabledFirebase)
                    }
                }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()

        }
    }

    /**
     * The locale is applied before super.attachBaseContext so this activity's resources use the
     * saved language from the start.
     */
    override fun attachBaseContext(newBase: Context?) {
        val newBase =
            ContextUtils.updateLocale(newBase, ColorApp.appPref.currentLanguage.code)
        super.attachBaseContext(newBase)
    }

    public override fun onResume() {
        super.onResume()
        // System bars are hidden again on every resume, since they can reappear while the activity
        // is paused.
        hideSystemUI(window.decorView)
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        hideSystemUI(window.decorView)
        // The visibility listener is set again on each focus change, replacing the previous one,
        // and hides the bars whenever they show.
        window.decorView.setOnSystemUiVisibilityChangeListener { i -> hideSystemUI(window.decorView) }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Disposes an in-flight download so neither handler runs after destruction; this stays
        // null if no download was started.
        myCompositeDisposable?.dispose()
    }


    /**
     * Opens HomeIndex with the cached JSON, without animation, and closes this screen.
     */
    fun goTestHome() {
        val i = Intent(applicationContext, HomeIndex::class.java)
        i.putExtra("dataArguments", ColorApp.appPref.getFullDataJson())
        i.flags = Intent.FLAG_ACTIVITY_NO_ANIMATION
        startActivity(i)
        overridePendingTransition(0, 0)
        finish()
    }

    /**
     * Each call, including a retry from the error dialog, assigns a new CompositeDisposable to the
     * field that onDestroy disposes.
     */
    private fun getMainAPiData() {
        Log.e("sdkjhda", "here 235")
        Log.e("sdkjhda", "getting new data")
        try {
            Log.e("sdkjhda", "getting new data $mainApiRequestUrl")
            myCompositeDisposable = CompositeDisposable()
            // An exception while building the request is only printed, so neither handler runs and
            // no dialog appears.
            val observable =
                APIExecutor.getApiService(applicationContext.cacheDir, 0)!!.getMainHomeData(
                    mainApiRequestUrl
                )


            // The request runs on the IO scheduler and results are delivered on the main thread,
            // so the handlers can start activities and show dialogs.
            myCompositeDisposable?.add(
                observable
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .doOnSubscribe { }
                    .doFinally { }
                    .subscribe(this::handleOnlineStatus, this::errorOnlineStatus)
            )
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    fun handleOnlineStatus(response: Response<JsonObject>) {
        // A response without a body, such as a non-2xx reply, goes to the retry dialog as an
        // HttpException.
        if (response.body() == null) return errorOnlineStatus(HttpException(response))
        // An exception returned from processing is only logged; no dialog is shown for it.
        val e = processOnlineStatus(response)

        if (e != null) {
            e.printStackTrace()
            Log.e(TAG, "exception11->  " + e.message)
        }
    }

    /**
     * Returns null when routing succeeded, or the exception that stopped it. A failure at any step
     * is reported through the return value and never thrown.
     */
    private fun processOnlineStatus(response: Response<JsonObject>): Exception? {
        try {
            Log.e("sdkjhda", "respopnse new data")
            Log.e("sdkjhda", response.body().toString())
            Log.e("sdkjhda", response.raw().request().url().toString())
            // The body is cached before routing, so the next launch can skip the download.
            ColorApp.appPref.saveFullDataJson(response.body().toString())
            val isOnboardingFinished: Boolean
            isOnboardingFinished = try {
                Log.e("sdkjhda", "here 289")
                ColorApp.appPref.isOnBoardingFinished
            } catch (e: Exception) {
                return reportFailure(e, response)
            }

            try {

                // Without finished onboarding, premium users skip straight to HomeIndex and
                // everyone else goes to MainActivity.
                if (!isOnboardingFinished) {
                    if (PurchasePref(applicationContext).isPremium) {
                        ColorApp.appPref.isLanguageChanged = false
                        val i = Intent(applicationContext, HomeIndex::class.java)
                        // Passes the body string itself; the MainActivity branch passes the cache
                        // written just above, which holds the same text.
                        i.putExtra("dataArguments", response.body().toString())
                        startActivity(i)
                        overridePendingTransition(0, 0)
                        finish()
                    } else {
                        val i = Intent(applicationContext, MainActivity::class.java)
                        i.putExtra("dataArguments", ColorApp.appPref.getFullDataJson())
                        i.flags = Intent.FLAG_ACTIVITY_NO_ANIMATION
                        startActivity(i)
                        overridePendingTransition(0, 0)
                        finish()
                    }
                } else {
                    ColorApp.appPref.isLanguageChanged = false
                    val i = Intent(applicationContext, HomeIndex::class.java)
                    i.putExtra("dataArguments", response.body().toString())
                    startActivity(i)
                    overridePendingTransition(0, 0)
                    finish()
                }
            } catch (e: java.lang.Exception) {
                // reportFailure logs the error and then returns checkSuccessful's result, which is
                // null in the normal case, so the caller usually sees no exception.
                return reportFailure(e, response)
            }
        } catch (e: java.lang.Exception) {
            return e
        }
        return checkSuccessful(response)
    }

    private fun reportFailure(e: java.lang.Exception, response: Response<JsonObject>): Exception? {
        try {
            Log.e("kjghfjkwef13", e.message.toString())
            e.printStackTrace()
        } catch (ex: java.lang.Exception) {
            return ex
        }
        return checkSuccessful(response)
    }

    /**
     * Returns an exception only if reading the body of a successful response throws; otherwise it
     * returns null.
     */
    private fun checkSuccessful(response: Response<JsonObject>): java.lang.Exception? {
        try {
            if (response.isSuccessful) {
                val jsonObject = response.body()
            }
        } catch (e: java.lang.Exception) {
            return e
        }
        return null
    }

    /**
     * Shows a non-cancelable dialog: Retry calls getMainAPiData again, and Cancel closes the app's
     * launch screen.
     */
    fun errorOnlineStatus(it: Throwable?) {
        Log.e(TAG, "exception11->  " + it?.message)
        try {
            // When the throwable or its message is null, !! throws; the empty catch swallows that
            // so the dialog still appears.
            Log.e("handleUpdateError", it?.message!!)
        } catch (e: java.lang.Exception) {
        }
        AlertDialog.Builder(this)
            .setCancelable(false)
            .setMessage(R.string.no_internet)
            .setPositiveButton(R.string.retry) { _, _ -> getMainAPiData() }
            .setNegativeButton(R.string.cancel) { _, _ -> finish() }
            .show()
    }


}
