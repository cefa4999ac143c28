/*
 * Callback for acknowledge results.
 */
package com.android.billingclient.api;

/** Stand-in for the Play Billing listener that hears whether a purchase was acknowledged. */
public interface AcknowledgePurchaseResponseListener {

    void onAcknowledgePurchaseResponse(BillingResult billingResult);
}
