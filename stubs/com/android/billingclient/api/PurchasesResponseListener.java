package com.android.billingclient.api;

import java.util.List;

/** Stand-in for the Play Billing listener that hears the purchases the user owns. */
public interface PurchasesResponseListener {

    void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchases);
}
