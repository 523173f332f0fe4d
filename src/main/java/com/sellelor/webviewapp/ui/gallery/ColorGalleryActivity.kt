/*
 * Lists the image files saved in the app's external "gallery" folder as a three-column grid,
 * newest first, and opens one in SingleImageViewer on tap. loadImages rebuilds the list and the
 * adapter from disk. It runs on create and again when the viewer returns RESULT_OK with the
 * IMAGE_DELETED action, which also shows a toast. Each cell prefers a file with the same name in
 * the folder's thumb subfolder and falls back to the full image.
 */
package com.sellelor.webviewapp.ui.gallery

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.sellelor.webviewapp.R
import com.sellelor.webviewapp.models.GalItem
import com.sellelor.webviewapp.utils.toast
import java.io.File

class ColorGalleryActivity : AppCompatActivity() {
    lateinit var rcViewGallery: RecyclerView
    lateinit var noDataLayout: View

    /**
     * It is registered as a property initializer so it exists before the activity starts, as the
     * activity result API requires.
     */
    private val viewImage = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        if (it.resultCode == Activity.RESULT_OK && it.data?.getStringExtra("action") == IMAGE_DELETED) {
            loadImages()
            toast(this, getString(R.string.image_deleted))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_color_gallery)
        rcViewGallery = findViewById(R.id.rcViewGallery)
        noDataLayout = findViewById(R.id.noDataLayout)
        findViewById<View>(R.id.imgGoBack).setOnClickListener { finish() }
        rcViewGallery.layoutManager = GridLayoutManager(this, 3)
        loadImages()
    }

    fun loadImages() {
        // A missing directory or a null listing becomes an empty list, and the isFile filter drops
        // subfolders such as thumb. Equal modification times fall back to descending name, so
        // b.png and a.png saved at the same moment list b.png first.
        val images = getExternalFilesDir("gallery")?.listFiles()
            .orEmpty()
            .filter { it.isFile }
            .sortedWith(compareByDescending<File> { it.lastModified() }.thenByDescending { it.name })
            .map { GalItem(it.absolutePath) }
        noDataLayout.visibility = if (images.isEmpty()) View.VISIBLE else View.GONE
        // A new adapter is set on every load instead of updating the old one, so the whole grid
        // redraws after a deletion.
        rcViewGallery.adapter = GalleryAdapter(images)
    }

    inner class GalleryAdapter(private val items: List<GalItem>) :
        RecyclerView.Adapter<GalleryAdapter.Holder>() {

        inner class Holder(view: View) : RecyclerView.ViewHolder(view) {
            val imgThumb: ImageView = view.findViewById(R.id.imgThumb)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = Holder(
            LayoutInflater.from(parent.context).inflate(R.layout.adapter_item_gallery, parent, false)
        )

        override fun onBindViewHolder(holder: Holder, position: Int) {
            val file = File(items[position].filePath)
            // For gallery/x.png this looks for gallery/thumb/x.png and loads the full file when
            // that thumbnail does not exist.
            val thumb = File(file.parentFile, "thumb/${file.name}")
            Glide.with(holder.imgThumb).load(if (thumb.exists()) thumb else file).into(holder.imgThumb)
            holder.itemView.setOnClickListener {
                // The File itself goes in as a Serializable extra under "file". The result comes
                // back through viewImage.
                viewImage.launch(Intent(this@ColorGalleryActivity, SingleImageViewer::class.java).putExtra("file", file))
            }
        }

        override fun getItemCount() = items.size
    }

    companion object {
        const val IMAGE_DELETED = "image_deleted"
    }
}
