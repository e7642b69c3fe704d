// Stand-in for the ad SDK's price cache (ad.core): the price of the waterfall ad loaded and not
// lost, kept per ad type (shared types under their pool, see PlacementRules).
package ad.core;

import ad.mediation.request.PlacementRules;

import java.util.HashMap;
import java.util.Map;

public class PriceCache {
    private static final Map<Integer, Double> prices = new HashMap<>();

    public static synchronized double getPrice(int adType) {
        Double price = prices.get(PlacementRules.pool(adType));
        return price != null ? price : 0.0d;
    }

    static synchronized void put(int adType, double price) {
        prices.put(PlacementRules.pool(adType), price);
    }

    static synchronized void remove(int adType) {
        prices.remove(PlacementRules.pool(adType));
    }
}
