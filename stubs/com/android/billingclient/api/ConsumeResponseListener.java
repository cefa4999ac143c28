package com.android.billingclient.api;

/** Stand-in for the Play Billing listener that hears whether a purchase was consumed. */
public interface ConsumeResponseListener {

    void onConsumeResponse(BillingResult billingResult, String purchaseToken);
}
