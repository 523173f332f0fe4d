/*
 * Wraps one billing client that serves product lookups and completes purchases. Lookups go through
 * whenConnected. It queues requests until the connection is set up and runs them all once setup
 * succeeds; while connected, later requests run at once. getSku queries one product and hands the
 * first result to its listener, and getPrice formats that result into a delimited string. A
 * successful purchase marks the full purchase in PurchasePref, starts HomeIndex and finishes the
 * given activity.
 */
package com.sellelor.webviewapp.ui.onboarding;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.sellelor.webviewapp.ui.HomeIndex;
import com.sellelor.webviewapp.utils.PurchasePref;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GetPremium {

    public interface PriceListener {
        void gotPrice(String price);
    }

    interface SkuListener {
        void gotSku(SkuDetails skuDetails);
    }

    BillingClient billingClient;
    /**
     * Requests are added here while not connected and drained in onBillingSetupFinished. The
     * connecting flag stops a second startConnection while one is already in flight.
     */
    private final List<Runnable> pending = new ArrayList<>();
    private boolean connected = false;
    private boolean connecting = false;

    public GetPremium(Context context, Activity activity) {
        billingClient = BillingClient.newBuilder(context)
                .setListener((billingResult, purchases) -> {
                    // as WebViewActivity's purchase listener: paid, so onboarding ends at home
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
                        new PurchasePref(activity).setFullPurchased(true);
                        activity.startActivity(new Intent(activity, HomeIndex.class));
                        activity.finish();
                    }
                })
                .enablePendingPurchases()
                .build();
    }

    /**
     * Hands the listener "price||micros" for the lifetime item, "priceb;bmicrosc;cperiodc;ctrial" for a subscription.
     */
    public void getPrice(Context context, String type, String productId, PriceListener listener) {
        getSku(type, productId, skuDetails -> {
            try {
                JSONObject sku = new JSONObject(skuDetails.getOriginalJson());
                String price = sku.optString("price");
                long micros = sku.optLong("price_amount_micros");
                // A lifetime item priced "$4.99" with 4990000 micros yields "$4.99||4990000". A
                // monthly item might yield "$1.99b;b1990000c;cP1Mc;cP3D", where the last field is
                // empty when there is no trial.
                if (type.equals("lifetime")) {
                    listener.gotPrice(price + "||" + micros);
                } else {
                    listener.gotPrice(price + "b;b" + micros + "c;c" + sku.optString("subscriptionPeriod") + "c;c" + sku.optString("freeTrialPeriod"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    void getSku(String type, String productId, SkuListener listener) {
        whenConnected(() -> billingClient.querySkuDetailsAsync(
                SkuDetailsParams.newBuilder()
                        .setSkusList(Collections.singletonList(productId))
                        .setType(type.equals("lifetime") ? BillingClient.SkuType.INAPP : BillingClient.SkuType.SUBS)
                        .build(),
                (billingResult, skuDetailsList) -> {
                    // A null or empty result, for example from an unknown product id, calls
                    // nothing, so the caller gets no callback at all.
                    if (skuDetailsList != null && !skuDetailsList.isEmpty()) {
                        listener.gotSku(skuDetailsList.get(0));
                    }
                }));
    }

    private void whenConnected(Runnable request) {
        if (connected) {
            request.run();
            return;
        }
        pending.add(request);
        if (connecting) return;
        connecting = true;
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                connecting = false;
                connected = billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK;
                // The list is copied and cleared before running, so a request that calls
                // whenConnected again never changes the list being iterated. When setup fails, the
                // queued requests are discarded without running.
                List<Runnable> requests = new ArrayList<>(pending);
                pending.clear();
                if (connected) {
                    for (Runnable r : requests) r.run();
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                // After a disconnect, the next request queues and starts a fresh connection
                // instead of running directly.
                connected = false;
                connecting = false;
            }
        });
    }
}
