/*
 * Full-screen activity that shows one saved image and lets the user share or delete it. The image
 * arrives as a serializable File under the intent's "file" extra. onCreate decodes that file into
 * the image view and wires the toolbar icons. Share goes through shareImage, which exposes the
 * file through a FileProvider URI. Delete goes through showDeletePopup, which removes the image
 * and its thumbnail off the main thread and returns a deletion result to the caller. Both handlers
 * read the file field assigned in onCreate.
 */
package com.sellelor.webviewapp.ui.gallery

import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Bundle
import android.os.StrictMode
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.FileProvider

import com.sellelor.webviewapp.R
import com.sellelor.webviewapp.app.ColorApp
import com.sellelor.webviewapp.databinding.ActivitySingleImageViewerBinding
import com.sellelor.webviewapp.ui.language.ContextUtils
import com.sellelor.webviewapp.utils.hideSystemUI
import com.sellelor.webviewapp.utils.vibrate

import java.io.File

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class SingleImageViewer : AppCompatActivity() {
    lateinit var binding: ActivitySingleImageViewerBinding
    /**
     * Assigned from the "file" extra in onCreate; reading it before that assignment throws
     * UninitializedPropertyAccessException.
     */
    lateinit var file: File

    override fun attachBaseContext(newBase: Context?) {
        // Wraps the base context with the stored language code so resources resolve in the chosen
        // language before onCreate runs; onCreate applies the same code again to this activity.
        super.attachBaseContext(ContextUtils.updateLocale(newBase, ColorApp.appPref.currentLanguage.code))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ContextUtils.updateLocale(this, ColorApp.appPref.currentLanguage.code)
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_FULLSCREEN
        hideSystemUI(window.decorView)
        binding = ActivitySingleImageViewerBinding.inflate(layoutInflater)
        // An empty builder sets a VM policy with no detections, so no VM-level StrictMode checks
        // stay active for the process.
        StrictMode.setVmPolicy(StrictMode.VmPolicy.Builder().build())
        setContentView(binding.root)
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        // Must follow inflation and setContentView, since updateTheme sets icons on the bound
        // views.
        updateTheme()
        try {
            // A missing or non-File extra makes the cast throw and the activity finishes. An
            // unreadable image makes decodeFile return null, so the view is simply left empty.
            file = intent.getSerializableExtra("file") as File
            val bitmap = BitmapFactory.decodeFile(file.absolutePath)
            binding.imgView.setImageBitmap(bitmap)
        } catch (e: Exception) {
            finish()
        }
        // The share button stays hidden; the imgShare icon below runs the same share path.
        binding.btnShare.visibility=View.GONE
        binding.btnShare.setOnClickListener {
            vibrate()
            shareImage(file)
        }
        binding.imgShare.setOnClickListener {
            vibrate()
            shareImage(file)
        }
        binding.imgDelete.setOnClickListener {
            vibrate()
            showDeletePopup()
        }
        binding.imgGoBack.setOnClickListener {
            vibrate()
            finish()
        }
    }

    fun updateTheme() {
        // Chooses the icon set by application id. An id not listed keeps the icons defined in the
        // layout.
        when (packageName) {
            "coloring.book.apps.kids" -> {
                binding.imgArrowBack.setImageResource(R.drawable.ic_go_back)
                binding.imgDelete.setImageResource(R.drawable.ic_delete)
                binding.imgShare.setImageResource(R.drawable.ic_share)
            }

            "toddlers.apps.book.coloring" -> {
                binding.imgArrowBack.setImageResource(R.drawable.ic_go_back_02)
                binding.imgDelete.setImageResource(R.drawable.ic_delete_02)
                binding.imgShare.setImageResource(R.drawable.ic_share_02)
            }

            "animals.book.kids.coloring" -> {
                binding.imgArrowBack.setImageResource(R.drawable.ic_go_back_03)
                binding.imgDelete.setImageResource(R.drawable.ic_delete_03)
                binding.imgShare.setImageResource(R.drawable.ic_share_03)
            }

            "jigsaw.games.puzzles" -> {
                binding.imgArrowBack.setImageResource(R.drawable.ic_go_back_04)
                binding.imgDelete.setImageResource(R.drawable.ic_delete_03)
                binding.imgShare.setImageResource(R.drawable.ic_share_04)
            }
        }
    }

    private fun shareImage(file: File) {
        try {
            // getUriForFile throws if the file lies outside the paths configured for this
            // authority. The catch below then closes the activity.
            val fileUri: Uri? = FileProvider.getUriForFile(applicationContext, ColorApp.FILE_PROVIDER, file)
            if (fileUri != null) {
                val shareIntent = Intent()
                // The text is the localized message, a newline, a space, then the share URL with
                // the package name appended, for example app_share_url followed by
                // "coloring.book.apps.kids".
                val shareSubText = if (packageName == "jigsaw.games.puzzles") {
                    "${getString(R.string.screenshot_share_message_puzzle)}\n" + " " + ColorApp.app_share_url + packageName
                } else {
                    getString(R.string.screenshot_share_message) + "\n" + " " + ColorApp.app_share_url + packageName
                }
                shareIntent.action = Intent.ACTION_SEND
                shareIntent.type = "image/png"
                // Lets the receiving app read the content URI without any storage permission of
                // its own.
                shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                shareIntent.putExtra(Intent.EXTRA_TEXT, shareSubText)
                shareIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name))
                shareIntent.putExtra(Intent.EXTRA_STREAM, fileUri)
                startActivity(Intent.createChooser(shareIntent, getString(R.string.choose_an_app)))
            }
        } catch (e: Exception) {
            finish()
        }
    }

    fun showDeletePopup() {
        val builder = AlertDialog.Builder(this)
        val inflater = layoutInflater
        val dialogLayout = inflater.inflate(R.layout.dialogue_confirm, null)
        builder.setView(dialogLayout)

        // The shared confirm layout is reused: its btnExit button acts as delete, and the app name
        // label is hidden.
        val btnDelete = dialogLayout.findViewById<View>(R.id.btnExit) as Button
        val btnCancel = dialogLayout.findViewById<View>(R.id.btnCancel) as Button
        val btnText = dialogLayout.findViewById<View>(R.id.alertText) as TextView
        val txtAppName = dialogLayout.findViewById<View>(R.id.appName) as TextView
        txtAppName.visibility = View.INVISIBLE
        btnCancel.text = getString(R.string.cancel)
        btnDelete.text = getString(R.string.delete)
        btnText.text = getString(R.string.do_you_want_to_delete_this_image)

        val alertDialog = builder.create()
        try {
            // A transparent window shows only the custom layout's shape; a null window is
            // swallowed by the empty catch.
            alertDialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        } catch (e: Exception) {
        }

        btnDelete.setOnClickListener {
            // File access runs on the IO dispatcher. The nested switch to Main is needed because
            // setting the result, dismissing and finishing must run on the UI thread.
            MainScope().launch {
                withContext(Dispatchers.IO) {
                    // The thumbnail sits in gallery/thumb/ under the same file name
                    val thumb = File(file.absolutePath.replace("gallery/", "gallery/thumb/"))
                    if (thumb.exists())
                        thumb.delete()
                    // The exists checks skip missing files, and the result of delete is not
                    // checked, so the caller receives the deleted result either way.
                    if (file.exists())
                        file.delete()
                    withContext(Dispatchers.Main) {
                        // Returns the launching intent, still holding the "file" extra, with
                        // "action" set to IMAGE_DELETED. Leaving through imgGoBack sets no result.
                        intent.putExtra("action", ColorGalleryActivity.IMAGE_DELETED)
                        setResult(RESULT_OK, intent)
                        alertDialog.dismiss()
                        finish()
                    }
                }
            }
        }

        btnCancel.setOnClickListener {
            // Cancel only closes the dialog, leaving the file and the activity as they are.
            alertDialog.dismiss()
        }
        alertDialog.show()
    }
}
