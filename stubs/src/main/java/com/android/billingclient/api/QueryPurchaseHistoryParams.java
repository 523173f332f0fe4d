// Stand-in for Google Play Billing's QueryPurchaseHistoryParams: the product type whose history is asked for.
package com.android.billingclient.api;

/**
 * The builder records the product type as given and never checks that one was set.
 */
public final class QueryPurchaseHistoryParams {

    public static final class Builder {
        private String productType;

        private Builder() {}

        public Builder setProductType(String productType) {
            this.productType = productType;
            return this;
        }

        public QueryPurchaseHistoryParams build() {
            return new QueryPurchaseHistoryParams(productType);
        }
    }

    final String productType;

    private QueryPurchaseHistoryParams(String productType) {
        this.productType = productType;
    }

    public static Builder newBuilder() {
        return new Builder();
    }
}
