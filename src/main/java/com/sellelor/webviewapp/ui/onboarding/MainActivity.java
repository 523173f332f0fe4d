package com.sellelor.webviewapp.ui.onboarding;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

import com.sellelor.webviewapp.R;
import com.sellelor.webviewapp.app.ColorApp;
import com.sellelor.webviewapp.ui.HomeIndex;
import com.sellelor.webviewapp.ui.purchase.PremIds;
import com.sellelor.webviewapp.ui.purchase.PremiumHelper;
import com.sellelor.webviewapp.utils.ApiPref;
import com.sellelor.webviewapp.utils.WebViewUtilsKt;

public class MainActivity extends AppCompatActivity {

    WebView webView;
    private boolean homeOpened = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_onboarding);
        SharedPreferences prefs = getSharedPreferences("prefs.xml", MODE_PRIVATE);
        PremIds premIds = new ApiPref(this).getPremiumIds();
        SharedPreferences.Editor editor = prefs.edit().putString("lifeTime_premiumId", PremiumHelper.Companion.getCURRENT_IAP());
        if (premIds.getMonthly() != null) editor.putString("monthly_premiumId", premIds.getMonthly());
        if (premIds.getSixMonth() != null) editor.putString("six_month_premiumId", premIds.getSixMonth());
        editor.apply();

        webView = findViewById(R.id.webView);
        WebViewUtilsKt.setWebSettings(webView);
        webView.setWebViewClient(new BrowserData(this, this, prefs));
        webView.loadUrl("file:///android_asset/onboarding/premiumpagenew.html?appname=" + getPackageName()
                + "&lang=" + prefs.getString("lang", "en") + "&pageType=onboarding"
                + (getIntent().hasExtra("fromCardView") ? "#slide6" : ""));
    }

    @Override
    public void startActivity(Intent intent) {
        if (intent.getComponent() != null && intent.getComponent().getClassName().equals(HomeIndex.class.getName())) {
            homeOpened = true;
        }
        super.startActivity(intent);
    }

    /** Leaving onboarding, by any way, finishes it and goes home. */
    @Override
    public void finish() {
        ColorApp.Companion.getAppPref().setOnBoardingStatus(1);
        if (!homeOpened) {
            Intent intent = new Intent(getApplicationContext(), HomeIndex.class);
            intent.putExtra("dataArguments", ColorApp.Companion.getAppPref().getFullDataJson());
            intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            startActivity(intent);
        }
        super.finish();
    }
}
