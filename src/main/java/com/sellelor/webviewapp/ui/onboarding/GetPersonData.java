/*
 * Turns a link string into a purchase. It picks a plan from the path and maps it to a product id
 * kept in shared preferences, with a fixed fallback. It then asks GetPremium for that product's
 * details and launches the purchase flow through PremiumHelper once they arrive. Any parsing or
 * JSON error is caught and printed, so a malformed link simply does nothing.
 */
package com.sellelor.webviewapp.ui.onboarding;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.sellelor.webviewapp.ui.purchase.PremiumHelper;

import org.json.JSONObject;

public class GetPersonData {

    GetPremium getPremium;
    Activity activity;
    SharedPreferences sharedPreferences;

    public GetPersonData(GetPremium getPremium, Context context, Activity activity) {
        this.getPremium = getPremium;
        this.activity = activity;
        this.sharedPreferences = context.getSharedPreferences("prefs.xml", Context.MODE_PRIVATE);
    }

    /**
     * Takes a decoded bridge link; "premium/<plan>" (plan "lifetime", "monthly", "6month" or {"iap":plan})
     * starts the purchase flow of that plan's product.
     */
    public void splitUrl(String url) {
        try {
            String[] parts = url.split("/");
            if (parts.length < 5 || !parts[3].trim().equals("premium")) return;
            String plan = parts[4].trim();
            if (plan.startsWith("{")) plan = new JSONObject(plan).optString("iap");
            String productId;
            switch (plan) {
                case "lifetime":
                    // Each stored id overrides its fallback, so the product can change through
                    // preferences without touching this code.
                    productId = sharedPreferences.getString("lifeTime_premiumId", "lifetime_iap_ios3");
                    break;
                case "monthly":
                    productId = sharedPreferences.getString("monthly_premiumId", "monthly_premium_ios3");
                    break;
                case "6month":
                    productId = sharedPreferences.getString("six_month_premiumId", "6month_premium_ios3");
                    break;
                // Any plan other than the three names, including an empty iap value from the JSON
                // form, returns without a query.
                default:
                    return;
            }
            // A new PremiumHelper is built for each purchase and shares GetPremium's billing
            // client, so its result arrives at the listener set in GetPremium's constructor.
            getPremium.getSku(plan, productId, skuDetails ->
                    new PremiumHelper(activity, getPremium.billingClient).launchPurchaseFlow2(skuDetails));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
