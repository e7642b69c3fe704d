/*
 * Owns the BillingClient for one activity. The constructor builds the client with the updater as
 * its purchase listener and starts the connection; once setup succeeds, the activity, cast to
 * BillingHost, is told billing is ready. After that, product queries, purchase flows, consume and
 * acknowledge calls go to the client. Flows that fail to launch and owned purchases found by
 * queries both reach BillingUpdater.onPurchasesUpdated, which handles them like store updates.
 * dispose ends the connection.
 */
package com.game.puzzle.word.connect.wordlink2.billing.manager;

import android.app.Activity;
import android.util.Log;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.game.puzzle.word.connect.wordlink2.BillingUpdater;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Talks to the store. The activity passed in is the BillingHost, told once the connection is
 * up. Purchase flows and owned purchases both go to the updater.
 */
public class BillingManager {
    private static final String TAG = "BillingManager";

    /**
     * Must implement BillingHost, because the setup callback casts it.
     */
    private final Activity mActivity;
    private final BillingUpdater mUpdater;
    private BillingClient mBillingClient;

    public BillingManager(Activity activity, BillingUpdater updater) {
        mActivity = activity;
        mUpdater = updater;
        // The updater gets every store purchase update; pending purchases are enabled, so the
        // updater also sees purchases that are not yet paid.
        mBillingClient = BillingClient.newBuilder(activity).setListener(updater)
                .enablePendingPurchases().build();
        mBillingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                // Only a successful setup notifies the host; a failed one is only logged, and
                // nothing retries the connection.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    ((BillingHost) mActivity).notifyBillingManagerReady();
                } else {
                    Log.w(TAG, "billing setup failed: " + billingResult.getResponseCode());
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                // Nothing reconnects here; isReady then turns false, so onResume skips its
                // queries.
                Log.w(TAG, "billing service disconnected");
            }
        });
    }

    /**
     * Every id in the list is queried with the same product type, so in-app and subscription ids
     * need separate calls.
     */
    public void querySkuDetails(String type, List<String> ids, ProductDetailsResponseListener listener) {
        List<QueryProductDetailsParams.Product> products = new ArrayList<>();
        for (String id : ids) {
            products.add(QueryProductDetailsParams.Product.newBuilder()
                    .setProductId(id).setProductType(type).build());
        }
        mBillingClient.queryProductDetailsAsync(
                QueryProductDetailsParams.newBuilder().setProductList(products).build(), listener);
    }

    /** A flow that cannot start reaches the updater as a failed update. */
    public void launchPurchaseFlow(ProductDetails details, String type) {
        BillingFlowParams.ProductDetailsParams.Builder product =
                BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(details);
        // Only a subscription with at least one offer gets an offer token; in-app products are
        // launched without one.
        if (BillingClient.ProductType.SUBS.equals(type) && details.getSubscriptionOfferDetails() != null
                && !details.getSubscriptionOfferDetails().isEmpty()) {
            // The first offer is always used: for offers [a, b], a's token is set.
            product.setOfferToken(details.getSubscriptionOfferDetails().get(0).getOfferToken());
        }
        BillingResult result = mBillingClient.launchBillingFlow(mActivity, BillingFlowParams.newBuilder()
                .setProductDetailsParamsList(Collections.singletonList(product.build())).build());
        // A launch that is not OK never produces a store update, so it is passed to the updater by
        // hand, with null purchases, as a failed update.
        if (result.getResponseCode() != BillingClient.BillingResponseCode.OK) {
            mUpdater.onPurchasesUpdated(result, null);
        }
    }

    /** Owned purchases of both types go to the updater, as purchases made elsewhere or left unfinished. */
    public void queryPurchases() {
        // Both queries run asynchronously, and their answers may reach the updater in either
        // order.
        queryPurchases(BillingClient.ProductType.INAPP);
        queryPurchases(BillingClient.ProductType.SUBS);
    }

    private void queryPurchases(String type) {
        mBillingClient.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType(type).build(),
                new PurchasesResponseListener() {
                    @Override
                    public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> list) {
                        // A failed query is dropped without any report.
                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                            mUpdater.onPurchasesUpdated(billingResult, list);
                        }
                    }
                });
    }

    /**
     * The result reaches the listener asynchronously, together with the purchase token.
     */
    public void consumeAsync(String purchaseToken, ConsumeResponseListener listener) {
        mBillingClient.consumeAsync(ConsumeParams.newBuilder().setPurchaseToken(purchaseToken).build(),
                listener);
    }

    public void acknowledgePurchase(String purchaseToken, AcknowledgePurchaseResponseListener listener) {
        mBillingClient.acknowledgePurchase(AcknowledgePurchaseParams.newBuilder()
                .setPurchaseToken(purchaseToken).build(), listener);
    }

    /** Picks up purchases that finished while the game was in the background. */
    public void onResume() {
        // The null check lets this run after dispose; without it, a resume after dispose would
        // fail.
        if (mBillingClient != null && mBillingClient.isReady()) {
            queryPurchases();
        }
    }

    public void dispose() {
        if (mBillingClient != null) {
            mBillingClient.endConnection();
            // After dispose only onResume and dispose check the client, so the other methods must
            // not be called.
            mBillingClient = null;
        }
    }
}
