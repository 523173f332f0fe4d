/*
 * Robolectric tests of WebViewActivity, which shows the onboarding premium page in a WebView and
 * reacts to the links that page opens. Each test goes through open(), which starts the stub
 * server, runs the activity up to resumed and waits for the WebView's first load. Most tests then
 * tap links through TestSupport.tapLink. Results are read from several places: the application
 * shadow's queue of started activities, the global ColorApp.appPref, the purchase and API
 * preferences, dialogs, popups and toasts, and PageLog.sent, which collects the javascript: URLs
 * sent to the page. PageLog is installed as a shadow by the @Config line. Tests that check what a
 * link starts clear that queue first, because loading already starts HomeIndex.
 */
package com.sellelor.webviewapp.ui

import com.sellelor.webviewapp.PageLog
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Vibrator
import android.view.View
import android.webkit.WebView
import android.widget.Button
import android.widget.TextView
import com.sellelor.webviewapp.R
import com.sellelor.webviewapp.TestSupport
import com.sellelor.webviewapp.app.ColorApp
import com.sellelor.webviewapp.utils.ApiPref
import com.sellelor.webviewapp.utils.PurchasePref
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [PageLog::class])
class WebViewActivityTest {

    /**
     * A getter, so each use fetches the shadow of the current test's application.
     */
    private val app get() = shadowOf(RuntimeEnvironment.getApplication())

    private fun open(): Pair<WebViewActivity, WebView> {
        TestSupport.startServer()
        // setup() takes the activity through create, start and resume, so anything it does on
        // resume has already happened when this returns.
        val activity = Robolectric.buildActivity(WebViewActivity::class.java).setup().get()
        val webView = activity.findViewById<WebView>(R.id.webview)
        // Fails the test unless the WebView records a loaded URL within settle's limit of 20, so
        // every test that uses open() starts from a loaded page.
        assertTrue(TestSupport.settle(20) { shadowOf(webView).lastLoadedUrl != null })
        return activity to webView
    }

    /** The page's link as Android (API 24+) hands it to the client. */
    private fun tap(webView: WebView, path: String) {
        TestSupport.tapLink(webView, path)
        // The result is ignored; this only gives work posted by the click a chance to run before
        // the caller checks it.
        TestSupport.settle(1)
    }

    @Test
    fun loadsThePremiumPageWithIdsAndCatalogueAndOnResumeGoesHome() {
        val (activity, webView) = open()
        // nextStartedActivity takes the next started intent off the queue, so this reads the
        // HomeIndex start that happened during setup.
        val home = app.nextStartedActivity
        assertEquals(HomeIndex::class.java.name, home.component!!.className)
        assertTrue(ColorApp.appPref.isOnBoardingFinished)
        val url = shadowOf(webView).lastLoadedUrl
        assertTrue(url, url.startsWith("file:///android_asset/onboarding/premiumpagenew.html?"))
        // Only the part before any '#' is checked, so pageType=premium must be in the query, not
        // in a fragment.
        assertTrue(url, url.substringBefore('#').contains("pageType=premium"))
        val ids = ApiPref(activity).getPremiumIds()
        // After loading, ApiPref must hold both subscription ids, compared as a monthly and
        // six-month pair.
        assertEquals("monthly_coloring" to "sixmonth_coloring", ids.monthly to ids.sixMonth)
        // Sorted, so the order in which PurchasePref lists the subscriptions does not matter.
        assertEquals(listOf("monthly_coloring", "sixmonth_coloring"), PurchasePref(activity).subscriptionsList.map { it.productId }.sorted())
        // single() also fails the test when the lifetime list is empty or holds more than one
        // entry.
        assertEquals("lifetime_coloring", PurchasePref(activity).lifeTimePackage.single().productId)
    }

    @Test
    fun offlineShowsNoInternetAndRetryLoadsThePage() {
        TestSupport.startServer()
        val connectivity = shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java))
        // The active network is kept before it is cleared, so it can be put back for the retry.
        val network = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java).activeNetworkInfo
        connectivity.setActiveNetworkInfo(null)
        val activity = Robolectric.buildActivity(WebViewActivity::class.java).setup().get()
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        // While offline, the loading layout is hidden and only the no-internet dialog shows.
        assertEquals(View.GONE, activity.findViewById<View>(R.id.loadingLayout).visibility)
        connectivity.setActiveNetworkInfo(network)
        // The network is restored first, so the retry is expected to close the dialog and load the
        // page.
        dialog.findViewById<Button>(R.id.btnRetry).performClick()
        assertFalse(dialog.isShowing)
        val webView = activity.findViewById<WebView>(R.id.webview)
        assertTrue(TestSupport.settle(20) { shadowOf(webView).lastLoadedUrl != null })
    }

    @Test
    fun parentalGateOpensOnlyForTheDigitsInOrder() {
        val (activity, webView) = open()
        // The page's finish is delivered by hand with the URL just loaded; the gate popup and grey
        // shade are expected to show after it.
        shadowOf(webView).webViewClient.onPageFinished(webView, shadowOf(webView).lastLoadedUrl)
        TestSupport.settle(1)
        val popup = app.latestPopupWindow
        assertTrue(popup.isShowing)
        val shade = activity.findViewById<View>(R.id.greyShade)
        assertEquals(View.VISIBLE, shade.visibility)
        val content = popup.contentView
        val digits = content.findViewById<TextView>(R.id.tvRandomNumber).text.toString()
        // Four distinct digits make the reversed order differ from the right one, e.g. "3817"
        // gives "7183".
        assertEquals(4, digits.toSet().size)
        val buttons = listOf(R.id.btDigit1, R.id.btDigit2, R.id.btDigit3, R.id.btDigit4).map { content.findViewById<Button>(it) }
        // For each digit of order, clicks the button labelled with that digit; first throws if no
        // button shows it, so the buttons must show every digit of tvRandomNumber.
        val press = { order: String -> order.forEach { d -> buttons.first { it.text == d.toString() }.performClick() } }

        press(digits.reversed())
        TestSupport.settle(1)
        // A wrong order shows the retry toast, vibrates for 200 ms and leaves the popup open.
        assertEquals(activity.getString(R.string.incorrect_try_again), ShadowToast.getTextOfLatestToast())
        assertEquals(200L, shadowOf(activity.getSystemService(Vibrator::class.java)).milliseconds)
        assertTrue(popup.isShowing)

        press(digits)
        // The right order closes the popup within settle's limit of 5 and hides the shade again.
        assertTrue(TestSupport.settle(5) { !popup.isShowing })
        assertEquals(View.GONE, shade.visibility)
    }

    @Test
    fun refreshSendsThePricesFromTheCatalogue() {
        val (_, webView) = open()
        // Cleared, so the list holds only what refresh sends.
        PageLog.sent.clear()
        tap(webView, "http://bridge.example/refresh")
        // Order and exact text are compared. Each price line carries the formatted price and the
        // price times one million, e.g. $9.99 and 9990000. Lifetime packs both into one argument
        // joined by "||", the periods are P1M and P6M, and the six-month trial is an empty string.
        assertEquals(
            listOf(
                "javascript:setIAPValues('6month','$9.99','9990000')",
                "javascript:setIAPValues('monthly','$2.99','2990000')",
                "javascript:setIAPValues('lifetime','$4.99||4990000')",
                "javascript:setIAPValues('monthly_period','P1M')",
                "javascript:setIAPValues('6month_period','P6M')",
                "javascript:setIAPValues('6month_trial','')",
            ),
            PageLog.sent
        )
    }

    @Test
    fun premiumLinksLaunchThePurchaseFlowAndEndUnpaid() {
        val (activity, webView) = open()
        // Clears the HomeIndex start left by loading, so the last check sees only what the links
        // start.
        app.clearNextStartedActivities()
        ShadowLog.clear()
        for (plan in listOf("6month", "monthly", "lifetime")) {
            // The plan goes into the path as JSON encoded by Uri.encode, e.g. {"iap":"monthly"}
            // becomes %7B%22iap%22%3A%22monthly%22%7D.
            tap(webView, "http://bridge.example/premium/" + Uri.encode("{\"iap\":\"$plan\"}"))
        }
        // Counts log entries with exactly this tag and message; each of the three links must reach
        // the billing flow once.
        val launched = ShadowLog.getLogsForTag("billing6").count { it.msg == "235 launchBillingFlow called" }
        assertEquals(3, launched)
        // No purchase completes, so the user stays not premium and no screen is started.
        assertFalse(PurchasePref(activity).isPremium)
        assertNull(app.nextStartedActivity)
    }

    @Test
    fun backLinksFinishOnboardingAndOpenHome() {
        val (activity, webView) = open()
        for (path in listOf("frompremiumBack", "premiumpopsettings")) {
            app.clearNextStartedActivities()
            // Onboarding is reset before each link, so the check shows that this link finished it.
            ColorApp.appPref.onBoardingStatus = 0
            tap(webView, "http://bridge.example/$path")
            // The path is the assertion message, naming the link that failed.
            assertEquals(path, HomeIndex::class.java.name, app.nextStartedActivity.component!!.className)
            assertTrue(path, ColorApp.appPref.isOnBoardingFinished)
        }
        ColorApp.appPref.onBoardingStatus = 0
        // The back button is expected to do the same as the two links.
        activity.onBackPressed()
        assertEquals(HomeIndex::class.java.name, app.nextStartedActivity.component!!.className)
        assertTrue(ColorApp.appPref.isOnBoardingFinished)
    }

    @Test
    fun termsPrivacyAndSubscriptionTermsOpenPrivacyTerms() {
        val (_, webView) = open()
        app.clearNextStartedActivities()
        // mapOf keeps insertion order. The third link is a direct https URL rather than a bridge
        // path, and it is expected to open with type directUrl.
        val links = mapOf(
            "http://bridge.example/terms" to "terms",
            "http://bridge.example/privacy" to "privacy",
            "https://terms.example/subscription-terms.html" to "directUrl",
        )
        for ((link, type) in links) {
            tap(webView, link)
            // Each tap's intent is taken off the queue here, so the next iteration reads its own.
            val next = app.nextStartedActivity
            assertEquals(PrivacyTermsActivity::class.java.name, next.component!!.className)
            assertEquals(type, next.getStringExtra("type"))
        }
    }
}
