/*
 * Keeps strings in a private shared-preferences file, committing each write synchronously, and
 * rebuilds typed objects from stored JSON. Premium ids are kept as Gson JSON under one key and
 * read back, with an empty PremIds returned if parsing fails. Coloring data is picked by key from
 * the app-wide JSON held by ColorApp.appPref.
 */
package com.sellelor.webviewapp.utils

import android.content.Context
import android.content.SharedPreferences
import com.google.gson.Gson
import com.google.gson.JsonParser
import com.sellelor.webviewapp.app.ColorApp
import com.sellelor.webviewapp.models.ColorMainData
import com.sellelor.webviewapp.ui.purchase.PremIds

class ApiPref(val context: Context) {

    val sharedPref: SharedPreferences = context.getSharedPreferences("prefs.xml", Context.MODE_PRIVATE)
    /**
     * One editor is shared by every write on this instance, and each write commits at once.
     */
    var editor: SharedPreferences.Editor = sharedPref.edit()
    val gson = Gson()

    fun getData(name: String) = sharedPref.getString(name,"").toString()

    fun putData(name: String, value: String){
        editor.putString(name , value)
        editor.commit()
    }

    fun deletePref(key: String){
        editor.remove(key)
        editor.commit()
    }

    fun getRandomColoring() : ColorMainData{
        try{
            val fullDataJson = ColorApp.appPref.getFullDataJson()
            val fullDataObj = JsonParser.parseString(fullDataJson).asJsonObject
            val jsonData = fullDataObj.keySet()
            val dataRandomIds = jsonData.map { it }

            // Premium users get a random top-level key, and all others get the first key in the
            // object's order.
            if(PurchasePref(context).isPremium()){
                val randomId = dataRandomIds.random()
                val dataItem = JsonParser.parseString(fullDataJson).asJsonObject.get(randomId).asJsonObject
                return Gson().fromJson(dataItem,ColorMainData::class.java)
            }else{
                val randomId = dataRandomIds[0]
                val dataItem = JsonParser.parseString(fullDataJson).asJsonObject.get(randomId).asJsonObject
                return Gson().fromJson(dataItem,ColorMainData::class.java)
            }

        }catch (_e: Exception){
            return ColorMainData("","", words = ArrayList())
        }
    }

    fun getPremiumIds() : PremIds {
        try{
            val data = getData("prefPremiumIds")
            val dt : PremIds = gson.fromJson(data,PremIds::class.java)
            return dt
        }catch (_e: Exception){
            return PremIds()
        }
    }

    fun insertPremIds(premId: PremIds){
        val json = gson.toJson(premId)
        this.putData("prefPremiumIds",json)
    }

}
