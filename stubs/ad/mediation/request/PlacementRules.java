// Stand-in for the ad SDK's placement rules (ad.mediation.request): the interstitial ad types 2 and
// 3 are shared, pooled under placement 1001.
package ad.mediation.request;

public class PlacementRules {
    public static final int SHARED_PLACEMENT = 1001;

    public static boolean isShared(int adType) {
        return adType == 2 || adType == 3;
    }

    // The key an ad type's loaded ad and price are kept under.
    public static int pool(int adType) {
        return isShared(adType) ? SHARED_PLACEMENT : adType;
    }
}
