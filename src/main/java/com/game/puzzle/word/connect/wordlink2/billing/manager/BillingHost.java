package com.game.puzzle.word.connect.wordlink2.billing.manager;

/**
 * The activity that owns the billing manager: told when billing is ready and when a purchase has
 * been paid, verified and consumed or acknowledged.
 */
public interface BillingHost {
    BillingManager getBillingManager();

    /**
     * Called once the store has confirmed the consume or acknowledge.
     */
    void onPurchaseSuccess(String sku);

    void notifyBillingManagerReady();
}
