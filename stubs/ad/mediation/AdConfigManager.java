// Stand-in for the ad SDK's config manager (ad.mediation): each ad type's price floors and sources
// as the last AdRequest.fetch for it got them from the server.
package ad.mediation;

import ad.mediation.model.PriceFloor;
import adcommon.AdSource;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdConfigManager {
    private static final AdConfigManager instance = new AdConfigManager();
    private final Map<Integer, List<PriceFloor>> floors = new HashMap<>();
    private final Map<Integer, List<AdSource>> sources = new HashMap<>();

    public static AdConfigManager getInstance() {
        return instance;
    }

    public synchronized void setConfig(int adType, List<PriceFloor> floorList, List<AdSource> sourceList) {
        floors.put(adType, floorList);
        sources.put(adType, new ArrayList<>(sourceList));
    }

    public synchronized List<PriceFloor> getFloors(int adType) {
        List<PriceFloor> list = floors.get(adType);
        return list != null ? list : new ArrayList<PriceFloor>();
    }

    public PriceFloor getFloor(int adType) {
        List<PriceFloor> list = getFloors(adType);
        return list.isEmpty() ? null : list.get(0);
    }

    synchronized List<AdSource> getSources(int adType) {
        List<AdSource> list = sources.get(adType);
        return list != null ? list : new ArrayList<AdSource>();
    }
}
