/*
 * Shows onboarding as a bundled HTML page in a WebView and records onboarding as done when the
 * activity finishes. onCreate turns on the WebView settings and hands page events to a BrowserData
 * built from this activity and the shared prefs. It then loads the asset with the package name,
 * saved language and page type as query parameters.
 */
package com.sellelor.webviewapp.ui.onboarding;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

import com.sellelor.webviewapp.R;
import com.sellelor.webviewapp.app.ColorApp;
import com.sellelor.webviewapp.utils.WebViewUtilsKt;

public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_onboarding);
        SharedPreferences prefs = getSharedPreferences("prefs.xml", MODE_PRIVATE);
        WebView webView = findViewById(R.id.webView);
        WebViewUtilsKt.setWebSettings(webView);
        webView.setWebViewClient(new BrowserData(this, this, prefs));
        // With no saved language the URL gets lang=en, and an intent carrying the fromCardView
        // extra appends the #slide6 fragment to it.
        webView.loadUrl("file:///android_asset/onboarding/premiumpagenew.html?appname=" + getPackageName()
                + "&lang=" + prefs.getString("lang", "en") + "&pageType=onboarding"
                + (getIntent().hasExtra("fromCardView") ? "#slide6" : ""));
    }

    /** Leaving onboarding by any of its links ends it, as WebViewActivity marks it on its way home. */
    @Override
    public void finish() {
        ColorApp.Companion.getAppPref().setOnBoardingStatus(1);
        super.finish();
    }
}
