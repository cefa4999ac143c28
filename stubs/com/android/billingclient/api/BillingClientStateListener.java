/*
 * Hears connection results.
 */
package com.android.billingclient.api;

/** Stand-in for the Play Billing listener that hears the connection to the billing service. */
public interface BillingClientStateListener {

    void onBillingSetupFinished(BillingResult billingResult);

    void onBillingServiceDisconnected();
}
