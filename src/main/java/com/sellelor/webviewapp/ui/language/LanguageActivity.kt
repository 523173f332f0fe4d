/*
 * Lets the user pick an app language from a list fetched over the network, stores the choice in
 * ColorApp.appPref and then restarts into ColorPurchaseActivity. onCreate applies the stored
 * locale, reads the "fromSettings" extra and calls initCheckAndGo, which either skips ahead when a
 * language code is already stored or loads the list through showLanguages(). The response becomes
 * DataLang objects shown in a two-column grid whose click callback updates currentLang. The set
 * button plays a pulse and, when it ends, writes the choice to preferences and launches the next
 * screen in a cleared task. Being offline, an empty body or a failed call each end in
 * showNoInternet, whose retry re-runs initCheckAndGo.
 */
package com.sellelor.webviewapp.ui.language

import android.animation.Animator
import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.Button

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager

import com.daimajia.androidanimations.library.Techniques
import com.daimajia.androidanimations.library.YoYo
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import com.sellelor.webviewapp.R
import com.sellelor.webviewapp.api_service.ApiService
import com.sellelor.webviewapp.app.ColorApp
import com.sellelor.webviewapp.databinding.ActivityLanguageBinding
import com.sellelor.webviewapp.ui.FirstHome
import com.sellelor.webviewapp.ui.purchase.ColorPurchaseActivity
import com.sellelor.webviewapp.utils.hideSystemUI
import com.sellelor.webviewapp.utils.isOnline
import com.sellelor.webviewapp.utils.setBackgroundFromAssetsCrop
import com.sellelor.webviewapp.utils.toast

import java.util.Locale

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class LanguageActivity : AppCompatActivity() {

    /**
     * Assigned in onCreate before any view is touched; every other method reads views through it.
     */
    lateinit var binding: ActivityLanguageBinding

    /**
     * Read from the launching intent; it sets the orientation, stops initCheckAndGo from skipping
     * ahead, and adds the settings-only steps when the choice is confirmed.
     */
    var isFromSettings = false
    /**
     * Set by either showLanguages overload and by the adapter click callback; it stays
     * uninitialized until a list has been shown.
     */
    lateinit var currentLang: DataLang

    private var mActionBarToolbar: Toolbar? = null
    lateinit var langAdapter: LanguageAdapter2

    /**
     * Runs before onCreate, so every resource this activity loads already uses the stored language
     * code.
     */
    override fun attachBaseContext(newBase: Context) {
        val nContext = ContextUtils.updateLocale(
            newBase,
            ColorApp.appPref.currentLanguage.code
        )
        super.attachBaseContext(nContext)
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Called again on the activity itself; its return value is discarded.
        ContextUtils.updateLocale(this, ColorApp.appPref.currentLanguage.code)

        binding = ActivityLanguageBinding.inflate(layoutInflater)

        // Hides the navigation and status bars before hideSystemUI applies its own flags to the
        // same decor view.
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or
                View.SYSTEM_UI_FLAG_FULLSCREEN

        hideSystemUI(window.decorView)

        // If reading the extra or setting the orientation throws, isFromSettings stays false and
        // the default orientation is kept.
        try {
            isFromSettings = intent.getBooleanExtra("fromSettings", false)
            // Landscape when opened from settings, portrait otherwise.
            requestedOrientation = if (isFromSettings) {
                ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
            } else {
                ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            }
        } catch (_: Exception) {
        }

        setContentView(binding.root)
        binding.root.setBackgroundFromAssetsCrop(applicationContext)

        if (isOnline(this)) {
            initCheckAndGo()
        } else {
            showNoInternet()
        }

        // Connectivity is checked again on each tap, because the network may have dropped since
        // onCreate.
        binding.btnSetLang.setOnClickListener {
            Log.e("adlkfjld", "setOnClickListener CALLED")
            if (isOnline(this)) {
                YoYo.with(Techniques.Pulse)
                    .duration(400)
                    .interpolate(AccelerateDecelerateInterpolator())
                    .withListener(object : Animator.AnimatorListener {
                        override fun onAnimationStart(animation: Animator) {}
                        // The preference writes and navigation happen only once the 400 ms pulse
                        // ends, so the animation is seen before the screen changes.
                        override fun onAnimationEnd(animation: Animator) {
                            try {
                                // Stores the opened count minus one, floored at zero: a count of 5
                                // stores "4", and a count of 1 or 0 stores "0".
                                if (ColorApp.appPref.getAppOpenedCount() > 1) {
                                    ColorApp.appPref.putData(
                                        "appOpenCountX",
                                        "${ColorApp.appPref.getAppOpenedCount() - 1}"
                                    )
                                } else {
                                    ColorApp.appPref.putData("appOpenCountX", "0")
                                }
                            } catch (e: Exception) {
                                // If reading the count throws, "1" is stored instead.
                                ColorApp.appPref.putData("appOpenCountX", "1")
                            }

                            // If the button is pressed before any list has loaded, English is used
                            // as the choice.
                            if (!this@LanguageActivity::currentLang.isInitialized) {
                                currentLang = DataLang("en", "English", true)
                                Log.e("langggest", "lang not intialized so en default")
                            }

                            Log.e("langggest", currentLang.code.toString())

                            ColorApp.appPref.isLanguageChanged = true

                            // The code is written under two keys; initCheckAndGo later treats a
                            // non-empty "currentLang" as a reason to skip this screen.
                            ColorApp.appPref.putData("lang", currentLang.code)
                            ColorApp.appPref.putData("currentLang", currentLang.code)

                            ColorApp.appPref.setCurrentLanguage(currentLang)

                            if (isFromSettings) {
                                try {
                                    Log.e("langchange1", "here 248")
                                    // Only on the settings path: onboarding status becomes 1, a
                                    // confirmation toast is shown and "colorFullData" is emptied.
                                    ColorApp.appPref.onBoardingStatus = 1
                                    // The message is looked up in the newly chosen locale, because
                                    // this activity's resources still use the old one.
                                    toast(this@LanguageActivity,
                                        getLocaleStringResource(Locale(currentLang.code), R.string.language_updated, applicationContext)
                                    )

                                    ColorApp.appPref.putData("colorFullData", "")

                                } catch (e: Exception) {
                                    // If the localized lookup throws, the data is still cleared
                                    // and the toast falls back to the activity's current locale.
                                    ColorApp.appPref.putData("colorFullData", "")
                                    toast(
                                        this@LanguageActivity,
                                        getString(R.string.language_updated)
                                    )
                                    Log.e("langchange1", "here 259")
                                }
                            }
                            val intent = Intent(applicationContext, ColorPurchaseActivity::class.java)
                            // Starting a new, cleared task removes this activity and its back
                            // stack, so the next screen is built fresh under the new language.
                            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                            startActivity(intent)
                        }
                        override fun onAnimationCancel(animation: Animator) {

                        }

                        override fun onAnimationRepeat(animation: Animator) {

                        }

                    })
                    .playOn(it)
            } else {
                showNoInternet()
            }
        }
    }


    /**
     * Opens FirstHome in a cleared task.
     */
    fun testGoHome() {
        Log.e("lkjhklfdf","testGoHome")
        val intent = Intent(applicationContext, FirstHome::class.java)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        startActivity(intent)
    }

    /**
     * With a stored language code and no settings launch, this screen is skipped; otherwise the
     * list is fetched when online, or the offline dialog is shown.
     */
    fun initCheckAndGo() {
        if (ColorApp.appPref.getData(
                "currentLang"
            ) != "" && !isFromSettings
        ) {

            Log.e("kjhdkf", "initCheckAndGo 111")

            // Either onboarding state leads to the same launch of ColorPurchaseActivity followed
            // by finish().
            if (ColorApp.appPref.isOnBoardingFinished) {
                Log.e("kjhdkf", "initCheckAndGo IFFF")
                val intent = Intent(this, ColorPurchaseActivity::class.java)
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                this.startActivity(intent)
                finish()
            } else {
                Log.e("kjhdkf", "initCheckAndGo ELSEEE")
                val intent = Intent(this, ColorPurchaseActivity::class.java)
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                this.startActivity(intent)
                finish()
            }

        } else {
            if (isOnline(this)) {
                Log.e("kjhdkf", "INTERNET")
                showLanguages()
            } else {
                Log.e("kjhdkf", "OFFLINE")
                showNoInternet()
            }
        }
    }

    /**
     * Sets up the toolbar once: the first call registers it as the support action bar and makes
     * its navigation button finish the activity, and later calls return the cached instance.
     */
    private fun getActionBarToolbar(): Toolbar? {
        if (mActionBarToolbar == null) {
            mActionBarToolbar = binding.toolbar
            if (mActionBarToolbar != null) {
                setSupportActionBar(mActionBarToolbar)
            }
            binding.toolbar.setNavigationOnClickListener { _ ->
                this@LanguageActivity.finish()
            }
        }
        return mActionBarToolbar
    }

    /**
     * Three-column variant with LanguageAdapter that preselects the first entry; an empty list
     * throws IndexOutOfBoundsException at listLang[0].
     */
    private fun showLanguagesOld(listLang: ArrayList<DataLang>) {
        currentLang = listLang[0]
        val layoutManager = GridLayoutManager(applicationContext, 3)
        binding.rcViewLang.layoutManager = layoutManager

        val adapter = LanguageAdapter(
            listLang
        ) { itemLang, _ ->
            currentLang = itemLang
        }
        // A cache as large as the list keeps every item view alive instead of recycling and
        // rebinding it while scrolling.
        binding.rcViewLang.setItemViewCacheSize(listLang.size)
        binding.rcViewLang.adapter = adapter
        showLoading(false)
    }

    private fun showLanguages(listLang: ArrayList<DataLang>, startSelected: Int = 0) {
        // Picks the first entry flagged as selected; with no such entry, or an empty list, it
        // falls back to English.
        currentLang = listLang.firstOrNull { it.isSelected == true } ?: DataLang("en", "English", true)
        val layoutManager = GridLayoutManager(applicationContext, 2)
        binding.rcViewLang.layoutManager = layoutManager

        // startSelected goes to the adapter as its starting position; the call in this activity
        // passes nothing, so it is 0.
        langAdapter = LanguageAdapter2(
            listLang,
            startSelected
        ) { itemLang, _ ->
            currentLang = itemLang
            Log.e("langggest","selected -> "+itemLang.name)
        }
        binding.rcViewLang.setItemViewCacheSize(listLang.size)
        binding.rcViewLang.adapter = langAdapter
        showLoading(false)
    }

    /**
     * Flags every entry whose code matches as selected without clearing the others, then pushes
     * the list to the adapter; langAdapter must already be set or lateinit access throws.
     */
    fun updateListSelection(listLang: ArrayList<DataLang>, select: DataLang) {
        for (i in 0 until listLang.size) {
            if (listLang[i].code == select.code) {
                listLang[i].isSelected = true
            }
        }
        langAdapter.updateList(listLang)
    }

    /**
     * While loading, the overlay and message are shown and the set button is hidden, so no choice
     * can be confirmed mid-fetch; false reverses all three.
     */
    private fun showLoading(stat: Boolean) {
        if (stat) {
            binding.loadingLayout.root.visibility = View.VISIBLE
            binding.loadingLayout.loadingMsg.visibility = View.VISIBLE
            binding.loadingLayout.loadingMsg.text =
                getString(R.string.getting_languages)
            binding.loadingLayout.loadingMsg.setTextColor(ContextCompat.getColor(this, R.color.white))
            binding.btnSetLang.visibility = View.GONE
        } else {
            binding.loadingLayout.root.visibility = View.GONE
            binding.loadingLayout.loadingMsg.visibility = View.GONE
            binding.btnSetLang.visibility = View.VISIBLE
        }
    }

    /**
     * Starts an asynchronous request; Retrofit's Android callbacks run on the main thread, so they
     * may touch views and dialogs directly.
     */
    private fun showLanguages() {
        showLoading(true)
        val retrofit = Retrofit.Builder()
            .baseUrl("https://api.example")
            .addConverterFactory(GsonConverterFactory.create())
            .build()
        val service = retrofit.create(ApiService::class.java)
        service.getMainHomeDataJsonObject("https://api.example/RIA/grid.php?email=&appname=walking.workout.weightloss&country=IN&devid=DefaultID1&simcountry=in&version=1.0.55&versioncode=55&lang=en&inputlang=en&network=wifi&catlimit=21&loadcount=2&devtype=p&osver=31&mem=192&android&n2021&type=isLang&account=walking")
            .enqueue(object : Callback<JsonObject> {
                override fun onResponse(
                    call: Call<JsonObject>?,
                    response: Response<JsonObject>?
                ) {
                    try {
                        if (response?.body() != null) {
                            val ms = response.body()!!

                            // A body without a "languages" array throws here, and the catch below
                            // turns that into the offline dialog.
                            val jArray = ms.get("languages").asJsonArray
                            // The TypeToken keeps the generic element type that Gson needs to
                            // build DataLang objects from the array.
                            val listType = object : TypeToken<List<DataLang?>?>() {}.type
                            val dataLangs: ArrayList<DataLang> = Gson().fromJson(jArray, listType)
                            // Marathi is not offered
                            dataLangs.removeAll {dl -> dl.code=="mr" }
                            // Marks the entry that matches the stored language so the grid opens
                            // with it selected; if none matches, showLanguages falls back to
                            // English.
                            dataLangs.forEach {
                                if(it.code == ColorApp.appPref.currentLanguage.code){
                                    it.isSelected = true
                                }
                            }

                            showLanguages(dataLangs)
                        } else {
                            showNoInternet()
                        }
                    } catch (ignored: Exception) {
                        showNoInternet()
                    }
                }

                // Any transport failure ends in the same offline dialog as a missing body.
                override fun onFailure(call: Call<JsonObject>?, t: Throwable?) {
                    t!!.printStackTrace()
                    Log.e("ldkfcjldfkjdd", Unit.toString())
                    Log.e("ldkfcjldfkjdd", t.message.toString())
                    t.printStackTrace()
                    showNoInternet()
                }
            })
    }

    /**
     * Copies the current configuration, swaps in the requested locale and reads the text through a
     * context built from it, leaving the activity's own resources unchanged; for example,
     * Locale("fr") returns the French string if such a resource exists, else the default one.
     */
    fun getLocaleStringResource(
        requestedLocale: Locale,
        resourceId: Int,
        context: Context
    ): String {
        val result: String
        val config = Configuration(context.resources.configuration)
        config.setLocale(requestedLocale)
        result = context.createConfigurationContext(config).getText(resourceId).toString()
        return result
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    fun showNoInternet() {
        val builder = AlertDialog.Builder(this)
        val inflater = layoutInflater
        val mView = inflater.inflate(R.layout.no_internet, null)
        builder.setView(mView)
        val btnRetry = mView.findViewById<Button>(R.id.btnRetry)
        val btnExit = mView.findViewById<Button>(R.id.btnCancel)
        val alertDialog = builder.create()
        alertDialog.setCancelable(false)
        btnRetry.setOnClickListener {
            if (isOnline(this)) {
                alertDialog.dismiss()
                initCheckAndGo()
            }
        }

        btnExit.setOnClickListener {
            finish()
        }

        try {
            // A transparent window background lets the inflated layout draw its own shape; if the
            // window is null, the exception is ignored and the dialog still shows.
            alertDialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        } catch (ignored: Exception) {
        }
        alertDialog.show()
    }

    fun tr2() {}
}
