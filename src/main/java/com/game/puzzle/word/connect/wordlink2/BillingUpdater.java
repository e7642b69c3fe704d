package com.game.puzzle.word.connect.wordlink2;

import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.game.puzzle.word.connect.wordlink2.billing.SkuCatalog;
import com.game.puzzle.word.connect.wordlink2.billing.manager.BillingManager;
import com.unity3d.player.UnityPlayer;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Turns the store's purchase updates into grants and tells Unity how each purchase ended. A paid
 * purchase is verified by the server first when UnityPlayerActivity.sVerifyEnabled; only a
 * verified one (or any, with verification off) is consumed (in-app) or acknowledged
 * (subscription), and only then granted through onPurchaseSuccess.
 */
public class BillingUpdater implements PurchasesUpdatedListener {
    /**
     * Unity object that receives every purchase message; it must match the scene's object path.
     */
    private static final String UNITY_OBJECT = "GameMaster(Clone)/IAPBridge";

    public interface VerifyListener {
        void onVerified(String token, int state);

        void onFailed(String token);

        void onInvalid(String token, int state);
    }

    private final UnityPlayerActivity mActivity;
    /**
     * True only from beginPurchase to the next update. A query's update therefore never reports a
     * failure to Unity.
     */
    private boolean mPurchasing;
    // Tokens already taken up, so a purchase that a flow and a query both report is granted once.
    private final Set<String> mHandledTokens = new HashSet<>();

    public BillingUpdater(UnityPlayerActivity activity) {
        mActivity = activity;
    }

    public void reportUnavailable(String sku) {
        // Cleared so that no later update reports a failure for a flow that never started.
        mPurchasing = false;
        UnityPlayer.UnitySendMessage(UNITY_OBJECT, "OnPurchaseUnavailable", sku);
    }

    /** A flow starts: its end without a purchase (cancelled, unpaid, error) is reported once. */
    public void beginPurchase() {
        mPurchasing = true;
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        int code = billingResult.getResponseCode();
        if (code == BillingClient.BillingResponseCode.OK && purchases != null) {
            for (Purchase purchase : purchases) {
                handlePurchase(purchase);
            }
        } else if (mPurchasing) {
            UnityPlayer.UnitySendMessage(UNITY_OBJECT, "OnPurchaseFailed", String.valueOf(code));
        }
        // Any update ends the flow, so a failure is sent at most once.
        mPurchasing = false;
    }

    private void handlePurchase(final Purchase purchase) {
        // A pending payment is reported again by the store once it is paid.
        if (purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED
                || !mHandledTokens.add(purchase.getPurchaseToken())) {
            return;
        }
        // Each purchase is taken as one product, the first one listed.
        final String sku = purchase.getProducts().get(0);
        final boolean subs = SkuCatalog.getSubscriptionSkus().contains(sku);
        if (purchase.isAcknowledged()) {
            // An owned subscription found again by a query: its state lives in memory only.
            mActivity.onPurchaseSuccess(sku);
            return;
        }
        if (!UnityPlayerActivity.sVerifyEnabled) {
            complete(purchase.getPurchaseToken(), sku, subs);
            return;
        }
        // Type code sent for verification: 2 for a subscription, 1 for an in-app product.
        mActivity.verifyIap(subs ? 2 : 1, sku, purchase.getPurchaseToken(), new VerifyListener() {
            @Override
            public void onVerified(String token, int state) {
                complete(token, sku, subs);
            }

            @Override
            public void onFailed(String token) {
                // Not answered: a later query may try this purchase again.
                mHandledTokens.remove(token);
                UnityPlayer.UnitySendMessage(UNITY_OBJECT, "OnPurchaseVerifyFailed", sku);
            }

            // The token stays in mHandledTokens, so an invalid purchase is not tried again while
            // this updater lives.
            @Override
            public void onInvalid(String token, int state) {
                UnityPlayer.UnitySendMessage(UNITY_OBJECT, "OnPurchaseInvalid", sku);
            }
        });
    }

    /**
     * Consuming lets an in-app product be bought again, while a subscription is only acknowledged.
     * The grant waits for the store's answer.
     */
    private void complete(String token, final String sku, boolean subs) {
        BillingManager manager = mActivity.getBillingManager();
        if (manager == null) {
            // The activity is gone; the store keeps the purchase for the next start's query.
            return;
        }
        if (subs) {
            manager.acknowledgePurchase(token, new AcknowledgePurchaseResponseListener() {
                @Override
                public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                    grant(billingResult, sku);
                }
            });
        } else {
            manager.consumeAsync(token, new ConsumeResponseListener() {
                @Override
                public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
                    grant(billingResult, sku);
                }
            });
        }
    }

    /**
     * On a non-OK answer the token stays handled, so the same purchase is not tried again while
     * this updater lives.
     */
    private void grant(BillingResult billingResult, String sku) {
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            mActivity.onPurchaseSuccess(sku);
            UnityPlayer.UnitySendMessage(UNITY_OBJECT, "OnPurchaseSuccess", sku);
        } else {
            UnityPlayer.UnitySendMessage(UNITY_OBJECT, "OnPurchaseFailed",
                    String.valueOf(billingResult.getResponseCode()));
        }
    }
}
