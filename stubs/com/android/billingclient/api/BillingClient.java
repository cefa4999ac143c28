/*
 * Keeps all billing state in static fields in memory, with no store, account or Play service
 * behind it.
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the Play Billing client. Nothing is paid: the connection succeeds, the catalogue
 * (products on sale with their prices) is what the caller set, and a purchase flow ends with the
 * user cancelling unless the caller set that the user completes the next purchase of that
 * product. Purchases made that way are what purchase queries find; consuming removes one, acknowledging marks it. All clients share this
 * one store. Results are posted to the main thread.
 */
public final class BillingClient {

    /** Response codes of billing calls. */
    public @interface BillingResponseCode {
        int OK = 0;
        int USER_CANCELED = 1;
        int DEVELOPER_ERROR = 5;
        int ITEM_ALREADY_OWNED = 7;
        int ITEM_NOT_OWNED = 8;
    }

    /** Product types. */
    public @interface ProductType {
        String INAPP = "inapp";
        String SUBS = "subs";
    }

    /** SKU types. */
    public @interface SkuType {
        String INAPP = "inapp";
    }

    /** Set by the caller: in-app products on sale, product id to formatted price. */
    public static final Map<String, String> inAppCatalogue = new LinkedHashMap<>();

    /** Set by the caller: subscriptions on sale, product id to formatted price. */
    public static final Map<String, String> subsCatalogue = new LinkedHashMap<>();

    /** Read by the caller: the purchases the user owns, in purchase order (consumed ones gone). */
    public static final List<Purchase> ownedPurchases = new ArrayList<>();

    private static final Map<String, Integer> nextPurchaseStates = new HashMap<>();

    private final PurchasesUpdatedListener listener;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    /** Set by the caller: the user completes the next purchase flow for productId. */
    public static void userCompletesNextPurchase(String productId) {
        nextPurchaseStates.put(productId, Purchase.PurchaseState.PURCHASED);
    }

    /** Called by the caller between tests: empty catalogue, nothing owned, no purchase set. */
    public static void reset() {
        inAppCatalogue.clear();
        subsCatalogue.clear();
        ownedPurchases.clear();
        nextPurchaseStates.clear();
    }

    /**
     * The context is ignored.
     */
    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public void startConnection(BillingClientStateListener stateListener) {
        // Always reports OK, and never calls onBillingServiceDisconnected; Play Billing's
        // connection can fail or drop.
        post(() -> stateListener.onBillingSetupFinished(result(BillingResponseCode.OK)));
    }

    public void querySkuDetailsAsync(SkuDetailsParams params,
            SkuDetailsResponseListener responseListener) {
        Map<String, String> catalogue = catalogue(params.skuType);
        List<SkuDetails> details = new ArrayList<>();
        for (String sku : params.skusList) {
            if (catalogue.containsKey(sku)) {
                details.add(new SkuDetails(sku, catalogue.get(sku)));
            }
        }
        post(() -> responseListener.onSkuDetailsResponse(result(BillingResponseCode.OK), details));
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params,
            ProductDetailsResponseListener responseListener) {
        List<ProductDetails> details = new ArrayList<>();
        for (QueryProductDetailsParams.Product product : params.productList) {
            if (catalogue(product.productType).containsKey(product.productId)) {
                List<ProductDetails.SubscriptionOfferDetails> offers = null;
                if (ProductType.SUBS.equals(product.productType)) {
                    // Every subscription gets exactly one offer, with a token built from its id;
                    // Play Billing returns the offers set up for the product, with opaque tokens.
                    offers = new ArrayList<>(Arrays.asList(
                            new ProductDetails.SubscriptionOfferDetails(
                                    offerToken(product.productId))));
                }
                details.add(new ProductDetails(product.productId, product.productType, offers));
            }
        }
        post(() -> responseListener.onProductDetailsResponse(
                result(BillingResponseCode.OK), details));
    }

    /**
     * Opens the purchase flow for the first product of params. The flow's outcome reaches the
     * PurchasesUpdatedListener: ITEM_ALREADY_OWNED if the user owns the product, OK with the new
     * purchase if the caller set that the user buys it, USER_CANCELED otherwise.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        // Shows no purchase screen and reads only the first product; the outcome comes from
        // userCompletesNextPurchase, not from a user.
        BillingFlowParams.ProductDetailsParams item = params.productDetailsParamsList.get(0);
        ProductDetails product = item.productDetails;
        if (ProductType.SUBS.equals(product.productType)
                && !offerToken(product.getProductId()).equals(item.offerToken)) {
            return result(BillingResponseCode.DEVELOPER_ERROR);
        }
        for (Purchase owned : ownedPurchases) {
            if (owned.getProducts().contains(product.getProductId())) {
                post(() -> listener.onPurchasesUpdated(
                        result(BillingResponseCode.ITEM_ALREADY_OWNED), null));
                return result(BillingResponseCode.ITEM_ALREADY_OWNED);
            }
        }
        Integer state = nextPurchaseStates.remove(product.getProductId());
        if (state == null) {
            post(() -> listener.onPurchasesUpdated(
                    result(BillingResponseCode.USER_CANCELED), null));
        } else {
            Purchase purchase = new Purchase(product.productType, product.getProductId(),
                    System.currentTimeMillis(), newToken(), state, false);
            ownedPurchases.add(purchase);
            List<Purchase> purchases = new ArrayList<>(Arrays.asList(purchase));
            post(() -> listener.onPurchasesUpdated(result(BillingResponseCode.OK), purchases));
        }
        return result(BillingResponseCode.OK);
    }

    public void queryPurchasesAsync(QueryPurchasesParams params,
            PurchasesResponseListener responseListener) {
        List<Purchase> purchases = new ArrayList<>();
        for (Purchase owned : ownedPurchases) {
            if (owned.productType.equals(params.productType)) {
                purchases.add(owned);
            }
        }
        post(() -> responseListener.onQueryPurchasesResponse(
                result(BillingResponseCode.OK), purchases));
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener responseListener) {
        int index = indexOfToken(params.purchaseToken);
        int code = BillingResponseCode.ITEM_NOT_OWNED;
        if (index >= 0) {
            ownedPurchases.remove(index);
            code = BillingResponseCode.OK;
        }
        BillingResult billingResult = result(code);
        post(() -> responseListener.onConsumeResponse(billingResult, params.purchaseToken));
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params,
            AcknowledgePurchaseResponseListener responseListener) {
        int index = indexOfToken(params.purchaseToken);
        int code = BillingResponseCode.ITEM_NOT_OWNED;
        if (index >= 0) {
            ownedPurchases.set(index, ownedPurchases.get(index).acknowledge());
            code = BillingResponseCode.OK;
        }
        BillingResult billingResult = result(code);
        post(() -> responseListener.onAcknowledgePurchaseResponse(billingResult));
    }

    private static Map<String, String> catalogue(String productType) {
        return ProductType.SUBS.equals(productType) ? subsCatalogue : inAppCatalogue;
    }

    private static String offerToken(String productId) {
        return "offer:" + productId;
    }

    private static int indexOfToken(String purchaseToken) {
        for (int i = 0; i < ownedPurchases.size(); i++) {
            if (ownedPurchases.get(i).getPurchaseToken().equals(purchaseToken)) {
                return i;
            }
        }
        return -1;
    }

    private static String newToken() {
        return UUID.randomUUID().toString();
    }

    private static BillingResult result(int responseCode) {
        return new BillingResult(responseCode);
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    /** Builds a billing client. */
    public static final class Builder {

        private PurchasesUpdatedListener listener;

        /**
         * Does nothing here; Play Billing's builder records that pending purchases are supported.
         */
        public Builder enablePendingPurchases() {
            return this;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }
}
