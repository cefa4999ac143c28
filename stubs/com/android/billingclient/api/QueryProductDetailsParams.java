package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the Play Billing parameters of a product details query: the products asked for. */
public final class QueryProductDetailsParams {

    final List<Product> productList;

    private QueryProductDetailsParams(List<Product> productList) {
        this.productList = productList;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    /** Builds product details query parameters. */
    public static final class Builder {

        private List<Product> productList = new ArrayList<>();

        /**
         * Copies the list without checks; Play Billing's builder rejects an empty list or products
         * of mixed types.
         */
        public Builder setProductList(List<Product> productList) {
            this.productList = new ArrayList<>(productList);
            return this;
        }

        public QueryProductDetailsParams build() {
            return new QueryProductDetailsParams(productList);
        }
    }

    /** A product asked for: its id and product type. */
    public static final class Product {

        final String productId;
        final String productType;

        private Product(String productId, String productType) {
            this.productId = productId;
            this.productType = productType;
        }

        public static Builder newBuilder() {
            return new Builder();
        }

        /** Builds a product to ask for. */
        public static final class Builder {

            private String productId;
            private String productType;

            public Builder setProductId(String productId) {
                this.productId = productId;
                return this;
            }

            public Builder setProductType(String productType) {
                this.productType = productType;
                return this;
            }

            /**
             * No check here; Play Billing's builder throws when the id or the type is missing.
             */
            public Product build() {
                return new Product(productId, productType);
            }
        }
    }
}
