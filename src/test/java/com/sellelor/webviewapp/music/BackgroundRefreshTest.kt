package com.sellelor.webviewapp.music

import com.google.gson.JsonParser
import com.sellelor.webviewapp.TestSupport
import com.sellelor.webviewapp.app.ColorApp
import com.sellelor.webviewapp.models.ColMusic
import com.sellelor.webviewapp.service.ApiCallX
import com.sellelor.webviewapp.service.BgColorService
import com.sellelor.webviewapp.ui.gallery.ColorGalleryActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.IOException
import java.io.InputStream
import java.io.PrintStream
import java.net.InetAddress
import java.net.Proxy
import java.net.ProxySelector
import java.net.ServerSocket
import java.net.SocketAddress
import java.net.URI
import java.security.KeyStore
import java.util.concurrent.atomic.AtomicInteger
import javax.net.ssl.KeyManagerFactory
import javax.net.ssl.SSLContext
import javax.net.ssl.SSLSocket
import kotlin.concurrent.thread

@RunWith(RobolectricTestRunner::class)
class BackgroundRefreshTest {

    private val app = RuntimeEnvironment.getApplication()
    private val pref get() = ColorApp.appPref
    private val data = File(System.getProperty("stub.server.data"))

    @Before
    fun reset() {
        TestSupport.startServer()
        ColorApp.apiCallCount = 0
    }

    private fun served(file: String) = JsonParser.parseString(File(data, file).readText())
    private fun feedUrl(file: String) = served(file).asJsonArray[0].asJsonObject["url"].asString
    private fun saved(key: String) = pref.getData(key)
    private fun savedAll() = saved("colorFullData") != "" && saved("currentBgMusic") != "" && saved("currentColorPageMusic") != ""

    private fun assertSavedWhatTheServerServes() {
        assertTrue(TestSupport.settle(20) { savedAll() })
        assertEquals(served("colours-en.json"), JsonParser.parseString(pref.getFullDataJson()))
        assertEquals(feedUrl("music.json"), pref.currentMusicSource)
        assertEquals(feedUrl("music-focus.json"), pref.currentColorPageMusicSource)
    }

    @Test
    fun aForegroundScreenFetchesDataAndMusicFeedsThenOnlyWhatIsMissing() {
        Robolectric.buildActivity(ColorGalleryActivity::class.java).setup()
        assertSavedWhatTheServerServes()
        assertEquals(1, ColorApp.apiCallCount)

        val old = ColMusic("a", "0", "old", "https://music-feed.example/music/old.wav")
        pref.saveCurrentMusicSource(old)
        pref.saveCurrentColorPageMusicSource(old)
        pref.deletePref("colorFullData")
        ApiCallX(app).initialize()
        assertTrue(TestSupport.settle(20) { saved("colorFullData") != "" })
        TestSupport.settle(1)
        assertEquals(old.url, pref.currentMusicSource)
        assertEquals(old.url, pref.currentColorPageMusicSource)
    }

    @Test
    fun bgColorServiceSyncsAndStopsItself() {
        val controller = Robolectric.buildService(BgColorService::class.java).create().startCommand(0, 1)
        assertSavedWhatTheServerServes()
        assertTrue(shadowOf(controller.get()).isStoppedBySelf)
    }

    /** On a device Retrofit runs these callbacks on the main thread, where a throw ends the app; here it prints it. */
    @Test
    fun emptyMusicFeedsKeepTheCurrentSources() {
        val defaults = pref.currentMusicSource to pref.currentColorPageMusicSource
        val answered = AtomicInteger()
        val proxy = emptyArrayProxy(answered)
        val (selector, err, printed) = Triple(ProxySelector.getDefault(), System.err, ByteArrayOutputStream())
        ProxySelector.setDefault(object : ProxySelector() {
            override fun select(uri: URI) =
                listOf(if (uri.host in setOf("music-feed.example", "media.example")) Proxy(Proxy.Type.HTTP, proxy.localSocketAddress) else Proxy.NO_PROXY)
            override fun connectFailed(uri: URI, sa: SocketAddress, e: IOException) {}
        })
        System.setErr(PrintStream(printed, true))
        try {
            ApiCallX(app).downloadMusicResources()
            val service = Robolectric.buildService(BgColorService::class.java).create().startCommand(0, 1).get()
            assertTrue(TestSupport.settle(20) { answered.get() == 4 && saved("colorFullData") != "" })
            TestSupport.settle(1)
            assertTrue(shadowOf(service).isStoppedBySelf)
        } finally {
            System.setErr(err)
            ProxySelector.setDefault(selector)
            proxy.close()
        }
        assertEquals(defaults, pref.currentMusicSource to pref.currentColorPageMusicSource)
        assertFalse(printed.toString(), printed.toString().contains("at com.sellelor.webviewapp"))
    }

    /** An HTTPS proxy that answers each tunnelled request with `[]`, under the stub server's certificate. */
    private fun emptyArrayProxy(answered: AtomicInteger): ServerSocket {
        val password = "changeit".toCharArray()
        val keys = KeyStore.getInstance("PKCS12").apply { File(System.getProperty("stub.server.keystore")).inputStream().use { load(it, password) } }
        val tls = SSLContext.getInstance("TLS").apply {
            init(KeyManagerFactory.getInstance("PKIX").apply { init(keys, password) }.keyManagers, null, null)
        }
        val server = ServerSocket(0, 10, InetAddress.getLoopbackAddress())
        thread(isDaemon = true) {
            while (true) {
                val socket = runCatching { server.accept() }.getOrNull() ?: break
                thread(isDaemon = true) {
                    socket.use {
                        readHead(it.getInputStream())
                        it.getOutputStream().write("HTTP/1.1 200 OK\r\n\r\n".toByteArray())
                        val secure = (tls.socketFactory.createSocket(it, null, it.port, false) as SSLSocket).apply { useClientMode = false }
                        readHead(secure.inputStream)
                        secure.outputStream.write("HTTP/1.1 200 OK\r\nContent-Length: 2\r\nConnection: close\r\n\r\n[]".toByteArray())
                        answered.incrementAndGet()
                    }
                }
            }
        }
        return server
    }

    private fun readHead(input: InputStream) {
        var last = 0
        while (last != 0x0d0a0d0a) last = (last shl 8) or input.read().also { check(it >= 0) }
    }
}
