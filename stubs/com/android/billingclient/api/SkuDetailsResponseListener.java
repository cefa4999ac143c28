package com.android.billingclient.api;

import java.util.List;

/** Stand-in for the Play Billing listener that hears the details of queried SKUs. */
public interface SkuDetailsResponseListener {

    void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList);
}
