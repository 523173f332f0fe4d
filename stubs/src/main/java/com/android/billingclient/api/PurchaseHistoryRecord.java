// Stand-in for Google Play Billing's PurchaseHistoryRecord: the Play JSON of a past purchase.
package com.android.billingclient.api;

/**
 * Keeps only the JSON. Play Billing's class also parses it for tokens, times and products.
 */
public class PurchaseHistoryRecord {
    private final String originalJson;

    PurchaseHistoryRecord(String originalJson) {
        this.originalJson = originalJson;
    }

    public String getOriginalJson() {
        return originalJson;
    }
}
