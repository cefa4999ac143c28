package com.android.billingclient.api;

import java.util.List;

/** Stand-in for the Play Billing listener that hears the details of queried products. */
public interface ProductDetailsResponseListener {

    void onProductDetailsResponse(BillingResult billingResult,
            List<ProductDetails> productDetailsList);
}
