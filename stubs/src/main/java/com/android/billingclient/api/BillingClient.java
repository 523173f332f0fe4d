// Stand-in for Google Play Billing's BillingClient: no Play billing service here. It connects at once,
// answers product/SKU queries from billing-catalogue.json and holds no purchase (only a test may add one).
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class BillingClient {

    public static final class BillingResponseCode {
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;

        private BillingResponseCode() {}
    }

    public static final class ProductType {
        public static final String INAPP = "inapp";
        public static final String SUBS = "subs";

        private ProductType() {}
    }

    public static final class SkuType {
        public static final String INAPP = "inapp";
        public static final String SUBS = "subs";

        private SkuType() {}
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        private Builder() {}

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        /**
         * This stub builds a client even with no listener set, and launchBillingFlow then reports
         * nothing; the Play Billing library's build throws IllegalArgumentException without a
         * listener.
         */
        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    private static final List<Purchase> testPurchases = new ArrayList<>();
    private static List<JSONObject> catalogue;

    private final PurchasesUpdatedListener listener;
    private final Handler main = new Handler(Looper.getMainLooper());

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    /** Test-only: the one way to make this stand-in hold a purchase. Nothing in the app or build calls it. */
    public static synchronized void addTestPurchase(Purchase purchase) {
        testPurchases.add(purchase);
    }

    /** Test-only: forgets the purchases added by {@link #addTestPurchase}. */
    public static synchronized void clearTestPurchases() {
        testPurchases.clear();
    }

    public void startConnection(BillingClientStateListener stateListener) {
        main.post(() -> stateListener.onBillingSetupFinished(result(BillingResponseCode.OK)));
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener responseListener) {
        List<ProductDetails> found = new ArrayList<>();
        for (QueryProductDetailsParams.Product product : params.products) {
            JSONObject entry = find(product.productId, product.productType);
            if (entry != null) found.add(new ProductDetails(entry));
        }
        main.post(() -> responseListener.onProductDetailsResponse(result(BillingResponseCode.OK), found));
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener responseListener) {
        List<SkuDetails> found = new ArrayList<>();
        for (String sku : params.skus) {
            JSONObject entry = find(sku, params.type);
            if (entry != null) found.add(new SkuDetails(entry.toString()));
        }
        main.post(() -> responseListener.onSkuDetailsResponse(result(BillingResponseCode.OK), found));
    }

    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener responseListener) {
        queryPurchasesAsync(params.productType, responseListener);
    }

    public void queryPurchasesAsync(String productType, PurchasesResponseListener responseListener) {
        List<Purchase> found = purchasesOfType(productType);
        main.post(() -> responseListener.onQueryPurchasesResponse(result(BillingResponseCode.OK), found));
    }

    public void queryPurchaseHistoryAsync(QueryPurchaseHistoryParams params, PurchaseHistoryResponseListener responseListener) {
        List<PurchaseHistoryRecord> found = new ArrayList<>();
        for (Purchase purchase : purchasesOfType(params.productType)) {
            found.add(new PurchaseHistoryRecord(purchase.getOriginalJson()));
        }
        main.post(() -> responseListener.onPurchaseHistoryResponse(result(BillingResponseCode.OK), found));
    }

    /** The flow "opens" and the user leaves it without paying: the listener hears USER_CANCELED and no purchase. */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        main.post(() -> {
            if (listener != null) listener.onPurchasesUpdated(result(BillingResponseCode.USER_CANCELED), null);
        });
        return result(BillingResponseCode.OK);
    }

    private static BillingResult result(int code) {
        return new BillingResult(code, code == BillingResponseCode.OK ? "" : "User canceled.");
    }

    private static synchronized List<Purchase> purchasesOfType(String productType) {
        List<Purchase> found = new ArrayList<>();
        for (Purchase purchase : testPurchases) {
            JSONObject entry = find(purchase.getProducts().get(0), null);
            String type = entry == null ? ProductType.INAPP : entry.optString("type");
            if (type.equals(productType)) found.add(purchase);
        }
        return found;
    }

    private static synchronized JSONObject find(String productId, String type) {
        if (catalogue == null) catalogue = readCatalogue();
        for (JSONObject entry : catalogue) {
            if (entry.optString("productId").equals(productId) && (type == null || entry.optString("type").equals(type))) {
                return entry;
            }
        }
        return null;
    }

    private static List<JSONObject> readCatalogue() {
        List<JSONObject> entries = new ArrayList<>();
        try (InputStream in = BillingClient.class.getClassLoader().getResourceAsStream("billing-catalogue.json")) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) != -1; ) out.write(buffer, 0, n);
            JSONArray array = new JSONArray(new String(out.toByteArray(), StandardCharsets.UTF_8));
            for (int i = 0; i < array.length(); i++) entries.add(array.getJSONObject(i));
        } catch (Exception e) {
            // A missing or malformed billing-catalogue.json makes each product or purchase query
            // throw IllegalStateException on the caller's thread in this stub, whereas Play
            // Billing reports failures as response codes in its callbacks. The catalogue stays
            // null after a failure, so each later query reads the file again.
            throw new IllegalStateException("billing-catalogue.json unreadable", e);
        }
        return entries;
    }
}
