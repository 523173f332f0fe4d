/*
 * After an ad is dismissed, takes the category key from the end of a coloring-book game URL and
 * looks that key up in the home screen's JSON data. It stores the matching object as the current
 * main data and opens the categories screen with the full data and the key.
 */
package com.sellelor.webviewapp.ui

import android.content.Intent
import com.google.gson.Gson
import com.google.gson.JsonParser
import com.sellelor.webviewapp.app.ColorApp
import com.sellelor.webviewapp.models.ColorMainData
import com.sellelor.webviewapp.utils.AdHelper

class ColoringCategoryOpener(val url: String, val homeIndex: HomeIndex) : AdHelper.AdHelperListener {
    override fun onAdDismissed() {
        // For example, ".../coloringbook/game/animals" splits into an empty string and "animals",
        // so url1[1] is "animals".
        val url1 = url.split("http://webgame.example/coloringbook/game/")

        val o_data = JsonParser.parseString(homeIndex.dataArguments).asJsonObject
        // If the home data has no such key, the handler returns quietly and no screen opens.
        val data_obj = o_data.get(url1[1])?.asJsonObject ?: return
        val data = Gson().fromJson(data_obj, ColorMainData::class.java)
        ColorApp.appPref.saveColorMainData(data)
        val intent = Intent(
            homeIndex.applicationContext,
            CategoriesActivity::class.java
        )
        intent.putExtra(
            "dataArguments",
            homeIndex.dataArguments.toString()
        )
        intent.putExtra("category", url1[1])
        homeIndex.startActivity(intent)
    }

}
