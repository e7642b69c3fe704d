package com.game.puzzle.word.connect.wordlink2.billing;

import java.util.Arrays;
import java.util.List;

/**
 * The game's products. The pack count is what a purchase adds to the stored iap_pack_count; a
 * subscription adds none. The no-ads price product is the medium coin pack sold at the price that
 * also removes ads.
 */
public class SkuCatalog {
    private static final String NO_ADS_PRICE_SKU = "coin_pack_medium_noads";

    private static final List<String> IN_APP_SKUS = Arrays.asList(
            "coin_pack_small", "coin_pack_medium", "coin_pack_large", "remove_ads",
            NO_ADS_PRICE_SKU);
    /**
     * Matched to IN_APP_SKUS by position, so both lists must change together: coin_pack_large is
     * index 2 and adds 8.
     */
    private static final int[] PACK_COUNTS = {1, 3, 8, 1, 3};

    private static final List<String> SUBSCRIPTION_SKUS = Arrays.asList("vip_weekly");

    private static final List<String> REMOVE_ADS_SKUS = Arrays.asList("remove_ads", NO_ADS_PRICE_SKU);

    public static List<String> getInAppSkus() {
        return IN_APP_SKUS;
    }

    public static List<String> getSubscriptionSkus() {
        return SUBSCRIPTION_SKUS;
    }

    public static List<String> getRemoveAdsSkus() {
        return REMOVE_ADS_SKUS;
    }

    public static boolean isNoAdsPriceSku(String sku) {
        return NO_ADS_PRICE_SKU.equals(sku);
    }

    public static int getPackCount(String sku) {
        int index = IN_APP_SKUS.indexOf(sku);
        // Unknown products and subscriptions add 0.
        return index < 0 ? 0 : PACK_COUNTS[index];
    }
}
