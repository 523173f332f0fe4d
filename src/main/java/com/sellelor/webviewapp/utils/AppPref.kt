/*
 * Persists app state in one private SharedPreferences file as plain strings and booleans, Gson
 * JSON for objects (color data, language, music choices, game settings), flags, and two launch
 * counters. Every write goes through one shared editor and is committed synchronously. Most
 * getters that parse JSON or numbers fall back to a default when the entry is empty or fails to
 * parse. updateAppOpenCount also advances the ads counter, so the two counters rise together.
 */
package com.sellelor.webviewapp.utils

import android.content.Context
import android.content.SharedPreferences
import android.util.Log
import com.google.gson.Gson
import com.sellelor.webviewapp.models.ColMusic
import com.sellelor.webviewapp.models.ColorMainData
import com.sellelor.webviewapp.models.GameSettings
import com.sellelor.webviewapp.ui.language.DataLang

class AppPref(val context: Context) {


    val sharedPref: SharedPreferences =
        context.getSharedPreferences("prefs.xml", Context.MODE_PRIVATE)
    /**
     * One editor is created here and reused by every setter, so each commit() writes whatever that
     * editor holds, blocking until it is stored.
     */
    var editor: SharedPreferences.Editor = sharedPref.edit()
    val gson = Gson()
    /**
     * A missing key yields the "" default; a non-string value stored under the key makes getString
     * throw, which is caught and also gives "".
     */
    fun getData(name: String): String {
        return try {
            "${sharedPref.getString(name, "")}"
        } catch (e: Exception) {
            ""
        }

    }

    fun putBoolean(name: String, value: Boolean) {
        Log.e("adkasdad", "Setting $name to $value")
        editor.putBoolean(name, value)
        editor.commit()
    }

    fun getBoolean(key: String): Boolean {
        Log.e("adkasdad", "getting key : ${sharedPref.getBoolean(key, false)}")
        return sharedPref.getBoolean(key, false)
    }

    fun putData(name: String, value: String) {
        editor.putString(name, value)
        editor.commit()
    }

    fun deletePref(key: String) {
        editor.remove(key)
        editor.commit()
    }

    /**
     * Reads the same "showAds" key that setAds writes; false until set.
     */
    val isShowAds: Boolean get() = sharedPref.getBoolean("showAds", false)

    fun setAds(stat: Boolean) {
        editor.putBoolean("showAds", stat)
        editor.commit()

    }

    val fbCustomLogging: Boolean get() = sharedPref.getBoolean("fb_custom_log", false)

    fun setFbCustomLogging(stat: Boolean) {
        editor.putBoolean("fb_custom_log", stat)
        editor.commit()

    }
//// FULL DATA
     fun saveFullDataJson(data:String){
        putData("colorFullData",data)
    }

     fun getFullDataJson(): String{
         return getData("colorFullData")
     }

     fun saveColorMainData(colorMainData: ColorMainData){
        val data = Gson().toJson(colorMainData)
         putData("colorMainData",data)
    }

    /**
     * Reads the JSON written by saveColorMainData; unlike the language and music getters, this one
     * has no try/catch and no default.
     */
    val colorMainData: ColorMainData get() {
        val json = getData("colorMainData")
        return Gson().fromJson(json, ColorMainData::class.java)
    }

    fun setCurrentLanguage(dataLang: DataLang) {
        var json = Gson().toJson(dataLang)
        putData("currentLang", json)
    }

    /**
     * An empty entry gives English directly, and malformed JSON throws inside the try and is
     * caught into the same English default.
     */
    val currentLanguage: DataLang get() {
        try {
            val data = getData("currentLang")
            val lang = if (data.isNotEmpty()) {
                Gson().fromJson(data, DataLang::class.java)
            } else {
                DataLang("en", "English")

            }
            return lang

        } catch (e: Exception) {
            return DataLang("en", "English")

        }
    }

    /**
     * The entry holds a whole ColMusic as JSON and only its url is returned; an empty entry or a
     * parse failure gives the built-in track.
     */
    val currentMusicSource: String get() {
        try {
            val url = getData("currentBgMusic")
            if (url == "") {
                return "https://fstream.in/music/Playful%20-%20Fun.mp3"
            }

            return Gson().fromJson(url, ColMusic::class.java).url
        } catch (e: Exception) {
            return "https://fstream.in/music/Playful%20-%20Fun.mp3"
        }

    }

    fun saveCurrentMusicSource(colMusic: ColMusic) {
        Log.e("dlkjfs", "$colMusic")
        val json = Gson().toJson(colMusic)
        putData("currentBgMusic", json)
    }

    /**
     * Same scheme as currentMusicSource but on its own key, with a different default track.
     */
    val currentColorPageMusicSource: String get() {
        try {
            val url = getData("currentColorPageMusic")
            if (url == "") {
                return "https://fstream.in/music/Sweet%20-%20Fun.mp3"
            }

            return Gson().fromJson(url, ColMusic::class.java).url
        } catch (e: Exception) {
            return "https://fstream.in/music/Sweet%20-%20Fun.mp3"
        }

    }

    fun saveCurrentColorPageMusicSource(colMusic: ColMusic) {
        Log.e("dlkjfs", "$colMusic")
        val json = Gson().toJson(colMusic)
        putData("currentColorPageMusic", json)
    }

    fun saveSettings(gameSettings: GameSettings) {
        val json = Gson().toJson(gameSettings)
        putData("gameSettings", json)
    }

    /**
     * If reading or parsing throws, a default with both values "on" is saved back, so the next
     * read finds valid JSON.
     */
    fun getSettings(): GameSettings {
        try {
            val json = getData("gameSettings")
            return Gson().fromJson(json, GameSettings::class.java)
        } catch (e: Exception) {
            val settings = GameSettings("on","on")
            saveSettings(settings)
            return settings
        }
    }

    /**
     * Only the exact string "1" counts; an unset key ("") gives false.
     */
    fun isAppAlreadyLoaded(): Boolean {
        val response = getData("apploadedfirst")
        if (response == "1") return true
        return false
    }

    fun setLastShowedNotificationTIme() {
        putData("lastDailyNotificationTime", getTodayTimeStamp())

    }

    /**
     * Returns "" when no time has been stored yet.
     */
    fun getLastDailyNotificationTime(): String {
        val response = getData("lastDailyNotificationTime")
            return response

    }

    /**
     * Any music value other than "on" gives false, and so does any exception from getSettings.
     */
    val isMusicOn: Boolean get() {
        try {
            val settings = getSettings()
            return settings.music == "on"
        }catch (e:Exception){

            Log.e("ldfkhsflkd","${e.message}")
            return false
        }
    }

    /**
     * Defaults to false; the setter commits on every assignment.
     */
    var isLanguageChanged: Boolean
        get() = sharedPref.getBoolean("isLanguageChanged", false)
        set(stat) {
            editor.putBoolean("isLanguageChanged", stat).commit()
        }

    /**
     * Only "1" means finished; "0", a missing key or any other text all give false.
     */
    val isOnBoardingFinished: Boolean get() {
        val data = getData("onBoardingStatus")
        return if (data == "0") false
        else if (data == "1") true else false
    }

    var onBoardingStatus: Int
        get() = if (isOnBoardingFinished) 1 else 0
        set(status) {
            // Only 0 and 1 are written; any other status is ignored and the stored value stays as
            // it was.
            when (status) {
                0 -> {
                    putData("onBoardingStatus", "0")

                }
                1 -> {
                    putData("onBoardingStatus", "1")

                }
            }
        }

    fun removeWidgetBook() {
        deletePref("DAILY_READ_WIDGET_BOOK")
    }

    fun isPremiumPopupShowed(stat: Boolean) {
        if (stat) putData("isPremiumPopupShowed", "1")
        else putData("isPremiumPopupShowed", "0")
    }

    /**
     * True unless "0" is stored, so an unset key ("") counts as already shown.
     */
    fun isPremiumPopupShowed(): Boolean {
        return getData("isPremiumPopupShowed") != "0"
    }

    /**
     * The first call stores "1"; later calls parse and add one, e.g. "4" becomes "5".
     */
    fun updateAppOpenCount() {
        if (getData("appOpenCountX") == "") {
            putData("appOpenCountX", "1")
        } else {
            putData("appOpenCountX", (getData("appOpenCountX").toInt() + 1).toString())
        }
        updateAppOpenCountForAds()

    }

    /**
     * Returns 1 when the key is unset or not a number, so the count reads 1 both before and after
     * the first update.
     */
    fun getAppOpenedCount(): Int {
        try {
            if (getData("appOpenCountX") != "") {
                return getData("appOpenCountX").toInt()

            }
        } catch (e: Exception) {
        }
        return 1
    }

    /**
     * An unset key is "", whose toInt throws and is caught, so the index starts at 0.
     */
    fun getAdShownIndex(): Int {
        try {
            return getData("addShownIndex").toInt()

        } catch (e: Exception) {
        }
        return 0
    }

    fun setAdShownIndex(index: Int) {

        putData("addShownIndex", index.toString())

    }


    /**
     * Same increment scheme as updateAppOpenCount, on "appOpenCountY".
     */
    fun updateAppOpenCountForAds() {
        if (getData("appOpenCountY") == "") {
            putData("appOpenCountY", "1")
        } else {
            putData("appOpenCountY", (getData("appOpenCountY").toInt() + 1).toString())
        }
    }

    /**
     * Defaults to 1 when unset or unparsable, like getAppOpenedCount.
     */
    fun getAppOpenedCountForAds(): Int {
        try {
            if (getData("appOpenCountY") != "") {
                return getData("appOpenCountY").toInt()

            }
        } catch (e: Exception) {
        }
        return 1
    }

}
