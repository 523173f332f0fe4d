/*
 * Builds query strings from the current language code and an app identifier. mainApiRequestUrl and
 * getMainApiRequestParams use the package name, while getAppParams uses the app_name string
 * resource.
 */
package com.sellelor.webviewapp.api_service

import android.util.Log
import com.sellelor.webviewapp.R
import com.sellelor.webviewapp.app.ColorApp

/**
 * Recomputed on every access, so a language change is picked up the next time it is read. Only
 * this helper prepends the endpoint and logs the URL.
 */
val mainApiRequestUrl: String get() {
    val queMsgId: String =
        "?lang=" + ColorApp.appPref.currentLanguage.code + "&appname=" + ColorApp.packageNameX + "&android&game"
    val url = "https://colors.example/get-colours-api.php" + queMsgId
    Log.e("dldfsdf","${url.toString()}")
    return url.toString()
}

fun getMainApiRequestParams(): String {
    val queMsgId: String =
        "?lang=" + ColorApp.appPref.currentLanguage.code + "&appname=" + ColorApp.packageNameX + "&android&devtype=p&versioncode=136&version=1.0.136&game"
    return queMsgId
}

fun getAppParams(): String {
    val appName = ColorApp.appContext.resources.getString(R.string.app_name)
    val queMsgId: String =
            "?lang=" + ColorApp.appPref.currentLanguage.code + "&appname=" + appName + "&android&devtype=p&versioncode=136&version=1.0.136&game"
    return queMsgId
}
