// Stand-in for Google Play Billing's ProductDetails: built from a billing-catalogue.json entry; an in-app
// product carries its one-time offer, a subscription one offer whose token is the entry's skuDetailsToken.
package com.android.billingclient.api;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class ProductDetails {

    public static final class OneTimePurchaseOfferDetails {
        private final String formattedPrice;
        private final String priceCurrencyCode;

        OneTimePurchaseOfferDetails(String formattedPrice, String priceCurrencyCode) {
            this.formattedPrice = formattedPrice;
            this.priceCurrencyCode = priceCurrencyCode;
        }

        public String getFormattedPrice() {
            return formattedPrice;
        }

        public String getPriceCurrencyCode() {
            return priceCurrencyCode;
        }
    }

    public static final class SubscriptionOfferDetails {
        private final String offerToken;

        SubscriptionOfferDetails(String offerToken) {
            this.offerToken = offerToken;
        }

        public String getOfferToken() {
            return offerToken;
        }
    }

    private final String productId;
    private final String productType;
    private final OneTimePurchaseOfferDetails oneTimePurchaseOfferDetails;
    private final List<SubscriptionOfferDetails> subscriptionOfferDetails;

    ProductDetails(JSONObject entry) {
        productId = entry.optString("productId");
        productType = entry.optString("type");
        if (BillingClient.ProductType.SUBS.equals(productType)) {
            oneTimePurchaseOfferDetails = null;
            subscriptionOfferDetails = new ArrayList<>();
            // Here a subscription gets exactly one offer holding only the catalogue token. In Play
            // Billing each base plan and offer is its own entry, with pricing phases, a base plan
            // id and an offer id.
            subscriptionOfferDetails.add(new SubscriptionOfferDetails(entry.optString("skuDetailsToken")));
        } else {
            oneTimePurchaseOfferDetails = new OneTimePurchaseOfferDetails(
                    entry.optString("price"), entry.optString("price_currency_code"));
            subscriptionOfferDetails = null;
        }
    }

    public String getProductId() {
        return productId;
    }

    public OneTimePurchaseOfferDetails getOneTimePurchaseOfferDetails() {
        return oneTimePurchaseOfferDetails;
    }

    public List<SubscriptionOfferDetails> getSubscriptionOfferDetails() {
        return subscriptionOfferDetails;
    }
}
