/*
 * Covers the puzzle flow. CategoriesActivity lists a saved category's words, and ColorBookActivity
 * plays one, saving a finished puzzle with its screenshot through the dao. The tests also exercise
 * stepping to the next or previous word, sharing, settings and buying. setUp saves a three-word
 * Christmas ColorMainData with music on, and empties the dao, the test purchases and the script
 * log. Links are tapped with WebView.send on base. game() finishes the page load right after
 * setup, so the start scripts are already in PageLog.sent.
 */
package com.sellelor.webviewapp.ui

import com.sellelor.webviewapp.PageLog
import android.content.Intent
import android.net.ConnectivityManager
import android.net.Uri
import android.webkit.WebView
import android.widget.Button
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.Purchase
import com.google.gson.Gson
import com.sellelor.webviewapp.R
import com.sellelor.webviewapp.TestSupport
import com.sellelor.webviewapp.app.ColorApp
import com.sellelor.webviewapp.models.ColWord
import com.sellelor.webviewapp.models.ColorMainData
import com.sellelor.webviewapp.models.ColorSaveData
import com.sellelor.webviewapp.models.GameSettings
import com.sellelor.webviewapp.utils.PurchasePref
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import org.robolectric.util.ReflectionHelpers
import java.io.File
import java.net.URLEncoder

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [PageLog::class])
class PuzzleGameTest {
    private val base = "http://webgame.example/puzzlegame/"
    /**
     * Each word has a display name, image and thumb URLs built from a file stem, an empty coloured
     * URL and no colour codes.
     */
    private val words = listOf("Tree" to "tree", "Snow Man" to "snowman", "Bell" to "bell").map { (name, file) ->
        ColWord(name, "http://img.example/xmas/$file.png", "http://img.example/xmas/${file}_t.png", "", emptyList())
    }
    private val scripts get() = PageLog.sent
    private val dao get() = ColorApp.appDb.colorSaveDataDao()

    @Before
    fun setUp() {
        TestSupport.startServer()
        ColorApp.appPref.saveColorMainData(ColorMainData("Christmas", "", ArrayList(words)))
        ColorApp.appPref.saveSettings(GameSettings("on", "on"))
        // Empties saved rows so that rowOf and the thumbnail listing see only this test's saves.
        dao.deleteAll()
        BillingClient.clearTestPurchases()
        scripts.clear()
    }

    private fun json(any: Any) = Gson().toJson(any)

    private fun WebView.send(path: String) = TestSupport.tapLink(this, base + path)

    private fun WebView.pageFinished() = shadowOf(this).webViewClient.onPageFinished(this, shadowOf(this).lastLoadedUrl)

    /**
     * Opens the category page with empty data and category id xmas; the words come from the
     * ColorMainData saved in setUp.
     */
    private fun category() = Robolectric.buildActivity(CategoriesActivity::class.java,
        Intent().putExtra("dataArguments", "{}").putExtra("category", "xmas")).setup().get()

    private fun game(intent: Intent): ColorBookActivity =
        Robolectric.buildActivity(ColorBookActivity::class.java, intent).setup().get().also { it.binding.webview.pageFinished() }

    /**
     * imgIndex is the word's position as a string; the category extra carries the word's name.
     */
    private fun game(word: Int) = game(Intent().putExtra("dataArguments", json(words[word]))
        .putExtra("category", words[word].name).putExtra("categoryId", "xmas").putExtra("imgIndex", "$word"))

    /**
     * The save id is "xmas_" plus the image file name, e.g. "xmas_tree.png" for word 0.
     */
    private fun rowOf(word: Int): ColorSaveData? = dao.getColorSaveDataBySaveId("xmas_" + words[word].imageUrl.substringAfterLast('/')).firstOrNull()

    /** The page's last move: the progress, then the screenshot; waits for the saved row. */
    private fun ColorBookActivity.finishPuzzle(word: Int, progress: String): ColorSaveData {
        // Robolectric's WebView (a no-op provider) never takes a frame: give it the window's size, as a device does.
        ReflectionHelpers.setField(binding.webview, "mRight", binding.root.width)
        ReflectionHelpers.setField(binding.webview, "mBottom", binding.root.height)
        // The progress is URL-encoded so its braces and quotes survive inside the link path.
        binding.webview.send("action/save-progress/" + URLEncoder.encode(progress, "UTF-8"))
        // The screenshot comes after the progress, as the page's last move, and is what triggers
        // the save.
        binding.webview.send("action/takescreenshot")
        assertTrue(binding.konfettiView.isActive())
        // Saving runs asynchronously, so the row is polled for up to the settle bound.
        assertTrue("no row saved for ${words[word].name}", TestSupport.settle(15) { rowOf(word) != null })
        return rowOf(word)!!
    }

    @Test
    fun categoryPageListsWordsAndOpensTheGame() {
        val cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java)
        val online = cm.activeNetworkInfo
        // Offline, the page must not load and a dialog must show; the saved network is put back
        // afterwards.
        shadowOf(cm).setActiveNetworkInfo(null)
        assertNull(shadowOf(category().binding.webview).lastLoadedUrl)
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
        shadowOf(cm).setActiveNetworkInfo(online)

        val cat = category()
        val web = cat.binding.webview
        assertEquals("file:///android_asset/jigsawpz/puzzle_images.html?lang=en&catId=xmas&iOS", shadowOf(web).lastLoadedUrl)
        web.pageFinished()
        // The page gets exactly two scripts: the local thumbnail fetch, then the word list.
        assertEquals(listOf("fetchThumbnailJsonFromLocal();", "getData(${json(words)});"), scripts)

        // The encoded name is matched to Snow Man, and its position 1 becomes imgIndex.
        web.send("xmas/Snow%20Man")
        val open = shadowOf(cat).nextStartedActivity
        assertEquals(ColorBookActivity::class.java.name, open.component!!.className)
        assertEquals(listOf("Snow Man", "xmas", "1", json(words[1])),
            listOf("category", "categoryId", "imgIndex", "dataArguments").map { open.getStringExtra(it) })
        web.send("action/go-back")
        assertTrue(cat.isFinishing)
    }

    @Test
    fun finishedPuzzleIsSavedListedAndRestored() {
        val game = game(0)
        val url = shadowOf(game.binding.webview).lastLoadedUrl
        assertTrue(url, url.startsWith("file:///android_asset/jigsawpz/puzzle_game.html?lang=en&preprice="))
        // The catId parameter carries the category extra, which game(word) sets to the word's
        // name.
        assertTrue(url, url.endsWith("&isPremium=0&catId=Tree&android&imgIndex=0"))
        assertTrue(scripts.containsAll(listOf("getData(${json(words[0])});", "createStore(${PurchasePref(game).purchaseProductsListArray});")))

        val progress = """{"order":[0,1,2,3,4,5,6,7,8]}"""
        val row = game.finishPuzzle(0, progress)
        assertEquals(listOf("xmas", words[0].imageUrl, progress), listOf(row.catId, row.imageUrl, row.saveJson))
        val file = File(row.filePath.removePrefix("file://"))
        assertEquals(game.getExternalFilesDir("gallery"), file.parentFile)
        assertTrue(file.exists() && File(file.parentFile, "thumb/" + file.name).exists())
        game.onBackPressed()
        assertTrue(game.isFinishing)

        category()
        // The category page then lists the thumbnail under key xmas_tree, with a count of 1.
        val listed = "fetchThumbnailJsonFromLocal({\"xmas_tree\":\"${row.filePath}\"},1);"
        assertTrue(scripts.toString(), TestSupport.settle(5) { scripts.contains(listed) })

        game(0)
        // Reopening the same word sends its saved progress back to the page.
        assertTrue(TestSupport.settle(5) { scripts.contains("fetchJsonFromLocal($progress);") })
    }

    @Test
    fun firstTenSavesAreTheTenNewest() {
        val rows = (1..11).map { ColorSaveData("xmas_$it", "xmas", "", "", "") }
        rows.forEach { dao.insertColorSaveData(it) }
        // Eleven inserts in order; the ten returned are the newest first, xmas_11 down to xmas_2,
        // and xmas_1 is dropped.
        assertEquals(rows.reversed().take(10), dao.getColorSaveDataFirst10())
    }

    @Test
    fun nextAndPreviousWrapAndSaveUnderTheShownWord() {
        val game = game(0)
        val web = game.binding.webview
        // Starting on word 0: previous wraps to 2, next wraps to 0, then next goes to 1, previous
        // to 0, and next to 1 again.
        for ((link, word) in listOf("get-previous" to 2, "get-next" to 0, "get-next" to 1, "get-previous" to 0, "get-next" to 1)) {
            web.send("action/$link")
            assertEquals(link, "loadNextImage(${json(words[word])});", shadowOf(web).lastEvaluatedJavascript)
        }
        assertFalse(game.isFinishing)
        // The save goes under the word now shown (1), and none goes under the word the screen
        // opened with.
        val row = game.finishPuzzle(1, """{"order":[1]}""")
        assertEquals(words[1].imageUrl, row.imageUrl)
        assertNull(rowOf(0))
    }

    @Test
    fun shareSendsTheScreenshotThroughTheFileProvider() {
        TestSupport.freshFileProvider()
        val game = game(0)
        val web = game.binding.webview
        web.send("action/sharescreenshot")
        // Sharing before any screenshot exists starts nothing.
        assertNull(shadowOf(game).nextStartedActivity)

        // An empty progress string is saved as it is.
        assertEquals("", game.finishPuzzle(0, "").saveJson)
        web.send("action/sharescreenshot")
        val chooser = shadowOf(game).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        val uri = send.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!
        assertEquals("christmas.games.jigsaw.puzzles.fileprovider", uri.authority)
        // The shared image is a copy under cacheDir/images, named by the URI's last segment.
        assertTrue(File(game.cacheDir, "images/" + uri.lastPathSegment).exists())
        assertTrue(send.flags and Intent.FLAG_GRANT_READ_URI_PERMISSION != 0)
    }

    @Test
    fun settingsPurchaseDiscardAndLoadNext() {
        val game = game(0)
        val web = game.binding.webview
        web.send("action/open-settings")
        assertEquals("showSettings();", shadowOf(web).lastEvaluatedJavascript)
        web.send("action/close-settings")
        assertEquals("hideSettings();", shadowOf(web).lastEvaluatedJavascript)
        web.send("action/buy-item/lifetime_coloring")
        TestSupport.settle(1)
        assertFalse(PurchasePref(game).isPremium())
        // Without premium, buying neither grants premium nor shows the already-purchased toast.
        assertNotEquals(game.getString(R.string.already_purchased), ShadowToast.getTextOfLatestToast())

        // Back asks first; only btnExit finishes the screen.
        game.onBackPressed()
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing && !game.isFinishing)
        dialog.findViewById<Button>(R.id.btnExit).performClick()
        assertTrue(game.isFinishing)

        val next = game(1)
        next.binding.webview.send("action/load-next")
        // load-next restarts the game with the current word's extras and finishes this screen.
        val again = shadowOf(next).nextStartedActivity
        assertEquals(listOf(json(words[1]), "Snow Man", "xmas"),
            listOf("dataArguments", "category", "categoryId").map { again.getStringExtra(it) })
        assertTrue(next.isFinishing)
    }

    @Test
    fun premiumUnlocksThePageAndBuyingSaysAlreadyPurchased() {
        BillingClient.addTestPurchase(Purchase("""{"productId":"lifetime_coloring","purchaseState":1}""", ""))
        val game = game(0)
        // The result of the wait is not asserted; the page is finished again so the scripts
        // reflect the premium state.
        TestSupport.settle(2) { PurchasePref(game).isPremium() }
        game.binding.webview.pageFinished()
        assertTrue(scripts.contains("unlockCat(['all'])"))
        game.binding.webview.send("action/buy-item/lifetime_coloring")
        assertEquals(game.getString(R.string.already_purchased), ShadowToast.getTextOfLatestToast())
    }
}
