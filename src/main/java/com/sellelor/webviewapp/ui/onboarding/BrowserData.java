/*
 * Runs an onboarding and premium web page inside a WebView. Navigations to the bridge host are
 * intercepted in shouldOverrideUrlLoading and turned into native actions, while resendData pushes
 * subscription prices into the page through javascript:setIAPValues calls. Prices come from
 * SharedPreferences when cached and otherwise from GetPremium.getPrice, whose callbacks store them
 * for later runs. SharedPreferences is the state every path shares: prices, periods and trial, the
 * chosen plan under prefsPlan, and the appOpened and enterLastPage flags. Several branches close
 * the screen by casting the context to MainActivity, which only succeeds when that activity is the
 * context passed in.
 */
package com.sellelor.webviewapp.ui.onboarding;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.work.WorkManager;

import com.sellelor.webviewapp.ui.HomeIndex;
import com.sellelor.webviewapp.ui.PrivacyTermsActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

public class BrowserData extends WebViewClient {

    Context mContext;
    SharedPreferences sharedPreferences;
    Activity activity;
    /**
     * Becomes true after a #slide6 page finishes loading; nothing in this class sets it back to
     * false.
     */
    public Boolean premiumLoaded = false;
    GetPremium getPremium;
    GetPersonData getPersonData;

    public BrowserData(Context context, Activity activity, SharedPreferences sharedPreferences) {
        this.mContext = context;
        this.activity = activity;
        this.sharedPreferences = sharedPreferences;
        // GetPremium is built first because GetPersonData receives it, so both work through the
        // same price fetcher.
        getPremium = new GetPremium(mContext, activity);
        getPersonData = new GetPersonData(getPremium, mContext, activity);
    }


    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // Reaching the sixth slide counts as seeing the last page: work tagged notEnterLastPage is
        // cancelled, enterLastPage is stored, and prices are pushed now that the page's script is
        // loaded. This runs again on every finished load of such a URL.
        if (url.contains("#slide6")) {
            WorkManager.getInstance(activity).cancelAllWorkByTag("notEnterLastPage");
            sharedPreferences.edit().putBoolean("enterLastPage", true).apply();

            resendData(view, url);
            premiumLoaded = true;
        }
    }

    /**
     * Pushes the lifetime, monthly and 6month plans, then the stored monthly period, 6-month
     * period and 6-month trial, into the page. Each plan has its own try/catch, so an exception in
     * one block does not stop the ones after it.
     */
    public void resendData(WebView view, String url) {
        try {
            try {
                String lifetime = sharedPreferences.getString("lifetime", "");
                // A stored "0" is handled like a missing price and triggers a fresh fetch; when no
                // product id is stored, the default id given here is used.
                if (lifetime.isEmpty() || lifetime.equals("0")) {
                    try {
                        getPremium.getPrice(mContext, "lifetime", sharedPreferences.getString("lifeTime_premiumId", "lifetime_iap_ios3"), new GetPremium.PriceListener() {
                            @Override
                            public void gotPrice(String price) {
                                try {
                                    sharedPreferences.edit().putString("lifetime", price).apply();

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                // The callback can arrive off the UI thread while WebView calls
                                // belong on it, so the call is posted to the view; the price is
                                // quoted as a JavaScript string.
                                view.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        view.loadUrl("javascript:setIAPValues('lifetime','" + price + "')");
                                    }
                                });
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    view.loadUrl("javascript:setIAPValues('lifetime','" + lifetime + "')");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            try {
                String monthly = sharedPreferences.getString("monthly", "");
                if (monthly.isEmpty()) {
                    try {
                        Log.e("price456", "here 98");
                        getPremium.getPrice(mContext, "monthly", sharedPreferences.getString("monthly_premiumId", "monthly_premium_ios3"), new GetPremium.PriceListener() {
                            @Override
                            public void gotPrice(String ppp_price) {
                                // The fetched value carries the price before b;b and the period
                                // before c;c: for a value shaped Pb;bNc;cT, cutPrice is [P,
                                // Nc;cT], price is P and period is N, which is passed unquoted as
                                // the third argument.
                                String[] cutPrice = ppp_price.split("b;b");
                                new android.os.Handler(Looper.getMainLooper()).post(new Runnable() {
                                    @Override
                                    public void run() {
                                        String price = ppp_price.split("b;b")[0];
                                        String period = ppp_price.split("b;b")[1].split("c;c")[0];
                                        view.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                view.loadUrl("javascript:setIAPValues('monthly','" + price + "'," + period + ")");
                                            }
                                        });
                                    }
                                });
                                // Each store has its own try, so a value with no b;b, where
                                // cutPrice[1] throws, still keeps its price under monthly.
                                // monthly_period receives everything after b;b, for example Nc;cT,
                                // not only N.
                                try {
                                    if (cutPrice[0] != null) {
                                        sharedPreferences.edit().putString("monthly", cutPrice[0]).apply();
                                    }
                                } catch (Exception e) {
                                    Log.e("price456", "exception ->" + e.getMessage());
                                    e.printStackTrace();
                                }
                                try {
                                    if (cutPrice[1] != null) {
                                        sharedPreferences.edit().putString("monthly_period", cutPrice[1]).apply();
                                    }
                                } catch (Exception e) {
                                    Log.e("price456", "exception 2 ->" + e.getMessage());
                                    e.printStackTrace();
                                }

                            }
                        });
                    } catch (Exception e) {
                        Log.e("price456", "131 EXCEPTION ->" + e.getMessage());
                        e.printStackTrace();
                    }

                } else {
                    // Cached path: the stored value is split on b;b and its second piece is passed
                    // unquoted as the period. If there is no second piece, the index throws and
                    // the catch below logs it.
                    String[] monthlyPriceArray = monthly.split("b;b");
                    view.loadUrl("javascript:setIAPValues('monthly','" + monthlyPriceArray[0] + "'," + monthlyPriceArray[1] + ")");
                    Log.e("premiumpage", "javascript:setIAPValues('monthly','" + monthlyPriceArray[0] + "'," + monthlyPriceArray[1] + ")");
                    Log.e("price456", "javascript:setIAPValues('monthly','" + monthlyPriceArray[0] + "'," + monthlyPriceArray[1] + ")");
                }
            } catch (Exception e) {
                Log.e("price456", "137 EXCEPTION ->" + e.getMessage());
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            try {
                String monthlySixth = sharedPreferences.getString("6month", "");
                if (monthlySixth.isEmpty()) {
                    try {
                        getPremium.getPrice(mContext, "6month", sharedPreferences.getString("six_month_premiumId", "6month_premium_ios3"), new GetPremium.PriceListener() {
                            @Override
                            public void gotPrice(String price_ppp) {
                                try {
                                    // This value is split on c;c rather than b;b. For Pc;cNc;cT
                                    // the keys 6month, 6month_period and 6month_trial get P, N and
                                    // T. The callback only stores them and makes no JavaScript
                                    // call, so the page sees them on a later resendData.
                                    String[] cutPrice = price_ppp.split("c;c");
                                    try {
                                        if (cutPrice[0] != null) {
                                            sharedPreferences.edit().putString("6month", cutPrice[0]).apply();
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    try {
                                        if (cutPrice[1] != null) {
                                            sharedPreferences.edit().putString("6month_period", cutPrice[1]).apply();
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    try {
                                        if (cutPrice[2] != null) {
                                            sharedPreferences.edit().putString("6month_trial", cutPrice[2]).apply();
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // The cached 6-month value is split on b;b, the same way as the cached monthly
                    // one.
                    String[] monthlySixth_Array = monthlySixth.split("b;b");
                    view.loadUrl("javascript:setIAPValues('6month','" + monthlySixth_Array[0] + "'," + monthlySixth_Array[1] + ")");
                    Log.e("premiumpage", "javascript:setIAPValues('6month','" + monthlySixth_Array[0] + "'," + monthlySixth_Array[1] + ")");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                // The three blocks from here read the period and trial values stored at the moment
                // they run, and push each only when it is non-empty. Values that a callback stores
                // later reach the page on a later resendData call, for example through the refresh
                // bridge URL.
                String monthlyPeriod = sharedPreferences.getString("monthly_period", "");
                if (!monthlyPeriod.isEmpty()) {
                    view.loadUrl("javascript:setIAPValues('monthly_period','" + monthlyPeriod + "')");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                String monthlySixthPeriod = sharedPreferences.getString("6month_period", "");
                if (!monthlySixthPeriod.isEmpty()) {
                    view.loadUrl("javascript:setIAPValues('6month_period','" + monthlySixthPeriod + "')");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                String monthlySixthTrial = sharedPreferences.getString("6month_trial", "");
                if (!monthlySixthTrial.isEmpty()) {
                    view.loadUrl("javascript:setIAPValues('6month_trial','" + monthlySixthTrial + "')");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Always returns true, so the WebView never navigates by itself: bridge URLs become actions
     * and anything unmatched is loaded explicitly below. The branches are tested in order, so
     * specific bridge paths must stay ahead of the app-bridge catch-all and the generic skip
     * check.
     */
    @Override
    public boolean shouldOverrideUrlLoading(final WebView view, final String url) {

        try {
            // Decoding here only feeds the logs; each branch decodes again where it needs the
            // parts.
            Log.d("urlidValuesiap", "url : " + URLDecoder.decode(url, StandardCharsets.UTF_8.name()));
            Log.d("itcamehere", "Clicked url : " + URLDecoder.decode(url, StandardCharsets.UTF_8.name()));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Not part of the else-if chain: after the screen is finished, this URL still runs through
        // the branches below and also matches the app-bridge catch-all, which passes it to
        // splitUrl.
        if (url.contains("http://app-bridge.example/frompremiumBack")) {
            ((MainActivity) mContext).finish();
        }
        if (url.contains("http://app-bridge.example/changePref")) {
            try {
                // Example: a decoded URL with path changePref/gold splits on "/" into scheme,
                // empty, host, changePref and gold, so parts[4] gold is stored as prefsPlan. The
                // condition holds when parts[3] is onboarding or changePref, or when the URL
                // contains skip. With fewer than five segments the indexing throws, the catch logs
                // it and the screen is not finished.
                String input = URLDecoder.decode(url, StandardCharsets.UTF_8.name());
                String[] parts = input.split("/");
                if (parts[3] != null && parts[3].trim().equals("onboarding") || parts[3].trim().equals("changePref") || url.contains("skip")) {
                    if (parts[4] != null) {
                        if (!parts[4].trim().equals("")) {
                            sharedPreferences.edit().putString("prefsPlan", "" + parts[4]).apply();
                        }
                    }
                }

                try {
                    ((MainActivity) mContext).finish();
                } catch (Exception e) {

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                // splitUrl runs even when the parsing above failed, because it sits in its own
                // try.
                getPersonData.splitUrl(URLDecoder.decode(url, StandardCharsets.UTF_8.name()));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        } else if (url.contains("subscription-terms")) {
            try {
                Log.d("urlidValues", "here in intro");
                // Subscription-terms links leave the app and open in whatever the system uses for
                // the URL.
                openUrlExternally(URLDecoder.decode(url, StandardCharsets.UTF_8.name()), mContext);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        } else if (url.contains("http://app-bridge.example/refresh")) {
            resendData(view, url);
        } else if (url.contains("http://app-bridge.example/vibrate")) {
            try {
                vibratePhone(100);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (url.equals("http://app-bridge.example/premium")) {
            try {
                Intent intent = new Intent(activity, MainActivity.class);
                intent.putExtra("fromCardView", "fromCardView");
                mContext.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (url.contains("http://app-bridge.example/premium")) {
            try {
                String input = URLDecoder.decode(url, StandardCharsets.UTF_8.name());
                String[] parts = input.split("/");
                if (parts[3] != null && parts[3].trim().equals("premium") || parts[3].trim().equals("changePref") || url.contains("skip")) {
                    if (parts[4] != null) {
                        if (!parts[4].trim().equals("")) {
                            sharedPreferences.edit().putString("prefsPlan", "" + parts[4]).apply();
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                getPersonData.splitUrl(URLDecoder.decode(url, StandardCharsets.UTF_8.name()));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

        } else if (url.contains("http://app-bridge.example/privacy")) {
            try {
                Intent intent = new Intent(mContext, PrivacyTermsActivity.class);
                intent.putExtra("type", "privacy");
                mContext.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (url.contains("http://app-bridge.example/terms")) {

            try {
                Intent intent = new Intent(mContext, PrivacyTermsActivity.class);
                intent.putExtra("type", "terms");
                mContext.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (url.contains("http://app-bridge.example/skip")) {
            Intent intent;
            try {
                String input = URLDecoder.decode(url, StandardCharsets.UTF_8.name());
                String[] parts = input.split("/");
                if (parts[3] != null && parts[3].trim().equals("onboarding") || parts[3].trim().equals("changePref") || url.contains("skip")) {
                    if (parts[4] != null) {
                        if (!parts[4].trim().equals("")) {
                            sharedPreferences.edit().putString("prefsPlan", "" + parts[4]).apply();
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                sharedPreferences.edit().putBoolean("appOpened", true).apply();

                intent = new Intent(mContext, HomeIndex.class);

                mContext.startActivity(intent);
                Log.e("thisishdi", "HomeActivity called here 1");

            } catch (Exception e) {
                e.printStackTrace();
                return true;
            }

            try {
                ((MainActivity) mContext).finish();
            } catch (Exception e) {

            }
        } else if (url.contains("app-bridge")) {
            try {
                getPersonData.splitUrl(URLDecoder.decode(url, StandardCharsets.UTF_8.name()));
                Log.d("LOGINclicked::", "Clicked url : " + URLDecoder.decode(url, StandardCharsets.UTF_8.name()));
                if (URLDecoder.decode(url, StandardCharsets.UTF_8.name()).contains("skip")) {
                    Intent intent;
                    sharedPreferences.edit().putBoolean("appOpened", true).apply();

                    intent = new Intent(mContext, HomeIndex.class);

                    mContext.startActivity(intent);
                    Log.e("thisishdi", "HomeActivity called here 2");

                    try {
                        ((MainActivity) mContext).finish();
                    } catch (Exception e) {

                    }
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        } else if (url.contains("skip")) {
            Intent intent;
            sharedPreferences.edit().putBoolean("appOpened", true).apply();

            intent = new Intent(mContext, HomeIndex.class);

            mContext.startActivity(intent);
            Log.e("thisishdi", "HomeActivity called here 5");

            try {
                ((MainActivity) mContext).finish();
            } catch (Exception e) {

            }
        } else {
            // Any other URL is loaded in the same WebView rather than handed to an outside
            // browser.
            view.loadUrl(url);
        }
        return true;
    }

    /**
     * val is a duration in milliseconds; the bridge passes 100. API 26 and later take a one-shot
     * VibrationEffect at default amplitude, while older versions use the plain duration overload.
     */
    private void vibratePhone(int val) {
        try {
            Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                if (vibrator != null) {
                    vibrator.vibrate(VibrationEffect.createOneShot(val, VibrationEffect.DEFAULT_AMPLITUDE));
                }
            } else {
                if (vibrator != null) {
                    vibrator.vibrate(val);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void openUrlExternally(String url, Context staticContext) {
        try {
            if (!url.startsWith("http://") && !url.startsWith("https://")) {
                url = "http://" + url;
            }
            Log.d("feregrghh", "url: " + url);
            Intent app_specific_intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            app_specific_intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            staticContext.startActivity(app_specific_intent);
        } catch (Exception e) {
            Log.d("feregrghh", "error: " + e.getMessage());
            e.printStackTrace();
        }
    }

}
