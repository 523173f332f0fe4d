// Stand-in for Google Play Billing's SkuDetails: one catalogue entry in Play's SKU JSON shape.
package com.android.billingclient.api;

public class SkuDetails {
    private final String originalJson;

    /**
     * Stores the text unparsed and never throws. Play Billing's constructor parses it and throws
     * JSONException.
     */
    public SkuDetails(String jsonSkuDetails) {
        originalJson = jsonSkuDetails;
    }

    public String getOriginalJson() {
        return originalJson;
    }

    @Override
    public String toString() {
        return "SkuDetails: " + originalJson;
    }
}
