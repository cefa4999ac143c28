package com.android.billingclient.api;

/** Stand-in for a Play Billing result: the response code of a billing call. */
public final class BillingResult {

    /**
     * Holds only a response code; Play Billing's result also carries a debug message.
     */
    private final int responseCode;

    BillingResult(int responseCode) {
        this.responseCode = responseCode;
    }

    public int getResponseCode() {
        return responseCode;
    }

    @Override
    public String toString() {
        return "BillingResult{responseCode=" + responseCode + "}";
    }
}
