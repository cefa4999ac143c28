package com.android.billingclient.api;

import java.util.List;

/** Stand-in for the Play Billing listener that hears the outcome of a purchase flow. */
public interface PurchasesUpdatedListener {

    void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases);
}
