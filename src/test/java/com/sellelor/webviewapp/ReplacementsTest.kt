package com.sellelor.webviewapp

import android.content.Intent
import android.net.Uri
import com.danikula.videocache.HttpProxyCacheServer
import com.google.firebase.ktx.Firebase
import com.google.firebase.remoteconfig.ktx.remoteConfig
import com.google.firebase.remoteconfig.ktx.remoteConfigSettings
import com.sellelor.webviewapp.ui.purchase.ColorPurchaseActivity
import com.sellelor.webviewapp.utils.PurchasePref
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.net.URL

/** The replacements of stubs/ doing their work (the scratch card's is in CrayonColoringActivityTest). */
@RunWith(RobolectricTestRunner::class)
class ReplacementsTest {

    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun videoCacheGivesTheLocalCopyOnTheSecondRequest() {
        TestSupport.startServer()
        val proxy = HttpProxyCacheServer.Builder(app).maxCacheSize(1024 * 1024 * 50).maxCacheFilesCount(40).build()
        val source = "https://media.example/music/carol.mp3"
        assertEquals(source, proxy.getProxyUrl(source))
        var second = source
        assertTrue(TestSupport.settle(10) { second = proxy.getProxyUrl(source); second != source })
        val copy = File(Uri.parse(second).path!!)
        assertTrue(copy.startsWith(app.cacheDir))
        assertArrayEquals(URL(source).readBytes(), copy.readBytes())
    }

    @Test
    fun remoteConfigGivesTheDefaultOfTheAppsXml() {
        TestSupport.installProviders()
        val config = Firebase.remoteConfig
        assertTrue(config.setDefaultsAsync(R.xml.remote_config_defaults).isSuccessful)
        config.setConfigSettingsAsync(remoteConfigSettings { minimumFetchIntervalInSeconds = 3600 })
        val fetch = config.fetchAndActivate()
        assertTrue(fetch.isSuccessful)
        assertFalse(fetch.result)
        val xml = app.resources.getXml(R.xml.remote_config_defaults)
        var value: String? = null
        while (value == null) if (xml.next() == org.xmlpull.v1.XmlPullParser.START_TAG && xml.name == "value") value = xml.nextText()
        assertEquals(value.toBoolean(), config.getBoolean("firebase_log_puzzle"))
    }

    @Test
    fun billingAnswersUnpaidOnRestore() {
        PurchasePref(app).fullPurchased = true
        val intent = Intent(app, ColorPurchaseActivity::class.java).putExtra("restore", true)
        val activity = Robolectric.buildActivity(ColorPurchaseActivity::class.java, intent).setup().get()
        assertTrue(TestSupport.settle(5) { activity.isFinishing })
        assertEquals(activity.getString(R.string.no_purchase_found), ShadowToast.getTextOfLatestToast())
        assertFalse(PurchasePref(app).isPremium)
        assertTrue(PurchasePref(app).purchasedItemList.isEmpty())
    }
}
