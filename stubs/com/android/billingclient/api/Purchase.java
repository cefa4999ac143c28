package com.android.billingclient.api;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for a Play Billing purchase: one unit of a product, named by its purchase token.
 * toString gives "Purchase. Json: " followed by the purchase's JSON (productId, purchaseTime,
 * purchaseToken, quantity, acknowledged), as the app parses it.
 */
public final class Purchase {

    /** The states of a purchase. */
    public @interface PurchaseState {
        /**
         * Play Billing also has UNSPECIFIED_STATE (0), which this stub leaves out.
         */
        int PURCHASED = 1;
        int PENDING = 2;
    }

    final String productType;
    private final String productId;
    private final long purchaseTime;
    private final String purchaseToken;
    private final int purchaseState;
    private final boolean acknowledged;

    Purchase(String productType, String productId, long purchaseTime, String purchaseToken,
            int purchaseState, boolean acknowledged) {
        this.productType = productType;
        this.productId = productId;
        this.purchaseTime = purchaseTime;
        this.purchaseToken = purchaseToken;
        this.purchaseState = purchaseState;
        this.acknowledged = acknowledged;
    }

    /** This purchase once acknowledged. */
    Purchase acknowledge() {
        return new Purchase(productType, productId, purchaseTime, purchaseToken, purchaseState,
                true);
    }

    public List<String> getProducts() {
        return new ArrayList<>(Arrays.asList(productId));
    }

    /**
     * Always 1 here; Play Billing reads the quantity from the purchase JSON, and it can exceed 1.
     */
    public int getQuantity() {
        return 1;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public boolean isAcknowledged() {
        return acknowledged;
    }

    public int getPurchaseState() {
        return purchaseState;
    }

    @Override
    public String toString() {
        Map<String, Object> json = new LinkedHashMap<>();
        json.put("productId", productId);
        json.put("purchaseTime", purchaseTime);
        json.put("purchaseToken", purchaseToken);
        json.put("quantity", 1);
        json.put("acknowledged", acknowledged);
        return "Purchase. Json: " + new JSONObject(json);
    }
}
