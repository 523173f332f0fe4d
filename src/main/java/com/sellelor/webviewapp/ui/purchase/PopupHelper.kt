/*
 * Fetches a premium splash configuration from a remote JSON endpoint and shows it as a full-screen
 * PopupWindow over the WebView. getPremiumSplashAndShow must run first. It sets up the shared
 * preferences that the show methods read, makes the Retrofit call, parses the "splashes" array
 * into PremiumSplash objects, hands the list to showPremiumPopup and stores the showAds flag.
 * Every show method uses only the first splash and waits for Glide to deliver the banner image
 * before it creates the window, then keeps the window in currentPopupWindow so the next show or
 * dismissAllPopups can close it. showPremiumPopup lets a non-unlimited splash appear once per
 * install and makes an unlimited one reappear on a timer.
 */
package com.sellelor.webviewapp.ui.purchase

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.core.content.edit

import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomViewTarget
import com.bumptech.glide.request.transition.Transition
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import com.sellelor.webviewapp.R
import com.sellelor.webviewapp.api_service.getMainApiRequestParams
import com.sellelor.webviewapp.app.ColorApp

import java.io.IOException
import java.io.Serializable

import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.GET
import retrofit2.http.Url

class PopupHelper(internal val mContext: Context,private val webview: WebView) {
    /**
     * Only dismissAllPopups reads or clears this field.
     */
    private var currentDialog: Dialog? = null
    /**
     * Holds the most recently created popup so that a later show call or dismissAllPopups can
     * close it before anything else appears; it keeps its reference after dismissal.
     */
    internal var currentPopupWindow: PopupWindow? = null
    /**
     * The settings gate in getPremiumSplashAndShow reads the stored flag through ColorApp.appPref,
     * not this property.
     */
    var isSettingsOpen = false
    /**
     * Set only inside getPremiumSplashAndShow, so calling any show method before that throws
     * UninitializedPropertyAccessException when the flag is read.
     */
    internal lateinit var sharedPreferences: SharedPreferences
    /**
     * The key name and its stored string differ; the string is what is written to disk, so
     * changing it resets every user's already-shown state.
     */
    internal val SHARED_KEY_IS_PREMIUM_SHOWN = "isPopupAlreadyShown"
    internal val TAG = "PopupHelperTag"

    // Checks with a HEAD request whether the image URL exists (anything but 404 counts as valid)
    private fun isImageValid(url: String, onResult: (Boolean) -> Unit) {
        // The HEAD request fetches headers only, so the check costs no image download; the
        // callback runs on an OkHttp worker thread, not the main thread.
        OkHttpClient().newCall(Request.Builder().url(url).head().build()).enqueue(object : Callback {
            // Network errors such as no connection or DNS failure report the image as invalid.
            override fun onFailure(call: Call, e: IOException) {
                Log.e(TAG, "Image check failed: ${e.message}")
                onResult(false)
            }

            override fun onResponse(call: Call, response: Response) {
                // Only 404 fails the check, so a 500 or 403 still counts as valid.
                onResult(response.code() != 404)
            }
        })
    }

    /**
     * The showSplash flag decides only whether the popup may appear; the showAds value from the
     * response is stored either way.
     */
    fun getPremiumSplashAndShow(showSplash: Boolean) {
        Log.e(TAG, "Entered getPremiumSplashAndShow(showSplash=$showSplash)")
        try {
            // This assignment is what satisfies the lateinit precondition of the show methods, and
            // it happens before the request so the field is ready when the response arrives.
            sharedPreferences = mContext.getSharedPreferences("prefs.xml", Context.MODE_PRIVATE)
            Log.e(TAG, "Initialized sharedPreferences")
            // The query string from getMainApiRequestParams is appended directly, so the URL
            // depends on that string carrying its own leading separator.
            val apiUrl ="https://splash-api.example/splash.php" + getMainApiRequestParams()
            Log.e(TAG, "Constructed URL: $apiUrl")
            // The base URL is required by Retrofit but has no effect on where the request goes,
            // because PopupService takes a full URL through @Url.
            val retrofit = Retrofit.Builder().baseUrl("https://splash-api.example/").addConverterFactory(GsonConverterFactory.create()).build()
            Log.e(TAG, "Retrofit instance created")
            val controller = retrofit.create(PopupService::class.java)
            Log.e(TAG, "PopupService controller created")
            val call = controller.getDataObject(apiUrl)
            Log.e(TAG, "Enqueuing API call")
            // enqueue runs the request asynchronously, so this method returns before any popup
            // decision is made.
            call.enqueue(object : retrofit2.Callback<JsonObject?> {
                override fun onResponse(
                    call: retrofit2.Call<JsonObject?>,
                    response: retrofit2.Response<JsonObject?>
                ) {
                    Log.e(TAG, "onResponse called with response code ${response.code()}")
                    // body() is null for non-2xx responses or an empty body, and that case is only
                    // logged.
                    response.body()?.let { jsonObject ->
                        Log.e(TAG, "Response body: $jsonObject")
                        try {
                            // If "splashes" is missing, get returns null and asJsonArray throws;
                            // if it is not an array it throws IllegalStateException; either is
                            // caught below and also skips the showAds step.
                            val splashesArray = jsonObject.get("splashes").asJsonArray
                            Log.e(TAG, "Extracted splashes JSON array: $splashesArray")
                            val gson = Gson()
                            // The TypeToken describes a List, and Gson's default collection for
                            // List is an ArrayList, which matches the declared type.
                            val listSplash = gson.fromJson<ArrayList<PremiumSplash>>(splashesArray, object : TypeToken<List<PremiumSplash>>() {}.type)
                            Log.e(TAG, "Parsed splashList of size ${listSplash.size}")
                            if (showSplash) {
                                Log.e(TAG, "showSplash is true")
                                // An empty list still reaches showPremiumPopup, which returns at
                                // once on firstOrNull.
                                if (!ColorApp.appPref.getBoolean("isSettingsOpen")) {
                                    Log.e(TAG, "isSettingsOpen is false, calling showPremiumPopup")
                                    showPremiumPopup(listSplash)
                                } else {
                                    Log.e(TAG, "isSettingsOpen is true, not showing popup")
                                }
                            } else {
                                Log.e(TAG, "showSplash is false, skipping popup")
                            }
                            // get returns null when the key is absent, so the stored ads setting
                            // stays unchanged; a non-boolean value throws and is caught below.
                            jsonObject.get("showAds")?.asBoolean?.let { showAds ->
                                Log.e(TAG, "showAds from response: $showAds")
                                ColorApp.appPref.setAds(showAds)
                                Log.e(TAG, "appPref.setAds called")
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                            Log.e(TAG, "Parsing error: ${e.message}")
                        }
                    } ?: Log.e(TAG, "Response body is null")
                }

                // Failures are only logged: nothing is retried and no popup or ads state changes.
                override fun onFailure(call: retrofit2.Call<JsonObject?>, t: Throwable) {
                    Log.e(TAG, "API call failed: ${t.message}")
                }
            })
        } catch (e: Exception) {
            // Catches only errors raised while building or enqueueing the call; errors in the
            // asynchronous response go through the callbacks above.
            e.printStackTrace()
            Log.e(TAG, "Exception in getPremiumSplashAndShow: ${e.message}")
        }
    }


    /**
     * Reads sharedPreferences, so getPremiumSplashAndShow must have run before this is called.
     */
    fun showPremiumPopup(listSplash: ArrayList<PremiumSplash>) {
        Log.e(TAG, "Entered showPremiumPopup with list size ${listSplash.size}")
        // Only the first entry is ever shown; any later entries in the list are ignored.
        val premiumSplash = listSplash.firstOrNull() ?: return

        // Check if user has already seen the popup
        val alreadyShown = sharedPreferences.getBoolean(SHARED_KEY_IS_PREMIUM_SHOWN, false)

        // Show popup only if unlimited is true OR alreadyShown is false
        if (premiumSplash.unlimited == "true" || !alreadyShown) {
            // Posting to the main looper moves all view inflation and window work onto the UI
            // thread, whatever thread the caller uses.
            Handler(Looper.getMainLooper()).post {
                // Closes the previous popup first, so an unlimited re-show replaces the window
                // instead of stacking a second one.
                currentPopupWindow?.dismiss()

                val inflater = LayoutInflater.from(mContext)
                val popupView = inflater.inflate(R.layout.popup_premium_splash, null)
                val imgBanner = popupView.findViewById<ImageView>(R.id.imgBanner)
                val premiumText = popupView.findViewById<TextView>(R.id.tvPremiumText)
                val btnClickGetOffer = popupView.findViewById<CardView>(R.id.btnClickGetOffer)
                val btnText = popupView.findViewById<TextView>(R.id.textButton)
                val rootView = popupView.findViewById<CardView>(R.id.rootView)
                premiumText.setText(premiumSplash.message)
                btnText.setText(premiumSplash.button)

                // Any tap on the card is forwarded to the offer button, so the whole card acts as
                // one button.
                rootView.setOnClickListener {
                    btnClickGetOffer.callOnClick()
                }
                // The popup is dismissed before acting, so it never stays visible behind the
                // purchase flow or the opened link.
                btnClickGetOffer.setOnClickListener {
                    currentPopupWindow?.dismiss()
                    // A fragment containing this store path runs buyCategory() in the WebView page
                    // instead of leaving the app; any other value is opened as a URI.
                    if (premiumSplash.fragment.contains("recipes-store.example/premium")) {
                        webview.evaluateJavascript("buyCategory();", null)
                    } else {
                        try {
                            // FLAG_ACTIVITY_NEW_TASK lets the start work when mContext is not an
                            // Activity; exceptions such as no app able to handle the URI are
                            // swallowed, so the tap just closes the popup.
                            mContext.startActivity(
                                Intent(
                                    Intent.ACTION_VIEW,
                                    Uri.parse(premiumSplash.fragment)
                                ).addFlags(
                                    Intent.FLAG_ACTIVITY_NEW_TASK
                                )
                            )
                        } catch (e: Exception) {
                        }
                    }
                }

                // The window is built only once the image arrives; if loading fails, onLoadFailed
                // does nothing, so no popup is shown and the already-shown flag is not written.
                Glide.with(mContext)
                    .load(premiumSplash.image)
                    .into(object : CustomViewTarget<ImageView?, Drawable?>(imgBanner) {
                        override fun onResourceLoading(placeholder: Drawable?) {
                        }

                        override fun onLoadFailed(errorDrawable: Drawable?) {}
                        override fun onResourceCleared(placeholder: Drawable?) {}
                        override fun onResourceReady(
                            resource: Drawable,
                            transition: Transition<in Drawable?>?
                        ) {
                            imgBanner.setImageDrawable(resource)
                            imgBanner.scaleType = ImageView.ScaleType.CENTER_CROP

                            // Show popup
                            currentPopupWindow = PopupWindow(
                                popupView,
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                true
                            )
                            // Turning clipping off lets the full-screen window extend past the
                            // usual screen bounds, for example behind system bars.
                            currentPopupWindow!!.isClippingEnabled = false
                            currentPopupWindow!!.contentView.findViewById<View?>(R.id.rootView)

                            // Only the exact string "center" centres the popup; any other type,
                            // including an empty one, anchors it to the bottom with the bottom
                            // animation.
                            if (premiumSplash.type == "center") {
                                currentPopupWindow!!.animationStyle = R.style.PopupCenterAnimation
                                currentPopupWindow!!.showAtLocation(
                                    webview,
                                    Gravity.CENTER,
                                    0,
                                    0
                                )
                            } else {
                                currentPopupWindow!!.animationStyle = R.style.PopupBottomAnimation
                                currentPopupWindow!!.showAtLocation(
                                    webview,
                                    Gravity.BOTTOM,
                                    0,
                                    0
                                )
                            }

                            // Show the popup multiple times if unlimited is "true"
                            if (premiumSplash.unlimited == "true") {
                                // translate is used as the delay in milliseconds; for example,
                                // 5000 re-runs this method every 5 seconds, and each run dismisses
                                // and rebuilds the popup. This is re-armed on every successful
                                // show.
                                Handler(Looper.getMainLooper()).postDelayed({
                                    showPremiumPopup(listSplash)
                                }, premiumSplash.translate.toLong())
                            } else {
                                // Mark the popup as shown to avoid showing it again
                                sharedPreferences.edit {
                                    // Written only after the popup has actually been displayed, so
                                    // a failed image load leaves the splash eligible next time.
                                    putBoolean(
                                        SHARED_KEY_IS_PREMIUM_SHOWN,
                                        true
                                    )
                                }
                            }
                        }
                    })
            }
        } else {
            // Reached when unlimited is not "true" and the flag shows an earlier display.
            Log.e(TAG, "Already shown, skipping")
        }
    }

    /**
     * Follows the same flow as showPremiumPopup but looks views up inline; its timed re-show calls
     * showPremiumPopup rather than itself.
     */
    fun showPremiumPopupwwww(listSplash: ArrayList<PremiumSplash>) {
        Log.e(TAG, "Entered showPremiumPopup with list size ${listSplash.size}")
        val premiumSplash = listSplash.firstOrNull() ?: return

        // Check if user has already seen the popup
        val alreadyShown = sharedPreferences.getBoolean(SHARED_KEY_IS_PREMIUM_SHOWN, false)

        // Show popup only if unlimited is true OR alreadyShown is false
        if (premiumSplash.unlimited == "true" || !alreadyShown) {
            // The same main-thread posting and dismiss-before-rebuild order as in showPremiumPopup
            // applies here.
            Handler(Looper.getMainLooper()).post {
                currentPopupWindow?.dismiss()

                val inflater = LayoutInflater.from(mContext)
                val popupView = inflater.inflate(R.layout.popup_premium_splash, null)
                popupView.findViewById<TextView>(R.id.tvPremiumText).setText(premiumSplash.message)
                popupView.findViewById<TextView>(R.id.textButton).setText(premiumSplash.button)

                popupView.findViewById<CardView>(R.id.rootView).setOnClickListener {
                    popupView.findViewById<CardView>(R.id.btnClickGetOffer).callOnClick()
                }

                popupView.findViewById<CardView>(R.id.btnClickGetOffer).setOnClickListener {
                    currentPopupWindow?.dismiss()
                    if (premiumSplash.fragment.contains("recipes-store.example/premium")) {
                        webview.evaluateJavascript("buyCategory();", null)
                    } else {
                        try {
                            mContext.startActivity(
                                Intent(
                                    Intent.ACTION_VIEW,
                                    Uri.parse(premiumSplash.fragment)
                                ).addFlags(
                                    Intent.FLAG_ACTIVITY_NEW_TASK
                                )
                            )
                        } catch (e: Exception) {
                        }
                    }
                }



                val imgBanner = popupView.findViewById<ImageView>(R.id.imgBanner)
                Glide.with(mContext).load(premiumSplash.image)
                    .into(object : CustomViewTarget<ImageView?, Drawable?>(imgBanner) {
                        override fun onResourceLoading(placeholder: Drawable?) {
                        }

                        override fun onLoadFailed(errorDrawable: Drawable?) {}
                        override fun onResourceCleared(placeholder: Drawable?) {}
                        override fun onResourceReady(
                            resource: Drawable,
                            transition: Transition<in Drawable?>?
                        ) {
                            imgBanner.setImageDrawable(resource)
                            imgBanner.scaleType = ImageView.ScaleType.CENTER_CROP

                            // Show popup
                            currentPopupWindow = PopupWindow(
                                popupView,
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                true
                            )
                            currentPopupWindow?.isClippingEnabled = false
                            val rootView =
                                currentPopupWindow?.getContentView()?.findViewById<View?>(R.id.rootView)

                            if (premiumSplash.type == "center") {
                                currentPopupWindow!!.setAnimationStyle(R.style.PopupCenterAnimation)
                                currentPopupWindow!!.showAtLocation(
                                    webview,
                                    Gravity.CENTER, 0, 0
                                )
                            } else {
                                currentPopupWindow!!.setAnimationStyle(R.style.PopupBottomAnimation)
                                currentPopupWindow!!.showAtLocation(
                                    webview,
                                    Gravity.BOTTOM, 0, 0
                                )
                            }

                            // Show the popup multiple times if unlimited is "true"
                            if (premiumSplash.unlimited == "true") {
                                // The repeat goes through showPremiumPopup, so from the second
                                // showing on, that method's views and listeners are used.
                                Handler(Looper.getMainLooper()).postDelayed({
                                    showPremiumPopup(listSplash)
                                }, premiumSplash.translate.toLong())
                            } else {
                                // Mark the popup as shown to avoid showing it again
                                sharedPreferences.edit {
                                    putBoolean(
                                        SHARED_KEY_IS_PREMIUM_SHOWN,
                                        true
                                    )
                                }
                            }
                        }
                    })
            }
        } else {
            Log.e(TAG, "Already shown, skipping")
        }
    }


    /**
     * Shows the splash under the same eligibility check but never schedules a repeat and never
     * records the already-shown flag, so a non-unlimited splash stays eligible on every call.
     */
    fun showPremiumPopupX3(listSplash: ArrayList<PremiumSplash>) {
        Log.e(TAG, "Entered showPremiumPopup with list size ${listSplash.size}")
        val premiumSplash = listSplash.firstOrNull()

        // Unlike the other two show methods, an empty list is logged before returning.
        if (premiumSplash == null) {
            Log.e(TAG, "No splash available, returning")
            return
        }

        // Check if user has already seen the popup
        val alreadyShown = sharedPreferences.getBoolean(SHARED_KEY_IS_PREMIUM_SHOWN, false)

        // Show popup only if unlimited is true OR alreadyShown is false
        if (premiumSplash.unlimited == "true" || !alreadyShown) {
            Handler(Looper.getMainLooper()).post {
                currentPopupWindow?.dismiss()

                val inflater = LayoutInflater.from(mContext)
                val popupView = inflater.inflate(R.layout.popup_premium_splash, null)
                popupView.findViewById<TextView>(R.id.tvPremiumText).setText(premiumSplash.message)
                popupView.findViewById<TextView>(R.id.textButton).setText(premiumSplash.button)

                popupView.findViewById<CardView>(R.id.rootView).setOnClickListener {
                    popupView.findViewById<CardView>(R.id.btnClickGetOffer).callOnClick()
                }

                popupView.findViewById<CardView>(R.id.btnClickGetOffer).setOnClickListener {
                    currentPopupWindow?.dismiss()
                    if (premiumSplash.fragment.contains("recipes-store.example/premium")) {
                        webview.evaluateJavascript("buyCategory();", null)
                    } else {
                        try {
                            mContext.startActivity(
                                Intent(
                                    Intent.ACTION_VIEW,
                                    Uri.parse(premiumSplash.fragment)
                                ).addFlags(
                                    Intent.FLAG_ACTIVITY_NEW_TASK
                                )
                            )
                        } catch (e: Exception) {
                        }
                    }
                }

                val imgBanner = popupView.findViewById<ImageView>(R.id.imgBanner)

                Glide.with(mContext).load(premiumSplash.image)
                    .into(object : CustomViewTarget<ImageView?, Drawable?>(imgBanner) {
                        override fun onResourceLoading(placeholder: Drawable?) {
                        }

                        override fun onLoadFailed(errorDrawable: Drawable?) {}
                        override fun onResourceCleared(placeholder: Drawable?) {}
                        // As in the other variants, the window is created only here, so a failed
                        // image load shows nothing.
                        override fun onResourceReady(
                            resource: Drawable,
                            transition: Transition<in Drawable?>?
                        ) {

                            (
                                    imgBanner.setImageDrawable(resource))
                            imgBanner.setScaleType(ImageView.ScaleType.CENTER_CROP)

                            // Show popup
                            currentPopupWindow = PopupWindow(
                                popupView,
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                true
                            )
                            currentPopupWindow?.isClippingEnabled = false
                            val rootView =
                                currentPopupWindow?.contentView?.findViewById<View?>(R.id.rootView)

                            if (premiumSplash.type == "center") {
                                currentPopupWindow!!.setAnimationStyle(R.style.PopupCenterAnimation)
                                currentPopupWindow!!.showAtLocation(
                                    webview,
                                    Gravity.CENTER, 0, 0
                                )
                            } else {
                                currentPopupWindow!!.setAnimationStyle(R.style.PopupBottomAnimation)
                                currentPopupWindow!!.showAtLocation(
                                    webview,
                                    Gravity.BOTTOM, 0, 0
                                )
                            }

                        }
                    })
            }
        } else {
            Log.e(TAG, "Already shown, skipping")
        }
    }


    /**
     * Can be called at any time, including when nothing is showing.
     */
    fun dismissAllPopups() {
        // The dialog is dismissed only while it is showing, and the reference is then cleared.
        currentDialog?.takeIf { it.isShowing }?.dismiss()
        currentDialog = null
        // PopupWindow.dismiss does nothing when the window is not showing, so repeated calls are
        // harmless; the reference itself is kept.
        currentPopupWindow?.dismiss()
    }

    /**
     * Gson fills these fields by matching the JSON key names inside "splashes", so renaming a
     * property breaks parsing of that key.
     */
    data class PremiumSplash(
        val button: String,
        val fragment: String,
        val image: String,
        val message: String,
        val translate: Int,
        val type: String,
        val unlimited: String
    ): Serializable

    interface PopupService {
        @GET
        fun getDataObject( @Url url: String): retrofit2.Call<JsonObject>
    }
}
