/*
 * Drives HomeIndex, the home screen that hosts a WebView page, together with the ad and purchase
 * helpers, under Robolectric with the PageLog shadow. PageLog.sent is read here as scripts, the
 * JavaScript calls the screen sends to the page. Each test starts the stub server and saves DATA
 * as the full data, and end removes test purchases. Link taps go through TestSupport.tapLink. A
 * page load is finished by calling the WebView client's onPageFinished by hand. Started activities
 * are read from the application shadow. NotificationTest reuses DATA from the companion object.
 */
package com.sellelor.webviewapp.ui

import com.sellelor.webviewapp.PageLog
import android.app.Activity
import android.app.AlarmManager
import android.app.NotificationManager
import android.content.Intent
import android.net.ConnectivityManager
import android.view.View
import android.webkit.WebView
import android.widget.ImageView
import android.widget.TextView
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.Purchase
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.sellelor.webviewapp.R
import com.sellelor.webviewapp.TestSupport
import com.sellelor.webviewapp.app.ColorApp
import com.sellelor.webviewapp.service.MyNotification
import com.sellelor.webviewapp.ui.gallery.ColorGalleryActivity
import com.sellelor.webviewapp.ui.language.LanguageActivity
import com.sellelor.webviewapp.ui.purchase.ColorPurchaseActivity
import com.sellelor.webviewapp.ui.purchase.PopupHelper
import com.sellelor.webviewapp.ui.purchase.PremiumHelper
import com.sellelor.webviewapp.utils.AdHelper
import com.sellelor.webviewapp.utils.AdHelper2
import com.sellelor.webviewapp.utils.PurchasePref
import com.sellelor.webviewapp.utils.setImageFromAssets
import org.junit.After
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.*
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.*
import java.util.Calendar
import java.util.TimeZone

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [PageLog::class])
class HomeIndexTest {

    companion object {
        /**
         * Builds one category holding one word, with all image URLs under the lower-cased name.
         * For example, cat("Christmas", "santa") gives category image .../christmas.png, word
         * image .../christmas/santa.png, thumb .../christmas/santa_thumb.png, coloured
         * .../christmas/santa_colored.png, and empty colorCodes.
         */
        private fun cat(name: String, word: String) = "https://colors.example/images/${name.lowercase()}".let { images ->
            """{"name":"$name","imageUrl":"$images.png","words":[{"name":"$word","imageUrl":"$images/$word.png",""" +
                """"thumbUrl":"$images/${word}_thumb.png","coloredUrl":"$images/${word}_colored.png","colorCodes":[]}]}"""
        }
        /**
         * Keys "1" and "2" are the category ids that game/1 and game/2 links look up.
         */
        val DATA = """{"1":${cat("Christmas", "santa")},"2":${cat("Winter", "snowman")}}"""
        const val BASE = "http://webgame.example/puzzlegame/"
        val app get() = RuntimeEnvironment.getApplication()
        /**
         * A new PurchasePref on each read, so it always reflects the stored state.
         */
        val prefs get() = PurchasePref(app)

        /**
         * Registers a lifetime_coloring purchase in state 1, the billing library's purchased
         * state; end() clears it after each test.
         */
        fun buyFullVersion() = BillingClient.addTestPurchase(
            Purchase("""{"productId":"lifetime_coloring","purchaseToken":"t","purchaseState":1}""", "sig"))
    }

    private lateinit var home: HomeIndex
    /**
     * Only valid after open() has set home.
     */
    private val web get() = home.binding.webview
    private val scripts get() = PageLog.sent

    @Before
    fun start() {
        TestSupport.startServer()
        ColorApp.appPref.saveFullDataJson(DATA)
    }

    @After
    fun end() = BillingClient.clearTestPurchases()

    private fun open(): HomeIndex {
        home = Robolectric.buildActivity(HomeIndex::class.java).setup().get()
        // Waits until the page URL is loaded and the product list is filled, but does not assert
        // either; later asserts catch a failure.
        TestSupport.settle(5) { shadowOf(web).lastLoadedUrl != null && prefs.purchaseProductsListArray.isNotEmpty() }
        return home
    }

    private fun send(url: String) = TestSupport.tapLink(web, url)

    private fun finishPage() {
        // Clears scripts first so the list holds only what this page-finish sends.
        scripts.clear()
        shadowOf(web).webViewClient.onPageFinished(web, shadowOf(web).lastLoadedUrl)
    }

    /**
     * nextStartedActivity takes the next started intent off the queue and returns null when there
     * is none.
     */
    private fun started() = shadowOf(app).nextStartedActivity

    @Test
    fun onCreateSetsUpScreenAlarmBillingAndPage() {
        open()
        assertEquals(DATA, home.dataArguments)
        // onCreate counts the open, so one setup gives a count of 1.
        assertEquals(1, ColorApp.appPref.getAppOpenedCount())
        assertEquals(View.VISIBLE, home.binding.loadingLayout.visibility)
        assertNotNull(app.getSystemService(NotificationManager::class.java).getNotificationChannel("Coloring Book Main Channel"))

        val alarm = shadowOf(home.getSystemService(AlarmManager::class.java)).peekNextScheduledAlarm()!!
        val at = Calendar.getInstance().apply { timeInMillis = alarm.triggerAtTime }
        // The daily alarm is set for 17:10 local time.
        assertEquals(listOf(17, 10), listOf(at[Calendar.HOUR_OF_DAY], at[Calendar.MINUTE]))
        val fired = shadowOf(alarm.operation).savedIntent
        assertEquals(MyNotification::class.java.name, fired.component!!.className)
        assertTrue(fired.getStringExtra("titleExtra")!!.isNotEmpty())

        assertTrue(prefs.purchaseProductsListArray.contains("lifetime_coloring"))
        // The query string carries premium 0, language en, an empty preprice and the open count 1.
        assertEquals("file:///android_asset/jigsawpz/index.html?isPremium=0&lang=en&preprice=&loadcount=1",
            shadowOf(web).lastLoadedUrl)
        assertNotNull(ImageView(home).apply { setImageFromAssets("main_bg.png") }.drawable)
        // An online first open shows no dialog.
        assertNull(ShadowDialog.getLatestDialog())
    }

    @Test
    fun openedAfterTheAlarmTimeSchedulesItForTomorrow() {
        val zone = TimeZone.getDefault()
        // Minutes of offset needed to make local time 18:00. At 09:30 UTC (570 minutes) this gives
        // 1080 - 570 = 510, so GMT+08:30. At 20:00 UTC floorMod turns -120 into 1320, so
        // GMT+22:00.
        val toEvening = Math.floorMod(18 * 60 - (System.currentTimeMillis() / 60000 % 1440).toInt(), 1440)
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+%02d:%02d".format(toEvening / 60, toEvening % 60))) // it is 18:00 here
        try {
            open()
            val alarm = shadowOf(home.getSystemService(AlarmManager::class.java)).peekNextScheduledAlarm()!!
            val at = Calendar.getInstance().apply { timeInMillis = alarm.triggerAtTime }
            assertEquals(listOf(17, 10), listOf(at[Calendar.HOUR_OF_DAY], at[Calendar.MINUTE]))
            // 17:10 has already passed in this zone, so a trigger still in the future must be
            // tomorrow's.
            assertTrue(alarm.triggerAtTime > System.currentTimeMillis())
        } finally {
            // Restores the default zone so other tests see the real one.
            TimeZone.setDefault(zone)
        }
    }

    @Test
    fun offlineShowsNoInternetDialog() {
        // A null active network makes the screen treat the device as offline.
        shadowOf(app.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        open()
        assertNull(shadowOf(web).lastLoadedUrl)
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        dialog.findViewById<View>(R.id.btnCancel).performClick()
        // Cancelling the no-internet dialog finishes the screen.
        assertTrue(home.isFinishing)
    }

    @Test
    fun pageFinishedSendsDataStoreAndSplashOnEvenOpensOnly() {
        open()
        // Ads are switched on so the test can watch the page-finish flow turn them off again.
        ColorApp.appPref.setAds(true)
        finishPage()
        val settings = """{"music":"on","alert":"on","watercolorMode":"0"}"""
        // The first script passes the saved data plus the default settings JSON.
        assertEquals("getData($DATA,$settings);", scripts[0])
        assertTrue(scripts[1].startsWith("createStore("))
        // Exactly one script follows createStore on this first, odd-numbered open.
        assertEquals(listOf("toggleValueRestore(0);"), scripts.drop(2))
        assertTrue(TestSupport.settle(10) { !ColorApp.appPref.isShowAds })
        // First pass: the count is raised to 2 (even) with settings open, so no splash may appear.
        // Second pass: still 2 but settings closed, so the splash must appear.
        for (settingsOpen in listOf(true, false)) {
            if (settingsOpen) ColorApp.appPref.updateAppOpenCount() // 2nd open: even
            ColorApp.appPref.putBoolean("isSettingsOpen", settingsOpen)
            ColorApp.appPref.setAds(true)
            finishPage()
            assertTrue(TestSupport.settle(10) { !ColorApp.appPref.isShowAds })
            // The wait is short when no splash is expected and longer when one is.
            assertEquals(!settingsOpen, TestSupport.settle(if (settingsOpen) 2 else 15) { shadowOf(app).latestPopupWindow?.isShowing == true })
        }
        val splash = shadowOf(app).latestPopupWindow!!
        splash.contentView.findViewById<View>(R.id.btnClickGetOffer).performClick()
        // The get-offer button closes the splash and asks the page to buy.
        assertEquals(listOf(false, "buyCategory();"), listOf(splash.isShowing, scripts.last()))
    }

    @Test
    fun dismissAllPopupsClosesTheShownSplash() {
        open()
        val popups = PopupHelper(home, web)
        popups.getPremiumSplashAndShow(true)
        assertTrue(TestSupport.settle(15) { shadowOf(app).latestPopupWindow?.isShowing == true })
        popups.dismissAllPopups()
        assertFalse(shadowOf(app).latestPopupWindow!!.isShowing)
    }

    @Test
    fun premiumIsRestoredUnlocksAllAndSkipsSplash() {
        // Raising the count first makes it 2, an even open, after onCreate, so only premium keeps
        // the splash from showing.
        ColorApp.appPref.updateAppOpenCount()
        buyFullVersion()
        open()
        // Once the purchase is restored, the page is loaded again with isPremium=1.
        assertTrue(TestSupport.settle(5) { prefs.isPremium() && shadowOf(web).lastLoadedUrl!!.contains("isPremium=1") })
        finishPage()
        assertEquals("unlockCat(['all'])", scripts.last())
        TestSupport.settle(2)
        assertNull(shadowOf(app).latestPopupWindow)

        // For premium users the toggle links change watercolorMode; for others the page is told to
        // restore 0, as the action test shows.
        send(BASE + "action/togglechecked")
        assertEquals("1", ColorApp.appPref.getSettings().watercolorMode)
        send(BASE + "action/toggleunchecked")
        assertEquals("0", ColorApp.appPref.getSettings().watercolorMode)
        send(BASE + "action/open-in-app")
        assertEquals("hideSettings();", scripts.last())
        send(BASE + "action/buy-item/lifetime_coloring")
        // Buying an owned item shows the already_purchased toast instead of starting a purchase.
        assertEquals(app.getString(R.string.already_purchased), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun eachActionLinkReachesItsHandler() {
        // Onboarded, so the home screen has a player for the mute and unmute checks.
        ColorApp.appPref.onBoardingStatus = 1
        open()
        // Asserts the tap was handled (send returns true) and the last script sent, using the
        // action as the failure message.
        fun js(action: String, script: String, base: String = BASE) {
            assertTrue(send(base + "action/" + action))
            assertEquals(action, script, scripts.last())
        }
        js("mute-audio", "turnOffMusic();")
        assertEquals("off", ColorApp.appPref.getSettings().music)
        assertFalse(ColorApp.player!!.playWhenReady)
        js("unmute-audio", "turnOnMusic();")
        assertEquals("on", ColorApp.appPref.getSettings().music)
        assertTrue(ColorApp.player!!.playWhenReady)
        js("open-in-app", "openInAppPurchases();")
        // close-store is sent on the coloringbook base, so action links are handled under both
        // prefixes.
        js("close-store", "hideStore();", "http://webgame.example/coloringbook/")
        js("open-settings", "showSettings();")
        assertTrue(ColorApp.appPref.getBoolean("isSettingsOpen"))
        js("close-settings", "hideSettings();")
        assertFalse(ColorApp.appPref.getBoolean("isSettingsOpen"))
        js("switch-to-control", "switchToControl();")
        js("togglechecked", "toggleValueRestore(0);")
        assertEquals("0", ColorApp.appPref.getSettings().watercolorMode)

        // Checks the activity a link starts and returns its intent for extra checks.
        fun opens(action: String, target: Class<out Activity>): Intent {
            send(BASE + "action/" + action)
            val next = started()
            assertEquals(action, target.name, next.component!!.className)
            return next
        }
        assertEquals("privacy", opens("open-privacy-policy", PrivacyTermsActivity::class.java).getStringExtra("type"))
        assertTrue(opens("restore-purchases", ColorPurchaseActivity::class.java).getBooleanExtra("restore", false))
        opens("open-gallery", ColorGalleryActivity::class.java)
        assertTrue(opens("change-language", LanguageActivity::class.java).getBooleanExtra("fromSettings", false))
        send(BASE + "action/open-contact-us")
        val mail = started()
        assertEquals(Intent.ACTION_SENDTO, mail.action)
        // Contact-us uses ACTION_SENDTO addressed to ColorApp.contact_us_email only.
        assertEquals(listOf(ColorApp.contact_us_email), mail.getStringArrayExtra(Intent.EXTRA_EMAIL)!!.toList())
    }

    @Test
    fun categoryLinkOpensCategoriesWithItsData() {
        open()
        // game/1 starts CategoriesActivity with the category id and the full data, and saves that
        // category as colorMainData.
        assertTrue(send(BASE + "game/1"))
        val first = started()
        assertEquals(CategoriesActivity::class.java.name, first.component!!.className)
        assertEquals("1", first.getStringExtra("category"))
        assertEquals(DATA, first.getStringExtra("dataArguments"))
        assertEquals("Christmas", ColorApp.appPref.colorMainData.name)

        send("http://webgame.example/coloringbook/game/2")
        assertEquals("2", started().getStringExtra("category"))
        assertEquals("snowman", ColorApp.appPref.colorMainData.words[0].name)

        // An unknown id starts nothing and leaves the last saved category, Winter, in place.
        send(BASE + "game/9")
        assertNull(started())
        send("http://webgame.example/coloringbook/game/9")
        assertNull(started())
        assertEquals("Winter", ColorApp.appPref.colorMainData.name)
    }

    @Test
    fun backAsksBeforeExit() {
        open()
        home.onBackPressed()
        val dialog = ShadowDialog.getLatestDialog()
        assertEquals(app.getString(R.string.do_you_want_to_exit),
            dialog.findViewById<TextView>(R.id.alertText).text.toString())
        // Cancel only closes the exit dialog; btnExit finishes the screen.
        dialog.findViewById<View>(R.id.btnCancel).performClick()
        assertFalse(dialog.isShowing)
        assertFalse(home.isFinishing)
        home.onBackPressed()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btnExit).performClick()
        assertTrue(home.isFinishing)
    }

    /** A loaded interstitial: the no-fill stand-in never makes one. */
    class LoadedAd : InterstitialAd() {
        /**
         * Keeps the callback the helper sets, so the test can fire dismiss or failure by hand.
         */
        var callback: FullScreenContentCallback? = null
        /**
         * show() only counts calls and displays nothing.
         */
        var shown = 0
        override fun getFullScreenContentCallback() = callback
        override fun setFullScreenContentCallback(c: FullScreenContentCallback?) { callback = c }
        override fun show(activity: Activity) { shown++ }
    }

    /**
     * Sets a private field by reflection; used on the AdHelper and AdHelper2 objects to fix their
     * counter and loaded ad.
     */
    private fun Any.set(field: String, value: Any?) = javaClass.getDeclaredField(field).also { it.isAccessible = true }.set(this, value)

    @Test
    fun adsShowEveryFourthRequestWhenLoaded() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        var goneOn = 0
        val request = { AdHelper.showAdIfReady(activity, "unit", object : AdHelper.AdHelperListener { override fun onAdDismissed() { goneOn++ } }) }
        // The counter starts at 0, so the fourth request is the one that may show an ad.
        AdHelper.set("adCounter", 0)
        repeat(3) { request() }
        val loaded = LoadedAd().also { AdHelper.set("interstitialAd", it) }
        // The first three requests had no loaded ad and went straight on (goneOn 3). The fourth
        // shows LoadedAd and waits for it, so shown is 1 and goneOn is still 3.
        request()
        assertEquals(listOf(1, 3), listOf(loaded.shown, goneOn))
        loaded.callback!!.onAdDismissedFullScreenContent()
        assertEquals(4, goneOn)

        buyFullVersion()
        PremiumHelper(activity, BillingClient.newBuilder(activity).build()).queryPurchases(false)
        assertTrue(TestSupport.settle(2) { prefs.isPremium() })
        val ad = LoadedAd().also { AdHelper.set("interstitialAd", it) }
        // With premium, four requests with a loaded ad show nothing and each goes straight on:
        // shown 0, goneOn 4 + 4 = 8.
        repeat(4) { request() }
        assertEquals(listOf(0, 8), listOf(ad.shown, goneOn))
        // Clears the ad held by the helper so later tests start without one.
        AdHelper.set("interstitialAd", null)
    }

    @Test
    fun anAdThatFailsToShowStillGoesOn() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        var goneOn = 0
        // Both helpers get counter 3 and their own LoadedAd, so the next request from each one
        // shows its ad.
        val ads = listOf(AdHelper, AdHelper2).map { helper -> LoadedAd().also { helper.set("adCounter", 3); helper.set("interstitialAd", it) } }
        AdHelper.showAdIfReady(activity, "unit", object : AdHelper.AdHelperListener { override fun onAdDismissed() { goneOn++ } })
        AdHelper2.showAdIfReady(activity, "unit", object : AdHelper2.AdHelper2Listener { override fun onAdDismissed() { goneOn++ } })
        ads.forEach { it.callback!!.onAdFailedToShowFullScreenContent(AdError(0, "not shown")) }
        // A failed show still continues: each ad was shown once and the listener ran twice, once
        // per helper.
        assertEquals(listOf(1, 1, 2), ads.map { it.shown } + goneOn)
    }
}
