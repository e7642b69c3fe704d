// Stand-in for Google Play Billing's BillingClient: answers from StandInStore on the main
// thread, as the library's callbacks arrive. Unpaid unless a test's own call set the flow paid.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BillingClient {
    private static final String TAG = "BillingClient";

    public static class BillingResponseCode {
        public static final int SERVICE_DISCONNECTED = -1;
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int ITEM_UNAVAILABLE = 4;
        public static final int DEVELOPER_ERROR = 5;
        public static final int ITEM_NOT_OWNED = 8;
    }

    public static class ProductType {
        public static final String INAPP = "inapp";
        public static final String SUBS = "subs";
    }

    private final PurchasesUpdatedListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean ready;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        /**
         * Builds even with a null listener or without enablePendingPurchases, unlike Play Billing,
         * whose build throws in both cases.
         */
        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    public boolean isReady() {
        return ready;
    }

    /**
     * Always connects and answers OK on the next main-looper turn, unlike Play Billing, where
     * setup can fail.
     */
    public void startConnection(final BillingClientStateListener stateListener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                ready = true;
                stateListener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK));
            }
        });
    }

    public void endConnection() {
        ready = false;
        handler.removeCallbacksAndMessages(null);
    }

    private int readyCode() {
        return ready ? BillingResponseCode.OK : BillingResponseCode.SERVICE_DISCONNECTED;
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params,
            final ProductDetailsResponseListener responseListener) {
        final BillingResult result = new BillingResult(readyCode());
        final List<ProductDetails> found = new ArrayList<>();
        for (QueryProductDetailsParams.Product product : params.productList) {
            ProductDetails details = StandInStore.products.get(product.productId);
            if (ready && details != null && details.getProductType().equals(product.productType)) {
                found.add(details);
            }
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                responseListener.onProductDetailsResponse(result, found);
            }
        });
    }

    /** The flow's end reaches the PurchasesUpdatedListener: paid only if a test set it so. */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        BillingFlowParams.ProductDetailsParams product = params.productDetailsParamsList.get(0);
        String productId = product.productDetails.getProductId();
        Log.i(TAG, "launchBillingFlow " + productId);
        if (!ready) {
            return new BillingResult(BillingResponseCode.SERVICE_DISCONNECTED);
        }
        if (!StandInStore.products.containsKey(productId)) {
            return new BillingResult(BillingResponseCode.ITEM_UNAVAILABLE);
        }
        if (ProductType.SUBS.equals(product.productDetails.getProductType())
                && product.offerToken == null) {
            return new BillingResult(BillingResponseCode.DEVELOPER_ERROR);
        }
        final List<Purchase> purchases;
        final BillingResult result;
        if (StandInStore.nextPaidToken != null) {
            Purchase purchase = new Purchase(productId, StandInStore.nextPaidToken);
            StandInStore.nextPaidToken = null;
            StandInStore.owned.add(purchase);
            purchases = Collections.singletonList(purchase);
            result = new BillingResult(BillingResponseCode.OK);
        } else {
            purchases = null;
            result = new BillingResult(BillingResponseCode.USER_CANCELED);
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onPurchasesUpdated(result, purchases);
            }
        });
        return new BillingResult(BillingResponseCode.OK);
    }

    public void consumeAsync(final ConsumeParams params, final ConsumeResponseListener responseListener) {
        Log.i(TAG, "consumeAsync " + params.purchaseToken);
        Purchase purchase = StandInStore.findOwned(params.purchaseToken);
        int code = readyCode();
        if (code == BillingResponseCode.OK) {
            if (purchase != null && ProductType.INAPP.equals(StandInStore.typeOf(purchase))) {
                StandInStore.owned.remove(purchase);
            } else {
                code = BillingResponseCode.ITEM_NOT_OWNED;
            }
        }
        final BillingResult result = new BillingResult(code);
        handler.post(new Runnable() {
            @Override
            public void run() {
                responseListener.onConsumeResponse(result, params.purchaseToken);
            }
        });
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params,
            final AcknowledgePurchaseResponseListener responseListener) {
        Log.i(TAG, "acknowledgePurchase " + params.purchaseToken);
        Purchase purchase = StandInStore.findOwned(params.purchaseToken);
        int code = readyCode();
        if (code == BillingResponseCode.OK) {
            if (purchase != null) {
                purchase.acknowledged = true;
            } else {
                code = BillingResponseCode.ITEM_NOT_OWNED;
            }
        }
        final BillingResult result = new BillingResult(code);
        handler.post(new Runnable() {
            @Override
            public void run() {
                responseListener.onAcknowledgePurchaseResponse(result);
            }
        });
    }

    public void queryPurchasesAsync(QueryPurchasesParams params,
            final PurchasesResponseListener responseListener) {
        final BillingResult result = new BillingResult(readyCode());
        final List<Purchase> found = new ArrayList<>();
        for (Purchase purchase : StandInStore.owned) {
            if (ready && params.productType.equals(StandInStore.typeOf(purchase))) {
                found.add(purchase);
            }
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                responseListener.onQueryPurchasesResponse(result, found);
            }
        });
    }
}
