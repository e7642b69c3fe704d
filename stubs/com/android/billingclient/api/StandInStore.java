// Stand-in for the Play Store behind Google Play Billing: lists no products and takes no payment
// unless a test's own call puts products in or sets the next purchase flow paid.
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Test-facing: nothing in the app calls these. */
public final class StandInStore {
    static final Map<String, ProductDetails> products = new LinkedHashMap<>();
    /** Paid purchases not yet consumed: in-app until consumed, subscriptions for good. */
    static final List<Purchase> owned = new ArrayList<>();
    static String nextPaidToken;

    private StandInStore() {
    }

    /** Lists a product; a subscription's price only names its offer token. */
    public static void addProduct(String productId, String productType, String formattedPrice) {
        products.put(productId, new ProductDetails(productId, productType, formattedPrice));
    }

    /** The next purchase flow ends paid, with this purchase token. */
    public static void payNextFlow(String purchaseToken) {
        nextPaidToken = purchaseToken;
    }

    public static void reset() {
        products.clear();
        owned.clear();
        nextPaidToken = null;
    }

    static Purchase findOwned(String purchaseToken) {
        for (Purchase purchase : owned) {
            if (purchase.getPurchaseToken().equals(purchaseToken)) {
                return purchase;
            }
        }
        return null;
    }

    static String typeOf(Purchase purchase) {
        ProductDetails details = products.get(purchase.getProducts().get(0));
        return details == null ? null : details.getProductType();
    }
}
