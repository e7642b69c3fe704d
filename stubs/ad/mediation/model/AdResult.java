// Stand-in for the ad SDK's load result (ad.mediation.model): the ad type and the source that
// filled.
package ad.mediation.model;

import adcommon.AdSource;

public class AdResult {
    public final int adType;
    public final AdSource source;

    public AdResult(int adType, AdSource source) {
        this.adType = adType;
        this.source = source;
    }
}
