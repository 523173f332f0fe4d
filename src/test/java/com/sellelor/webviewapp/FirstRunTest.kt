/*
 * Robolectric tests that walk the first-run screens in order: language pick, purchase check, data
 * load, onboarding page and home. Every test starts the stub API server first, launches activities
 * through Robolectric and runs the main looper with TestSupport.settle until background work shows
 * up as a started intent, dialog or stored value. State is read from ColorApp.appPref and the
 * prefs.xml shared preferences. networkDown and tap imitate a dropped connection and a link
 * followed inside the onboarding WebView.
 */
package com.sellelor.webviewapp

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.ConnectivityManager
import android.view.View
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.RadioButton
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.sellelor.webviewapp.app.AppLifecycleTracker
import com.sellelor.webviewapp.app.ColorApp
import com.sellelor.webviewapp.ui.FirstHome
import com.sellelor.webviewapp.ui.HomeIndex
import com.sellelor.webviewapp.ui.PrivacyTermsActivity
import com.sellelor.webviewapp.ui.language.DataLang
import com.sellelor.webviewapp.ui.language.LanguageActivity
import com.sellelor.webviewapp.ui.language.LanguageAdapter
import com.sellelor.webviewapp.ui.onboarding.MainActivity
import com.sellelor.webviewapp.ui.purchase.ColorPurchaseActivity
import com.sellelor.webviewapp.utils.PurchasePref
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.IOException
import java.net.InetSocketAddress
import java.net.Proxy
import java.net.ProxySelector
import java.net.SocketAddress
import java.net.URI

/** The first run, screen by screen: language → purchase check → data load → onboarding → home. */
@RunWith(RobolectricTestRunner::class)
class FirstRunTest {

    /**
     * A getter, so each access reaches the current test's application.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * Read through ColorApp's static field on each use rather than kept.
     */
    private val pref get() = ColorApp.appPref

    @Before
    fun server() {
        // The screens under test fetch their languages, data and products from this server.
        TestSupport.startServer()
    }

    /**
     * setup drives the activity to resumed; a null intent gives Robolectric's default intent for
     * the class.
     */
    private fun <T : Activity> start(type: Class<T>, intent: Intent? = null): T =
        Robolectric.buildActivity(type, intent).setup().get()

    private fun saveLanguage(code: String, name: String) {
        // Stores the language both ways the language screen does, as DataLang and under the "lang"
        // key, matching what the pick test checks.
        pref.setCurrentLanguage(DataLang(code, name))
        pref.putData("lang", code)
    }

    /** The language grid's item views, once the API's list is shown. */
    private fun languageItems(activity: Activity): List<View> {
        val grid = activity.findViewById<RecyclerView>(R.id.rcViewLang)
        // The list arrives asynchronously, so this waits for a non-zero item count. Without the
        // measure and layout below, the RecyclerView has no child views and childCount stays 0.
        TestSupport.settle { (grid.adapter?.itemCount ?: 0) > 0 }
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        grid.layout(0, 0, 1080, 1920)
        // Returns only laid-out children, so rows that would fall below a 1920-pixel-high grid are
        // not included.
        return (0 until grid.childCount).map { grid.getChildAt(it) }
    }

    private fun name(item: View) = item.findViewById<TextView>(R.id.tvlang).text.toString()

    /** Runs [block] with every connection refused, as when the network drops, then settles until a dialog shows. */
    private fun <T> networkDown(block: () -> T): T {
        val default = ProxySelector.getDefault()
        ProxySelector.setDefault(object : ProxySelector() {
            // Every URI is sent through an HTTP proxy at local port 1, where the connection fails,
            // so requests fail as though the network dropped.
            override fun select(uri: URI?) = listOf(Proxy(Proxy.Type.HTTP, InetSocketAddress("127.0.0.1", 1)))
            override fun connectFailed(uri: URI?, sa: SocketAddress?, ioe: IOException?) {}
        })
        try {
            // Waits for the error dialog while the failing proxy is still installed; settle gives
            // up after 10 seconds without failing here.
            return block().also { TestSupport.settle { ShadowDialog.getLatestDialog()?.isShowing == true } }
        } finally {
            // Restored in finally so later requests and tests connect normally even if the block
            // throws.
            ProxySelector.setDefault(default)
        }
    }

    @Test
    fun appStartSetsUpPrefsAndTheTrackerWithoutAPlayer() {
        // App start has written false for this key; a missing key would print "null" and fail.
        assertEquals("false", pref.sharedPref.all["isSettingsOpen"].toString())
        // Cleared so the lifecycle pass below runs with no music player.
        ColorApp.player = null
        // the tracker hears every screen, and a full pass through one survives with no music player yet
        val controller = Robolectric.buildActivity(HomeIndex::class.java).setup()
        assertTrue(AppLifecycleTracker.activityVisible)
        controller.pause().stop().destroy()
        // The tracker flag follows resume and pause/stop/destroy of the screen.
        assertFalse(AppLifecycleTracker.activityVisible)
    }

    @Test
    fun languageScreenShowsTheApiLanguagesAndSavesThePickedOne() {
        val activity = start(LanguageActivity::class.java)
        val items = languageItems(activity)
        assertEquals(listOf("English", "Español", "Français"), items.map(::name))
        // Taps the second row, Español, before pressing the set button.
        items[1].performClick()
        activity.findViewById<View>(R.id.btnSetLang).performClick()
        val next = TestSupport.nextStarted()!!
        assertEquals(ColorPurchaseActivity::class.java.name, next.component!!.className)
        assertEquals("es", pref.currentLanguage.code)
        assertEquals("es", pref.getData("lang"))
        // Picking a language also marks it as changed, which FirstHome later uses to reload data.
        assertTrue(pref.isLanguageChanged)
    }

    @Test
    fun languageScreenWithASavedLanguageGoesStraightOn() {
        saveLanguage("fr", "Français")
        val activity = start(LanguageActivity::class.java)
        // With a saved language the screen forwards during setup, so the started intent is read
        // without settling.
        assertEquals(ColorPurchaseActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun languageScreenOfflineShowsNoInternetAndRetryTriesAgain() {
        val connectivity = shadowOf(app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager)
        val network = (app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).activeNetworkInfo
        // The current network is kept so it can be put back later; a null active network makes the
        // screen see no connection.
        connectivity.setActiveNetworkInfo(null)
        val activity = start(LanguageActivity::class.java)
        val dialog = ShadowDialog.getLatestDialog()
        val retry = dialog.findViewById<View>(R.id.btnRetry)
        // A retry while still offline leaves the no-internet dialog up.
        retry.performClick()
        assertTrue(dialog.isShowing)
        connectivity.setActiveNetworkInfo(network)
        retry.performClick()
        // With the network restored, the retry closes the dialog and the three languages load.
        assertFalse(dialog.isShowing)
        assertEquals(3, languageItems(activity).size)
    }

    @Test
    fun languageScreenWhoseRequestFailsOffersRetry() {
        val activity = networkDown { start(LanguageActivity::class.java) }
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog?.isShowing == true)
        // The proxy is restored once networkDown returns, so this retry reaches the server.
        dialog.findViewById<View>(R.id.btnRetry).performClick()
        assertFalse(dialog.isShowing)
        assertEquals(3, languageItems(activity).size)
    }

    @Test
    fun languageScreenFromSettingsKeepsTheCurrentLanguageWhenNoneIsTapped() {
        saveLanguage("fr", "Français")
        // Opened from settings with French already saved, the screen moves on rather than
        // forwarding at once; pressing set with no tap must keep French.
        val activity = start(LanguageActivity::class.java, Intent(app, LanguageActivity::class.java).putExtra("fromSettings", true))
        languageItems(activity)
        activity.findViewById<View>(R.id.btnSetLang).performClick()
        assertEquals(ColorPurchaseActivity::class.java.name, TestSupport.nextStarted()!!.component!!.className)
        assertEquals("fr", pref.currentLanguage.code)
    }

    @Test
    fun oldLanguageListUnchecksARowReboundToAnotherLanguage() {
        // One holder is bound to row 0 and then rebound to row 1, as RecyclerView recycles rows;
        // the radio must lose its check when its row changes.
        val adapter = LanguageAdapter(arrayListOf(DataLang("en", "English"), DataLang("es", "Español"))) { _, _ -> }
        val holder = adapter.onCreateViewHolder(FrameLayout(app), 0)
        val radio = holder.itemView.findViewById<RadioButton>(R.id.radioLang)
        adapter.onBindViewHolder(holder, 0)
        assertTrue(radio.isChecked)
        adapter.onBindViewHolder(holder, 1)
        assertFalse(radio.isChecked)
    }

    @Test
    fun purchaseCheckFindsNothingRecordsNotPremiumAndOpensFirstHome() {
        // A premium flag left over must be cleared when the check finds no purchase.
        PurchasePref(app).fullPurchased = true // left from an earlier run
        val activity = start(ColorPurchaseActivity::class.java)
        val next = TestSupport.nextStarted()!!
        assertEquals(FirstHome::class.java.name, next.component!!.className)
        assertFalse(PurchasePref(app).isPremium)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun purchaseRestoreSaysNoPurchaseFoundAndCloses() {
        // With the restore extra, finding nothing shows a toast and closes without starting
        // another screen.
        val activity = start(ColorPurchaseActivity::class.java, Intent(app, ColorPurchaseActivity::class.java).putExtra("restore", true))
        TestSupport.settle { activity.isFinishing }
        assertTrue(activity.isFinishing)
        assertEquals(app.getString(R.string.no_purchase_found), ShadowToast.getTextOfLatestToast())
        assertNull(shadowOf(app).nextStartedActivity)
    }

    @Test
    fun firstHomeLoadsProductsAndTheChosenLanguagesDataThenOnboarding() {
        TestSupport.installProviders()
        saveLanguage("es", "Español")
        // Old data plus the changed flag make FirstHome reload for Spanish. fbCustomLogging is set
        // true so its return to false shows the remote-config value was applied.
        pref.isLanguageChanged = true
        pref.putData("colorFullData", "{\"old\":{}}")
        pref.setFbCustomLogging(true)
        start(FirstHome::class.java)
        // Twenty seconds, since the data load runs several requests before onboarding starts.
        val next = TestSupport.nextStarted(20)!!
        assertEquals(MainActivity::class.java.name, next.component!!.className)
        assertTrue(pref.getFullDataJson().contains("\"Navidad\"")) // colours-es.json, from the stub server
        // The loaded JSON is handed on to onboarding unchanged.
        assertEquals(pref.getFullDataJson(), next.getStringExtra("dataArguments"))
        // The products list can arrive after the screen has moved on, so it is awaited separately.
        TestSupport.settle(5) { PurchasePref(app).purchaseProductsListArray.length > 0 }
        assertTrue(PurchasePref(app).purchaseProductsListArray.contains("lifetime_coloring"))
        assertFalse(pref.fbCustomLogging) // the remote-config default
    }

    @Test
    fun firstHomeWithSavedDataAndOnboardingDoneOpensHome() {
        TestSupport.installProviders()
        pref.putData("colorFullData", "{\"1\":{\"name\":\"Saved\"}}")
        // Saved data plus a finished onboarding skip both the load and onboarding, so HomeIndex
        // starts during setup and nothing needs settling.
        pref.onBoardingStatus = 1
        start(FirstHome::class.java)
        val next = shadowOf(app).nextStartedActivity
        assertEquals(HomeIndex::class.java.name, next.component!!.className)
        assertEquals("{\"1\":{\"name\":\"Saved\"}}", next.getStringExtra("dataArguments"))
    }

    @Test
    fun firstHomeWhoseDataLoadFailsStoresNothingAndOffersRetry() {
        TestSupport.installProviders()
        val appname = ColorApp.packageNameX
        ColorApp.packageNameX = "" // the server answers 404
        start(FirstHome::class.java)
        assertTrue(TestSupport.settle { ShadowDialog.getLatestDialog()?.isShowing == true })
        // Restored only after the error dialog shows, so the retry below asks for real data.
        ColorApp.packageNameX = appname
        // A failed load leaves the stored data empty and starts nothing.
        assertEquals("", pref.getFullDataJson())
        assertNull(shadowOf(app).nextStartedActivity)
        val afterError = ShadowDialog.getLatestDialog() as AlertDialog
        // This first retry still fails, now through the dead proxy, and must bring up a new dialog
        // rather than reuse the old one.
        networkDown { afterError.getButton(DialogInterface.BUTTON_POSITIVE).performClick() }
        val afterFailure = ShadowDialog.getLatestDialog() as AlertDialog
        assertTrue(afterFailure !== afterError && afterFailure.isShowing)
        // This second retry has the network back, loads the data and reaches onboarding.
        afterFailure.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        assertEquals(MainActivity::class.java.name, TestSupport.nextStarted(20)!!.component!!.className)
        assertTrue(pref.getFullDataJson().startsWith("{"))
    }

    private fun onboarding(): Pair<MainActivity, WebView> {
        // French is saved so the page URL carries lang=fr.
        saveLanguage("fr", "Français")
        val activity = start(MainActivity::class.java)
        return activity to activity.findViewById(R.id.webView)
    }

    private fun tap(webView: WebView, link: String) =
        shadowOf(webView).webViewClient.shouldOverrideUrlLoading(webView, "http://app-bridge.example/$link")

    @Test
    fun onboardingRefreshFillsPricesFromTheCatalogue() {
        val (_, webView) = onboarding()
        // Onboarding loads the bundled asset page, with the language and page type in its query.
        assertTrue(shadowOf(webView).lastLoadedUrl.startsWith("file:///android_asset/onboarding/premiumpagenew.html?"))
        assertTrue(shadowOf(webView).lastLoadedUrl.contains("lang=fr&pageType=onboarding"))
        val prefs = app.getSharedPreferences("prefs.xml", Context.MODE_PRIVATE)
        tap(webView, "refresh")
        // Waits until the trial key shows up, which means the catalogue has been read and stored.
        TestSupport.settle { prefs.contains("6month_trial") }
        assertEquals("$4.99||4990000", prefs.getString("lifetime", ""))
        assertEquals("$2.99", prefs.getString("monthly", ""))
        assertEquals("$9.99b;b9990000", prefs.getString("6month", ""))
        assertEquals("P6M", prefs.getString("6month_period", ""))
        // a second refresh hands the page the saved prices
        tap(webView, "refresh")
        // With no condition given, settle runs the looper for the whole second.
        TestSupport.settle(1)
        // On the second refresh the page is sent the stored trial key and period as a javascript:
        // URL.
        assertEquals("javascript:setIAPValues('6month_trial','P3D')", shadowOf(webView).lastLoadedUrl)
    }

    @Test
    fun onboardingLinksOpenTheirScreensAndSkipEndsItAtHome() {
        val (activity, webView) = onboarding()
        val prefs = app.getSharedPreferences("prefs.xml", Context.MODE_PRIVATE)
        tap(webView, "privacy")
        // Privacy and terms links start PrivacyTermsActivity from this activity, with the link's
        // name as the type extra.
        val privacy = shadowOf(activity).nextStartedActivity
        assertEquals(PrivacyTermsActivity::class.java.name, privacy.component!!.className)
        assertEquals("privacy", privacy.getStringExtra("type"))
        tap(webView, "terms")
        assertEquals("terms", shadowOf(activity).nextStartedActivity.getStringExtra("type"))
        // The premium link carries a URL-encoded JSON plan; it is stored as given, and onboarding
        // stays open.
        tap(webView, "premium/" + android.net.Uri.encode(Gson().toJson(mapOf("iap" to "monthly"))))
        TestSupport.settle(1)
        assertEquals("{\"iap\":\"monthly\"}", prefs.getString("prefsPlan", ""))
        assertFalse(activity.isFinishing)
        assertFalse(pref.isOnBoardingFinished)
        // Skip stores its plan too, but also opens HomeIndex, finishes the page and marks
        // onboarding as done.
        tap(webView, "skip/" + android.net.Uri.encode(Gson().toJson(mapOf("iap" to "6month"))))
        assertEquals("{\"iap\":\"6month\"}", prefs.getString("prefsPlan", ""))
        assertEquals(HomeIndex::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        assertTrue(activity.isFinishing)
        assertTrue(pref.isOnBoardingFinished)
    }

    @Test
    fun onboardingChangePrefStoresThePlanAndEndsOnboarding() {
        val (activity, webView) = onboarding()
        // changePref carries a plain plan name, stored as written, and it also ends onboarding.
        tap(webView, "changePref/monthly")
        assertEquals("monthly", app.getSharedPreferences("prefs.xml", Context.MODE_PRIVATE).getString("prefsPlan", ""))
        assertTrue(activity.isFinishing)
        assertTrue(pref.isOnBoardingFinished)
    }
}
