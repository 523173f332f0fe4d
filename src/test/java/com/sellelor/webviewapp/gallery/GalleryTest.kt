/*
 * Robolectric tests of the saved-image gallery, the single-image viewer and the privacy and terms
 * pages. Images are written to the app's external "gallery" folder with a copy under thumb/, and
 * their modified times set the order. The gallery opens the viewer for a result. The test passes
 * the viewer's result back by hand, which makes the gallery reload its list.
 */
package com.sellelor.webviewapp.gallery

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.view.View
import android.webkit.WebView
import android.widget.Button
import androidx.recyclerview.widget.RecyclerView
import com.sellelor.webviewapp.R
import com.sellelor.webviewapp.TestSupport
import com.sellelor.webviewapp.ui.PrivacyTermsActivity
import com.sellelor.webviewapp.ui.gallery.ColorGalleryActivity
import com.sellelor.webviewapp.ui.gallery.SingleImageViewer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File

@RunWith(RobolectricTestRunner::class)
class GalleryTest {

    /**
     * Read once per test instance; JUnit makes a new instance for each test, so it is that test's
     * application.
     */
    private val app = RuntimeEnvironment.getApplication()
    private val folder get() = app.getExternalFilesDir("gallery")!!

    /** Saves an image and its thumbnail as the game and crayon screens do. */
    private fun saveImage(name: String, time: Long): File {
        File(folder, "thumb").mkdirs()
        // Any small bitmap serves; the same PNG is written as image and thumbnail.
        val bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)
        val files = listOf(File(folder, name), File(folder, "thumb/$name"))
        for (f in files) f.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        // Only the main file's time is set, and it alone decides the order here.
        files[0].setLastModified(time)
        return files[0]
    }

    private fun list(gallery: Activity) = gallery.findViewById<RecyclerView>(R.id.rcViewGallery)

    private fun viewer(file: File?) =
        Robolectric.buildActivity(SingleImageViewer::class.java, Intent(app, SingleImageViewer::class.java).putExtra("file", file)).setup().get()

    @Test
    fun galleryListsNewestFirstAndRefreshesAfterADeleteInTheViewer() {
        val older = saveImage("IMGC_1.png", 1_000_000)
        val newer = saveImage("IMGC_2.png", 2_000_000)
        val gallery = Robolectric.buildActivity(ColorGalleryActivity::class.java).setup().get()
        // Two images, so the empty-gallery message is hidden.
        assertEquals(2, list(gallery).adapter!!.itemCount)
        assertEquals(View.GONE, gallery.findViewById<View>(R.id.noDataLayout).visibility)

        // Row 0 is the newer file (2,000,000 ms beats 1,000,000 ms). It opens the viewer for a
        // result, with the File as a serializable extra.
        list(gallery).findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val open = shadowOf(gallery).nextStartedActivityForResult
        assertEquals(newer, open.intent.getSerializableExtra("file"))

        val viewer = viewer(newer)
        viewer.findViewById<View>(R.id.imgDelete).performClick()
        // The delete dialog's confirm button has the id btnExit.
        ShadowDialog.getLatestDialog().findViewById<Button>(R.id.btnExit).performClick()
        // Deletion finishes in the background, so this waits up to 5 seconds for the viewer to
        // close.
        assertTrue(TestSupport.settle(5) { viewer.isFinishing })
        // Both the image and its thumbnail go, and the other image stays.
        assertFalse(newer.exists() || File(folder, "thumb/IMGC_2.png").exists())
        assertTrue(older.exists())
        assertEquals(Activity.RESULT_OK, shadowOf(viewer).resultCode)

        // Passes the viewer's result back to the gallery, which then drops to one row and shows a
        // toast.
        shadowOf(gallery).receiveResult(open.intent, shadowOf(viewer).resultCode, shadowOf(viewer).resultIntent)
        assertEquals(1, list(gallery).adapter!!.itemCount)
        assertEquals("Image deleted", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun anEmptyGalleryShowsItsMessageAndBackCloses() {
        val gallery = Robolectric.buildActivity(ColorGalleryActivity::class.java).setup().get()
        assertEquals(0, list(gallery).adapter!!.itemCount)
        assertEquals(View.VISIBLE, gallery.findViewById<View>(R.id.noDataLayout).visibility)
        gallery.findViewById<View>(R.id.imgGoBack).performClick()
        assertTrue(gallery.isFinishing)
    }

    @Test
    fun viewerSharesThroughTheFileProviderAndClosesWithoutAFile() {
        // FileProvider's static cache still holds an earlier test's folders, which would give a
        // wrong URI here.
        TestSupport.freshFileProvider()
        val image = saveImage("IMGC_3.png", 3_000_000)
        val viewer = viewer(image)
        viewer.findViewById<View>(R.id.imgShare).performClick()
        val chooser = shadowOf(viewer).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        assertEquals("image/png", send.type)
        val stream = send.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!
        // The shared URI uses the packageName.fileprovider authority and the gallery path with the
        // file name.
        assertEquals("content://${app.packageName}.fileprovider/gallery/IMGC_3.png", stream.toString())
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT)!!.startsWith(app.getString(R.string.screenshot_share_message)))

        // A viewer started with no file closes during setup.
        assertTrue(viewer(null).isFinishing)
    }

    @Test
    fun privacyTermsAndDirectUrlPages() {
        val pages = mapOf(
            "privacy" to "file:///android_asset/privacy.html",
            "terms" to "file:///android_asset/terms.html",
            "directUrl" to "https://terms.example/subscription-terms.html",
        )
        for ((type, url) in pages) {
            val intent = Intent(app, PrivacyTermsActivity::class.java).putExtra("type", type).putExtra("url", url)
            val page = Robolectric.buildActivity(PrivacyTermsActivity::class.java, intent).setup().get()
            assertEquals(url, shadowOf(page.findViewById<WebView>(R.id.privacyandtermsWebview)).lastLoadedUrl)
            // For bundled pages, this checks that the named asset exists by opening and closing
            // it.
            if (url.startsWith("file:")) app.assets.open(url.substringAfterLast('/')).close()
        }
    }
}
